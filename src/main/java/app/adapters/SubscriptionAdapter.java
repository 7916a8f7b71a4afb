/*
 * Shows a user's active subscriptions in a RecyclerView. Each row has a 1-based serial number,
 * plan title, payment timestamp, start date and expiry date. Row taps and the action button are
 * forwarded to a SubscriptionListener, which is the context passed to the constructor. The action
 * click reports the clicked row's subscription id and adapter position.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.dorteza.movie.R;
import org.dorteza.movie.network.model.ActiveSubscription;

public class SubscriptionAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ActiveSubscription> subscriptions;
    /**
     * The context, which must implement SubscriptionListener (SubscriptionActivity does). Both
     * click handlers check for null.
     */
    private SubscriptionListener listener;

    public SubscriptionAdapter(List<ActiveSubscription> subscriptions, Context context) {
        this.subscriptions = subscriptions;
        this.context = context;
        // The cast throws ClassCastException if the context does not implement
        // SubscriptionListener.
        this.listener = (SubscriptionListener) context;
    }

    @Override
    public int getItemCount() {
        return subscriptions.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindSubscription((SubscriptionViewHolder) holder, position);
    }

    public void bindSubscription(SubscriptionViewHolder holder, int position) {
        ActiveSubscription model = this.subscriptions.get(position);
        if (model != null) {
            // The addition runs before the string concatenation, so position 0 shows "1" and
            // position 4 shows "5".
            holder.serialView.setText(position + 1 + "");
            holder.planView.setText(model.getPlanTitle());
            holder.purchaseDateView.setText(model.getPaymentTimestamp());
            holder.fromDateView.setText(model.getStartDate());
            holder.toDateView.setText(model.getExpireDate());
        }
    }

    @androidx.annotation.NonNull
    @Override
    public SubscriptionViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.active_subscription_layout, parent, false);
        return new SubscriptionViewHolder(view);
    }

    public class SubscriptionViewHolder extends RecyclerView.ViewHolder {
        TextView serialView;
        TextView planView;
        TextView purchaseDateView;
        TextView fromDateView;
        TextView toDateView;
        Button actionButton;

        public SubscriptionViewHolder(View v) {
            super(v);
            serialView = v.findViewById(R.id.serial_no_tv);
            planView = v.findViewById(R.id.plan_tv);
            purchaseDateView = v.findViewById(R.id.purchase_date_tv);
            fromDateView = v.findViewById(R.id.from_tv);
            toDateView = v.findViewById(R.id.to_tv);
            actionButton = v.findViewById(R.id.action_bt);

            // Listeners are attached once per holder, not per bind. They read the holder's
            // position when clicked, so a recycled holder reports the row it shows now.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onRowClick();
                    }
                }
            });

            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The subscription is looked up at the holder's current adapter position,
                        // and that same position is passed on with its id.
                        listener.onActionClick(subscriptions.get(getAdapterPosition()).getSubscriptionId(), getAdapterPosition());
                    }
                }
            });


        }
    }

    /**
     * Implemented by the context. onActionClick receives the id of the clicked subscription and
     * its adapter position.
     */
    public interface SubscriptionListener {
        void onRowClick();

        void onActionClick(String subscriptionId, int position);
    }
}
