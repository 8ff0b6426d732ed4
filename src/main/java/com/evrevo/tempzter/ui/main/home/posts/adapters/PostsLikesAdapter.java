/*
 * Lists the users who liked a post, binding each ItemPostLikes to a row with the user's name, a
 * short like time and a profile picture, and passing the user's id to a listener when the row is
 * tapped. Each new ViewHolder measures its row and stores that height in the adapter, which
 * getItemHeight then reports.
 */
package com.evrevo.tempzter.ui.main.home.posts.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evrevo.tempzter.R;
import com.evrevo.tempzter.ui.main.home.posts.view_likes.IPostsLikesInteractionListener;
import com.evrevo.tempzter.ui.main.home.posts.view_likes.ItemPostLikes;
import com.evrevo.tempzter.utils.CommonUtils;
import com.evrevo.tempzter.widgets.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class PostsLikesAdapter extends RecyclerView.Adapter<PostsLikesAdapter.ViewHolder> {
    List<ItemPostLikes> mItemPostLikes = new ArrayList<>();
    private LayoutInflater mInflater;
    Context mContext;
    private IPostsLikesInteractionListener mListener;
    /**
     * Starts at 100 and is overwritten with the measured height each time a ViewHolder is created.
     */
    private int itemHeight = 100;

    public PostsLikesAdapter(Context context, ArrayList<ItemPostLikes> postLikes_list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mItemPostLikes = postLikes_list;
    }

    public void setOnItemClickListener(IPostsLikesInteractionListener itemClickListener) {
        mListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_view_post_likes, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        ItemPostLikes like = mItemPostLikes.get(position);
        holder.textViewUserName.setText(like.user_name);
        // liked_on is passed to CommonUtils.getTimestampShort, which shortens it for display.
        holder.textViewLikeTime.setText(CommonUtils.getTimestampShort(like.liked_on));
        // An empty image name loads the default picture; otherwise the name is appended to the
        // fixed media path, with the default used on error.
        if (like.profile_image.isEmpty()) {
            Glide.with(mContext).load(R.drawable.ic_default_profile).into(holder.profileImage);
        } else {
            Glide.with(mContext)
                    .load("http://app-media.example/admin/user_images/" + like.profile_image)
                    .error(R.drawable.ic_default_profile)
                    .into(holder.profileImage);
        }
        holder.linearLayoutContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured when the row is bound, so the id is read from whatever
                // item sits at that index when the tap happens.
                mListener.onClickUserImage(mItemPostLikes.get(position).user_id);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItemPostLikes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so a holder is never reused
        // for a different position and a new one is created for each row.
        return position;
    }

    public int getItemHeight() {
        // A measured height of 0 or less falls back to 100; for example, a row that measured 0
        // reports 100.
        return itemHeight > 0 ? itemHeight : 100;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView profileImage;
        TextView textViewUserName;
        TextView textViewLikeTime;
        LinearLayout linearLayoutContainer;

        public ViewHolder(View itemView) {
            super(itemView);
            profileImage = itemView.findViewById(R.id.iv_profile);
            textViewUserName = itemView.findViewById(R.id.tv_user_name);
            textViewLikeTime = itemView.findViewById(R.id.tv_time);
            linearLayoutContainer = itemView.findViewById(R.id.layout_comment);
            // Measuring with UNSPECIFIED specs gives the row's natural height before it is
            // attached to a parent, and that height becomes the adapter's itemHeight.
            itemView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            itemHeight = itemView.getMeasuredHeight();
        }
    }
}
