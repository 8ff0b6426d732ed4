/*
 * Shows a list of selectable interests two per row in a RecyclerView and lets the user toggle each
 * one. getItemCount halves the list, rounding up, and onBindViewHolder maps each row to a pair of
 * list indices, hiding the right cell when the list has an odd length. A tap flips the selected
 * flag on the Interests object itself, repaints that cell and reports a running count to the
 * listener set with setmListener. getSelectedItems and getSelectedInterest read the flags back
 * from the list, so they reflect every selected item whether it was tapped here or arrived already
 * selected.
 */
package com.evrevo.tempzter.ui.account.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.pojo.Interests;
import com.evrevo.tempzter.utils.CommonUtils;

import java.util.ArrayList;

public class InterestsAdapter extends RecyclerView.Adapter<InterestsAdapter.ViewHolder> {
    /**
     * Holds the caller's own list, not a copy, so selection toggles change the Interests objects
     * the caller passed in.
     */
    ArrayList<Interests> interests = new ArrayList<>();
    Context mContext;
    private LayoutInflater mInflater;
    private OnAdapterItemClickListener OnadapterItemClickListener;

    /**
     * Running tally of toggles made through this adapter, starting at 0 and shared by every row;
     * it is never recomputed from the list, so interests that arrive already selected are not in
     * it.
     */
    private int count = 0;

    public InterestsAdapter(Context context, ArrayList<Interests> interests) {
        this.interests = interests;
        mContext = context;
    }

