/*
 * Displays filter previews in a RecyclerView and tracks a single selected filter. Binding draws
 * each filter's drawable and turns on the selection overlay for the cell at mSelectedIndex.
 * Tapping a different cell hides the old overlay and shows the new one. It then updates the shared
 * index and holder reference and passes the tapped filter's Filters value to the registered
 * FilterChangeListener. The click handler relies on mSelectedViewHolder having been set when the
 * selected position was bound.
 */
package com.evrevo.tempzter.ui.main.compose.tag_people;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.ui.main.compose.ItemFilter;
import com.evrevo.tempzter.widgets.GLViews.Filters;

import java.util.ArrayList;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    /**
     * Holder of the currently selected cell, kept so a later tap can hide its overlay without
     * searching the list.
     */
    private ViewHolder mSelectedViewHolder;
    ArrayList<ItemFilter> mFilters = new ArrayList<>();
    Context mContext;
    /**
     * Starts at 0, so the first filter is shown as selected as soon as it is bound.
     */
    private int mSelectedIndex = 0;

    private FilterChangeListener mListener;

    // data is passed into the constructor
    public FilterAdapter(Context context, ArrayList<ItemFilter> filters) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        mFilters = filters;
    }

    public void setFilterChangeListener(FilterChangeListener listener) {
        this.mListener = listener;
    }


    // one view type per position, so holders are never reused across positions
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    // inflates the cell layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_filter, parent, false);
        return new ViewHolder(view);
    }

    // binds the filter preview to the ImageView in each cell
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final ItemFilter filter = mFilters.get(position);

        // Only the selected position changes overlay visibility here; other cells keep the
        // layout's default.
        if (mSelectedIndex == position) {
            mSelectedViewHolder = holder;
            holder.mImageViewFilterSelection.setVisibility(View.VISIBLE);

        }

        holder.mImageViewFilter.setImageDrawable(mContext.getResources().getDrawable(filter.getFilterDrawable()));
        holder.mImageViewFilter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A tap on the already selected cell is ignored, so the listener is not notified
                // again for the same filter.
                if (mSelectedIndex != position) {
                    // The old overlay is hidden before mSelectedViewHolder is reassigned, because
                    // after that line it points at this holder.
                    mSelectedViewHolder.mImageViewFilterSelection.setVisibility(View.INVISIBLE);
                    holder.mImageViewFilterSelection.setVisibility(View.VISIBLE);
                    mSelectedIndex = position;
                    mSelectedViewHolder = holder;
                    mListener.onFilterChanged(filter.getFilter());
                }

            }
        });
    }

    // total number of cells
    @Override
    public int getItemCount() {
        return mFilters.size();
    }

    /**
     * Receives the Filters value of each newly selected cell; setFilterChangeListener must be
     * called before a user taps a different cell.
     */
    public interface FilterChangeListener {
        void onFilterChanged(Filters filter);
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView mImageViewFilter,mImageViewFilterSelection;
        public ViewHolder(View itemView) {
            super(itemView);
            mImageViewFilter = itemView.findViewById(R.id.imageView_filter);
            mImageViewFilterSelection = itemView.findViewById(R.id.imageView_filter_selection);
        }
    }
}
