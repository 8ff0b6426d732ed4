/*
 * Binds a list of Report reasons to rows of a RecyclerView, one TextView per reason. Tapping a row
 * passes its position and report id to the OnReportAdapterInteractionListener given to the
 * constructor.
 */
package com.evrevo.tempzter.ui.main.report.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.pojo.Report;

import java.util.ArrayList;

public class ReportDialogAdapter extends RecyclerView.Adapter<ReportDialogAdapter.ViewHolder> {
    private Context mContext;
    /**
     * The initial empty list is replaced by the constructor's list, which the adapter keeps by
     * reference rather than copying.
     */
    private ArrayList<Report> mReportList= new ArrayList<>();
    private OnReportAdapterInteractionListener mListener;


    public ReportDialogAdapter(Context context, ArrayList<Report> mReportList, OnReportAdapterInteractionListener reportAdapterInteractionListener){
        this.mContext = context;
        this.mReportList = mReportList;
        this.mListener = reportAdapterInteractionListener;
    }


    @NonNull
    @Override
    public ReportDialogAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_textview, parent, false);
        return new ReportDialogAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ReportDialogAdapter.ViewHolder holder, int position) {
        // Each bind installs a new click listener, so a recycled row always reports its current
        // item.
        Report report = mReportList.get(position);
        holder.tvReport.setText(report.getReport());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener!=null){
                    // The position captured here is the one at bind time; the report id is what
                    // the receiver uses.
                    mListener.onItemClick(position,report.getReportId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mReportList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvReport;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvReport = itemView.findViewById(R.id.tv_report);
        }
    }

    /**
     * Listener for our RecyclerView interaction events.
     */
    public interface OnReportAdapterInteractionListener {
        /**
         * Called with the tapped row's position and its report id.
         */
        void onItemClick(int position,String reportId);
    }
}
