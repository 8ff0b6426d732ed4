/*
 * Binds each ViewNameModel to a row showing the profile image, the user name and a time text. Row
 * taps are forwarded, with their position, to the listener set through setOnItemClickListener. The
 * adapter keeps the list it was given rather than a copy, so getItemCount and binding read that
 * same list object.
 */
package com.evrevo.tempzter.ui.main.viewstories.view_name;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.common_interfaces.OnItemClickListener;
import com.evrevo.tempzter.utils.CommonUtils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ViewNameAdapter extends RecyclerView.Adapter<ViewNameAdapter.ViewHolder> {

    private ArrayList<ViewNameModel> arrayList;
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    public ViewNameAdapter(Context context, ArrayList<ViewNameModel> arrayList) {
        this.arrayList = arrayList;
        this.mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_view_name, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        ViewNameModel viewNameModel = arrayList.get(position);

        // The image URL is a fixed base path plus the stored image file name. fit() waits for the
        // view to be measured and resizes the image to it, and centerCrop() fills the view without
        // distorting the image.
        Picasso.with(mContext)
                .load("http://media.example/admin/user_images/" + viewNameModel.getUserProfileImage())
                .fit()
                .centerCrop()
                .into(holder.iv_profile);

        holder.tv_name.setText(viewNameModel.getUserName());
        // The raw time_added string goes through CommonUtils.getTimestampDifference, and its
        // result is shown as the row's time.
        holder.tv_time.setText(CommonUtils.getTimestampDifference(viewNameModel.getTimeAdded()));

        // The click listener is attached on every bind and captures the position at bind time;
        // setOnItemClickListener must have been called before any row is tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(v, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Looks up the row's three views once, when the holder is created, so binding does not repeat
     * findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_time, tv_name;
        CircleImageView iv_profile;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);

            iv_profile = (CircleImageView) itemView.findViewById(R.id.iv_profile);

        }
    }
}
