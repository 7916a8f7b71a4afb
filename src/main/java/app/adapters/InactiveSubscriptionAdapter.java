/*
 * Shows one row per inactive subscription. onCreateViewHolder inflates the row, the holder looks
 * up its five text views once, and onBindViewHolder hands each position to bindSubscription to
 * fill them. The list and context are stored by reference, and the adapter only reads the list.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.dorteza.movie.R;
import org.dorteza.movie.network.model.InactiveSubscription;

/**
 * Lists InactiveSubscription rows. items must not be null because getItemCount calls size on it.
 */
public class InactiveSubscriptionAdapter extends RecyclerView.Adapter {

    private List items;
    private Context context;

    public InactiveSubscriptionAdapter(List items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // The row count comes straight from the list, so whoever changes the list must notify the
        // adapter.
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder only ever creates SubscriptionViewHolder.
        bindSubscription((SubscriptionViewHolder) holder, position);
    }

    /**
     * A non-static inner class, so each holder keeps a reference to the adapter. The view lookups
     * run once per holder instead of on every bind.
     */
    public class SubscriptionViewHolder extends RecyclerView.ViewHolder {
        TextView serialNo;
        TextView plan;
        TextView purchaseDate;
        TextView startDate;
        TextView expireDate;

        public SubscriptionViewHolder(View itemView) {
            super(itemView);

            serialNo = itemView.findViewById(R.id.serial_no_tv);
            plan = itemView.findViewById(R.id.plan_tv);
            purchaseDate = itemView.findViewById(R.id.purchase_date_tv);
            startDate = itemView.findViewById(R.id.from_tv);
            expireDate = itemView.findViewById(R.id.to_tv);
        }
    }
    /**
     * Public so it can be called directly; position must be within the list, or get throws
     * IndexOutOfBoundsException.
     */
    public void bindSubscription(SubscriptionViewHolder holder, int position) {

            // The cast requires every entry to be an InactiveSubscription or null. A null entry
            // leaves that row's text unset.
            InactiveSubscription subscription = (InactiveSubscription) items.get(position);

            if (subscription != null) {
                // The serial number is 1-based, so position 0 shows "1".
                holder.serialNo.setText("" + (position + 1));
                // Plan and dates are shown exactly as the model returns them, with no formatting
                // here.
                holder.plan.setText(subscription.getPlanTitle());
                holder.purchaseDate.setText(subscription.getPaymentTimestamp());
                holder.startDate.setText(subscription.getStartDate());
                holder.expireDate.setText(subscription.getExpireDate());

            }


    }

    @Override
    public SubscriptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        // Inflates with the context given to the constructor rather than the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.subscription_layout, parent, false);
        return new SubscriptionViewHolder(view) ;

    }
}
