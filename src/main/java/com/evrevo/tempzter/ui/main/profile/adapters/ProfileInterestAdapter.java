/*
 * Lays out a flat list of interests two per RecyclerView row, in a left and a right cell.
 * getItemCount rounds the interest count up to whole rows, and onBindViewHolder maps row r to
 * interests 2r and 2r+1. The right cell is hidden when an odd count leaves it empty. Each cell is
 * drawn as selected with a check icon, except a cell whose text is "Edit": that cell is drawn
 * unselected with an add icon, and tapping it calls onPopup on the listener set through
 * setiFollowListAdapterListener.
 */
package com.evrevo.tempzter.ui.main.profile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.pojo.Interests;
import com.evrevo.tempzter.utils.CommonUtils;

import java.util.ArrayList;

public class ProfileInterestAdapter extends RecyclerView.Adapter<ProfileInterestAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    Context mContext;
    // allows clicks events to be caught
    private IPopupListAdapterListener mListener;

    /**
     * Replaced by the constructor argument. Consecutive entries are paired into rows.
     */
    ArrayList<Interests> interests = new ArrayList<>();

    // data is passed into the constructor
    public ProfileInterestAdapter(Context context, ArrayList<Interests> interests) {
        this.interests = interests;
        this.mContext = context;
    }

    // parent activity will implement this method to respond to click events
    public interface IPopupListAdapterListener {
        /**
         * Called only when a cell showing the text "Edit" is tapped.
         */
        void onPopup();
    }

    // Event Listener
    public void setiFollowListAdapterListener(IPopupListAdapterListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_interest3, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // each row shows two interests
        int nPosition = position * 2;
        // Guards the left cell. Because getItemCount rounds up, each row's left index falls within
        // the list, e.g. 5 interests give 3 rows and row 2 reads index 4.
        if (nPosition < interests.size()) {
            Interests data = interests.get(nPosition);
            // Background, text colour and icon are set on every bind, so a recycled row that last
            // showed "Edit" returns to the selected look.
            holder.layout_interest.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_rectangle_selected));
            holder.tvItemInterest.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.tvItemInterest.setText(data.getInterest());
            holder.ivSign.setBackground(mContext.getResources().getDrawable(R.drawable.ic_check_white));
            // Compares the text just placed in the view with "Edit" to switch the cell to the
            // unselected, add-icon style.
            if (holder.tvItemInterest.getText().equals("Edit")) {
                holder.ivSign.setBackground(mContext.getResources().getDrawable(R.drawable.ic_add));
                holder.tvItemInterest.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryLight));
                holder.layout_interest.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_rectangle_unselected));
            }
            // The listener set after this if-block performs the same check and replaces this one.
            holder.layout_interest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.tvItemInterest.getText().equals("Edit")) {
                        mListener.onPopup();
                    }
                }
            });
            // Moves to the row's right cell, at index 2r+1.
            nPosition += 1;

            // An odd total leaves the last row with only a left cell. For example, with 5
            // interests, row 2 would need index 5, which is out of range, so the right cell is
            // hidden.
            if (nPosition < interests.size()) {
                Interests data1 = interests.get(nPosition);
                // Made visible explicitly because a recycled row may have been left with this cell
                // hidden.
                holder.layout_interest1.setVisibility(View.VISIBLE);

                holder.layout_interest1.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_rectangle_selected));
                holder.tvItemInterest1.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.tvItemInterest1.setText(data1.getInterest());
                holder.ivSign1.setBackground(mContext.getResources().getDrawable(R.drawable.ic_check_white));
                if (holder.tvItemInterest1.getText().equals("Edit")) {
                    holder.ivSign1.setBackground(mContext.getResources().getDrawable(R.drawable.ic_add));
                    holder.tvItemInterest1.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryLight));
                    holder.layout_interest1.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_rectangle_unselected));
                }
            } else {
                holder.layout_interest1.setVisibility(View.GONE);
            }

        }

        // Both listeners are attached on every bind. They read the holder's text at tap time, so
        // they follow whatever interest the row currently shows.
        holder.layout_interest1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.tvItemInterest1.getText().equals("Edit")) {
                    mListener.onPopup();
                }
            }
        });
        holder.layout_interest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.tvItemInterest.getText().equals("Edit")) {
                    mListener.onPopup();
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        // The row count is half the size, plus one row when CommonUtils.mod(size, 2) is non-zero
        // so the unpaired last interest gets a row. For example, 4 interests give 2 rows, and 5
        // give 5 / 2 + 1 = 3 if mod returns 1.
        if (CommonUtils.mod(interests.size(), 2) == 0) {
            return interests.size() / 2;
        }
        return interests.size() / 2 + 1;
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivSign;
        LinearLayout layout_interest;
        TextView tvItemInterest;

        ImageView ivSign1;
        TextView tvItemInterest1;
        LinearLayout layout_interest1;

        public ViewHolder(View itemView) {
            super(itemView);
            ivSign = itemView.findViewById(R.id.sign);
            layout_interest = itemView.findViewById(R.id.layout_interest);
            tvItemInterest = itemView.findViewById(R.id.btn_item_interest);
            tvItemInterest1 = itemView.findViewById(R.id.btn_item_interest1);

            ivSign1 = itemView.findViewById(R.id.sign1);
            layout_interest1 = itemView.findViewById(R.id.layout_interest1);
        }
    }
}
