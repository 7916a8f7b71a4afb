/*
 * Shows reports in a RecyclerView. onCreateViewHolder inflates the report card, the holder finds
 * its five text views once, and bindReport fills them from each Report, hiding the answer line
 * when there is none. The list is kept by reference and only read.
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
import org.dorteza.movie.network.model.Report;

/**
 * The user's reports about titles, one card per report: the title, what was reported, when, its
 * status, and the answer once there is one.
 */
public class ReportsAdapter extends RecyclerView.Adapter {
    private Context context;
    private List reports;

    public ReportsAdapter(Context context, List reports) {
        this.context = context;
        this.reports = reports;
    }

    @Override
    public int getItemCount() {
        // The list is held by reference, so after it changes the owner must notify the adapter.
        return reports.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindReport((ReportViewHolder) holder, position);
    }

    public void bindReport(ReportViewHolder holder, int position) {
        // Every entry must be a Report or this cast throws.
        Report report = (Report) reports.get(position);
        holder.titleText.setText(report.getTitle());
        holder.messageText.setText(report.getMessage());
        holder.dateText.setText(report.getDate());
        holder.statusText.setText(report.getStatus());
        // A report that has not been answered yet shows no answer line.
        if (report.getAnswer() == null || report.getAnswer().trim().isEmpty()) {
            holder.answerText.setVisibility(View.GONE);
        } else {
            holder.answerText.setVisibility(View.VISIBLE);
            holder.answerText.setText(report.getAnswer());
        }
    }

    @Override
    public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.card_report_item, parent, false);
        return new ReportViewHolder(view);
    }

    public static class ReportViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder; all five ids must exist in card_report_item.
         */
        TextView titleText, messageText, answerText, dateText, statusText;

        public ReportViewHolder(View v) {
            super(v);
            titleText = v.findViewById(R.id.report_title_tv);
            messageText = v.findViewById(R.id.report_message_tv);
            answerText = v.findViewById(R.id.report_answer_tv);
            dateText = v.findViewById(R.id.report_date_tv);
            statusText = v.findViewById(R.id.report_status_tv);
        }
    }
}
