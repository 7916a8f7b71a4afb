/*
 * Shows payments in a RecyclerView. onCreateViewHolder inflates the payment card with the
 * constructor's context, the holder finds its five text views once, and bindPayment copies the
 * Payment's fields into them as given. The list is kept by reference and only read, so the owner
 * must notify the adapter after changing it.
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
import org.dorteza.movie.network.model.Payment;

/**
 * The user's purchases, one card per payment: what was bought, the amount, how it was paid, when,
 * and the payment's status.
 */
public class PaymentsAdapter extends RecyclerView.Adapter {
    private Context context;
    private List payments;

    public PaymentsAdapter(Context context, List payments) {
        this.context = context;
        this.payments = payments;
    }

    @Override
    public int getItemCount() {
        // The row count is read from the list on every layout pass.
        return payments.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPayment((PaymentViewHolder) holder, position);
    }

    public void bindPayment(PaymentViewHolder holder, int position) {
        // Every entry must be a Payment or this cast throws.
        Payment payment = (Payment) payments.get(position);
        holder.titleText.setText(payment.getTitle());
        // Amount, method, date and status are shown exactly as returned, with no currency or date
        // formatting here.
        holder.amountText.setText(payment.getAmount());
        holder.methodText.setText(payment.getPaymentMethod());
        holder.dateText.setText(payment.getDate());
        holder.statusText.setText(payment.getStatus());
    }

    @Override
    public PaymentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.card_payment_item, parent, false);
        return new PaymentViewHolder(view);
    }

    public static class PaymentViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder; all five ids must exist in card_payment_item.
         */
        TextView titleText, amountText, methodText, dateText, statusText;

        public PaymentViewHolder(View v) {
            super(v);
            titleText = v.findViewById(R.id.payment_title_tv);
            amountText = v.findViewById(R.id.payment_amount_tv);
            methodText = v.findViewById(R.id.payment_method_tv);
            dateText = v.findViewById(R.id.payment_date_tv);
            statusText = v.findViewById(R.id.payment_status_tv);
        }
    }
}
