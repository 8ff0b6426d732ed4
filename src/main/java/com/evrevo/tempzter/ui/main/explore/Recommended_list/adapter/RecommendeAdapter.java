/*
 * Binds a list of ExploreRCProfile objects into rows showing the username, the name and a round
 * profile picture loaded with Picasso. Tapping a row or its follow button forwards that row's
 * position and user id to the registered RcsearchItemclickLIstener. The adapter keeps the caller's
 * own ArrayList, so removeItem shrinks the same list the activity indexes, and positions on both
 * sides stay aligned.
 */
package com.evrevo.tempzter.ui.main.explore.Recommended_list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.pojo.ExploreRCProfile;
import com.evrevo.tempzter.ui.main.explore.RcsearchItemclickLIstener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class RecommendeAdapter extends RecyclerView.Adapter<RecommendeAdapter.ViewHolder> {

    ArrayList<ExploreRCProfile> list = new ArrayList<>();
    private RcsearchItemclickLIstener onSearchItemClickListener;
    private LayoutInflater mInflater;
    Context mContext;
    String search_userid;

    public RecommendeAdapter(Context context, ArrayList<ExploreRCProfile> data) {
        // Stores the reference rather than a copy, so later removals are visible to the caller.
        this.list = data;
        mContext = context;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Replaces the constructor's context with the RecyclerView's context, which Picasso uses
        // for loading.
        mContext = recyclerView.getContext();
    }

    public void setClickListener(RcsearchItemclickLIstener onSearchItemClickListener) {
        // Must be called before any row can be tapped, because both click handlers call this
        // listener directly.
        this.onSearchItemClickListener = onSearchItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommended_profiles, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final ExploreRCProfile data = list.get(position);

        holder.tvusername.setText(data.getUsername());
        holder.tvname.setText(data.getName());
        search_userid = data.getUserId();

        // The URL is a fixed image path plus the profile's file name; the default profile drawable
        // shows while loading and if the load fails.
        Picasso.with(mContext)
                .load("http://app-host.example/admin/user_images/" + data.getUserProfileImage())
                .error(R.drawable.ic_default_profile)
                .placeholder(R.drawable.ic_default_profile)
                .into(holder.ivCoverImage);

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Position is the value captured when this row was last bound, not looked up at
                // click time.
                onSearchItemClickListener.onClickRCProfile(v, position, data.getUserId());
            }
        });

        holder.btn_follow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onSearchItemClickListener.onClickFollow(v, position, data.getUserId());
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list, so it drops as soon as removeItem runs.
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvusername, tvname;
        CircleImageView ivCoverImage;
        Button btn_follow;

        public ViewHolder(View itemView) {
            super(itemView);
            tvusername = (TextView) itemView.findViewById(R.id.tv_username);
            tvname = (TextView) itemView.findViewById(R.id.tv_name);
            ivCoverImage = (CircleImageView) itemView.findViewById(R.id.iv_profile);
            btn_follow = (Button) itemView.findViewById(R.id.btn_follow);
        }
    }

    /**
     * notifyItemRemoved animates the removal, and notifyDataSetChanged rebinds every row so that
     * captured positions are refreshed; with three rows, removing index 1 makes the old index 2
     * row rebind as position 1.
     */
    public void removeItem(int position) {
        list.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }
}