    public void setmListener(OnAdapterItemClickListener listener) {
        this.OnadapterItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_interest3, parent, false);
        return new ViewHolder(view);
    }

    // Each row shows two interests side by side
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Row p shows list indices 2p and 2p+1; e.g. position 2 shows indices 4 and 5.
        int index = position * 2;
        if (index >= interests.size())
            holder.itemView.setVisibility(View.GONE);

        if (index < interests.size()) {
            // Background, text colour and sign icon are all set from the model's flag on every
            // bind, so a recycled holder never keeps the look of the row it showed before.
            final Interests interest = interests.get(index);
            holder.tvItemInterest.setText(interest.getInterest());
            holder.layout_interest.setBackground(interest.isSelected() ? mContext.getResources().getDrawable(R.drawable.rounded_rectangle_selected) : mContext.getResources().getDrawable(R.drawable.rounded_rectangle_unselected));
            holder.tvItemInterest.setTextColor(interest.isSelected() ? mContext.getResources().getColor(R.color.colorPrimary) : mContext.getResources().getColor(R.color.colorPrimaryLight));
            holder.tvsign.setBackground(interest.isSelected() ? mContext.getResources().getDrawable(R.drawable.ic_check_white) : mContext.getResources().getDrawable(R.drawable.ic_add));

            holder.layout_interest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the model first, then repaints the three views from it, so the cell
                    // and the data stay in step without notifying the adapter.
                    interest.setSelected(!interest.isSelected());
                    holder.layout_interest.setBackground(interest.isSelected() ? mContext.getResources().getDrawable(R.drawable.rounded_rectangle_selected) : mContext.getResources().getDrawable(R.drawable.rounded_rectangle_unselected));
                    holder.tvItemInterest.setTextColor(interest.isSelected() ? mContext.getResources().getColor(R.color.colorPrimary) : mContext.getResources().getColor(R.color.colorPrimaryLight));
                    holder.tvsign.setBackground(interest.isSelected() ? mContext.getResources().getDrawable(R.drawable.ic_check_white) : mContext.getResources().getDrawable(R.drawable.ic_add));

                    if (interest.isSelected()) {
                        count += 1;

                    } else {
                        count -= 1;

                    }

                    {
                        if (OnadapterItemClickListener != null) {
                            // Reports the shared tally, which covers taps in both cells of every
                            // row, not just this one.
                            OnadapterItemClickListener.onItemviewClick(count);
                        }
                    }
                }
            });
            // Moves to the partner index 2p+1 for the right cell.
            index++;

            // With an odd number of interests the last row has no partner, so its right cell is
            // hidden; a recycled holder gets it made visible again in the branch below.
            if (index < interests.size()) {
                final Interests interest1 = interests.get(index);
                holder.layout_interest1.setVisibility(View.VISIBLE);
                holder.tvItemInterest1.setText(interest1.getInterest());
                holder.layout_interest1.setBackground(interest1.isSelected() ? mContext.getResources().getDrawable(R.drawable.rounded_rectangle_selected) : mContext.getResources().getDrawable(R.drawable.rounded_rectangle_unselected));
                holder.tvItemInterest1.setTextColor(interest1.isSelected() ? mContext.getResources().getColor(R.color.colorPrimary) : mContext.getResources().getColor(R.color.colorPrimaryLight));
                holder.tvsign1.setBackground(interest1.isSelected() ? mContext.getResources().getDrawable(R.drawable.ic_check_white) : mContext.getResources().getDrawable(R.drawable.ic_add));

                holder.layout_interest1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same toggle, repaint and count update as the left cell, applied to the
                        // right cell's views.
                        interest1.setSelected(!interest1.isSelected());
                        holder.layout_interest1.setBackground(interest1.isSelected() ? mContext.getResources().getDrawable(R.drawable.rounded_rectangle_selected) : mContext.getResources().getDrawable(R.drawable.rounded_rectangle_unselected));
                        holder.tvItemInterest1.setTextColor(interest1.isSelected() ? mContext.getResources().getColor(R.color.colorPrimary) : mContext.getResources().getColor(R.color.colorPrimaryLight));
                        holder.tvsign1.setBackground(interest1.isSelected() ? mContext.getResources().getDrawable(R.drawable.ic_check_white) : mContext.getResources().getDrawable(R.drawable.ic_add));


                        if (interest1.isSelected()) {
                            count += 1;

                        } else {
                            count -= 1;

                        }

                        {
                            if (OnadapterItemClickListener != null) {
                                OnadapterItemClickListener.onItemviewClick(count);
                            }
                        }
                    }
                });
            } else {
                holder.layout_interest1.setVisibility(View.GONE);

            }
        }

    }

    @Override
    public int getItemCount() {
        // Rounds up so an unpaired last interest still gets a row; e.g. 4 interests give 2 rows,
        // and 5 give 5/2 + 1 = 3.
        if (CommonUtils.mod(interests.size(), 2) == 0) {
            return (interests.size() / 2);
        } else {
            return (interests.size() / 2 + 1);

        }
    }

    public ArrayList<Integer> getSelectedItems() {
        // Scans the whole list instead of using count, collecting the ids of selected interests in
        // list order.
        ArrayList<Integer> selectedInteretsIds = new ArrayList<>();

        for (Interests interest : interests) {
            if (interest.isSelected()) {
                selectedInteretsIds.add(interest.getInterestId());
            }
        }
        return selectedInteretsIds;
    }

    public ArrayList<Interests> getSelectedInterest() {
        // Same scan as getSelectedItems, but returns the Interests objects themselves.
        ArrayList<Interests> selectedInterets = new ArrayList<>();
        for (Interests interest : interests) {
            if (interest.isSelected()) {
                selectedInterets.add(interest);
            }
        }
        return selectedInterets;

    }

    public interface OnAdapterItemClickListener {
        /**
         * count is the running tally from the adapter, passed after each toggle.
         */
        void onItemviewClick(int count);
    }

    /**
     * One holder per row, with views for the left cell and the optional right cell.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvItemInterest, tvItemInterest1;
        ImageView tvsign, tvsign1;
        LinearLayout llParent, layout_interest, layout_interest1;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);


            llParent = itemView.findViewById(R.id.llParent);
            tvItemInterest = itemView.findViewById(R.id.btn_item_interest);
            tvsign = itemView.findViewById(R.id.sign);
            layout_interest = itemView.findViewById(R.id.layout_interest);
            tvItemInterest1 = itemView.findViewById(R.id.btn_item_interest1);
            tvsign1 = itemView.findViewById(R.id.sign1);
            layout_interest1 = itemView.findViewById(R.id.layout_interest1);
        }
    }

}
