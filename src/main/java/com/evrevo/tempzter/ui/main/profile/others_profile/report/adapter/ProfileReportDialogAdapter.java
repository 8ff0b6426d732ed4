/*
 * Binds a list of report reasons to single-text rows and reports which row was tapped. Each row
 * shows the reason text, and a tap passes the row position and that reason's id to the listener
 * given in the constructor.
 */
package com.evrevo.tempzter.ui.main.profile.others_profile.report.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.pojo.Report;

import java.util.ArrayList;

public class ProfileReportDialogAdapter extends RecyclerView.Adapter<ProfileReportDialogAdapter.ViewHolder> {

    private Context mContext;
    /**
     * The constructor replaces this empty list with the list passed in, keeping a reference to it
     * rather than a copy.
     */
    private ArrayList<Report> mReportList = new ArrayList<>();
    private OnReportAdapterInteractionListener mListener;

    public ProfileReportDialogAdapter(Context mContext, ArrayList<Report> mReportList, OnReportAdapterInteractionListener mListener) {
        this.mContext = mContext;
        this.mReportList = mReportList;
        this.mListener = mListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated from item_textview with the parent used for layout params but not
        // attached to it, as RecyclerView requires.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_textview, parent, false);
       return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Report report = mReportList.get(position);
        holder.tvReport.setText(report.getReport());
        // The listener is set again on every bind, so a recycled row reports the position and
        // report it was bound to most recently.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null listener, taps are ignored.
                if (mListener != null) {
                    mListener.onItemClick(position, report.getReportId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mReportList.size();
    }

    /// report adapter interaction interface ///
    public interface OnReportAdapterInteractionListener {
        void onItemClick(int position, String reportId);
    }

    /// view holder ///
    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView tvReport;
        public ViewHolder(View itemView) {
            super(itemView);
            tvReport = itemView.findViewById(R.id.tv_report);
        }
    }

}
