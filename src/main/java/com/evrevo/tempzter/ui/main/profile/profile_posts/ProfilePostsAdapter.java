/*
 * Binds ItemPostsData rows to grid tiles showing a thumbnail, a view count and, for other users'
 * posts, an avatar. A tap on the whole tile goes to onClickPost, while taps on the avatar and like
 * icon go through PostsHolder.onClick; each passes the row's position at click time. The
 * constructor stores the caller's list reference, so changes the caller makes to it appear after
 * the adapter is notified.
 */
package com.evrevo.tempzter.ui.main.profile.profile_posts;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evrevo.tempzter.R;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.ui.main.home.posts.ItemPostsData;
import com.evrevo.tempzter.utils.PrettyFormat;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ProfilePostsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor replaces this with the caller's list, which may be null; getItemCount treats
     * null as empty.
     */
    private ArrayList<ItemPostsData> mItemPostsData = new ArrayList<>();
    private OnFeedAdapterInteractionListener mListener;
    private String userId;
    private Context mContext;

    public ProfilePostsAdapter(Context context, ArrayList<ItemPostsData> itemFeedData) {
        this.mItemPostsData = itemFeedData;
        // Logged-in id, defaulting to "0"; tiles whose user_id matches it hide the avatar.
        userId = GlobalPreferManager.getString("logged_id", "0");
        this.mContext = context;
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    @Override
    public int getItemCount() {
        return mItemPostsData == null ? 0 : mItemPostsData.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_profile_posts, parent, false);
        return new PostsHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindPostHolder(holder, position);
    }


    private void onBindPostHolder(RecyclerView.ViewHolder holder, final int position) {
        final ItemPostsData itemFeedData = mItemPostsData.get(position);
        final PostsHolder postsHolder = (PostsHolder) holder;
        // Own posts hide the avatar, so it appears only on tiles belonging to other users.
        if (userId.equals(itemFeedData.user_id))
            postsHolder.ivProfile.setVisibility(View.GONE);
        else
            postsHolder.ivProfile.setVisibility(View.VISIBLE);
        // An empty path loads the default drawable; otherwise the image URL is a fixed base plus
        // the path, and the default drawable is shown if loading fails.
        if (itemFeedData.profile_image_path.isEmpty()) {
            Glide.with(mContext).load(R.drawable.ic_default_profile).into(postsHolder.ivProfile);
        } else {
            Glide.with(mContext)
                    .load("http://app-host.example/admin/user_images/" + itemFeedData.profile_image_path)
                    .error(R.drawable.ic_default_profile)
                    .into(postsHolder.ivProfile);
        }

        // The thumbnail uses the same base as avatars; RGB_565 stores 2 bytes per pixel instead of
        // 4, and fit with centerCrop scales the image to the view's measured size.
        String url = "http://app-host.example/admin/user_images/" + itemFeedData.thumbnail_path;
        Picasso.with(mContext)
                .load(url)
                .config(Bitmap.Config.RGB_565)
                .placeholder(R.drawable.placeholder_category)
                .fit()
                .centerCrop()
                .into(postsHolder.imageView);

        // Every tile gets the same transition name, "transition", which the listener receives
        // along with the view.
        ViewCompat.setTransitionName(postsHolder.view_animation, "transition");

        // A new listener is set on each bind; it reads the position when clicked rather than
        // capturing the bound one.
        postsHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mListener != null) {
                    // This passes the row's current adapter position, so later removals are reflected.
                    int currentPosition = postsHolder.getAdapterPosition();
                    if (currentPosition != RecyclerView.NO_POSITION) {
                        mListener.onClickPost(currentPosition, v, postsHolder.view_animation);
                    }
                }
            }
        });

        // post_views must be a decimal integer string: Long.parseLong throws NumberFormatException
        // during binding for anything else, for example "12k".
        postsHolder.tvViewCount.setText(PrettyFormat.shortFormat(Long.parseLong(itemFeedData.post_views)));
    }

    public void setClickListener(OnFeedAdapterInteractionListener clickListener) {
        this.mListener = clickListener;
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public ItemPostsData getItem(int position) {
        return mItemPostsData.get(position);
    }


    /**
     * Holds one tile's views; the likes container is hidden, and only the avatar and like icon get
     * this holder as their click listener.
     */
    public class PostsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageView;
        private TextView tvViewCount;
        private TextView tvLikesCount;
        private ImageView ivProfile;
        private View view_animation;
        private ImageView likeButton;
        private LinearLayout ll_views,ll_likes;

        public PostsHolder(View itemView) {
            super(itemView);
            tvLikesCount = (TextView) itemView.findViewById(R.id.textView_likesCount);
            ivProfile = (ImageView) itemView.findViewById(R.id.iv_profile);
            view_animation = itemView.findViewById(R.id.view_animation);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            tvViewCount = (TextView) itemView.findViewById(R.id.textView_viewCount);
            likeButton = (ImageView) itemView.findViewById(R.id.imageView_like_icon);
            ll_views = (LinearLayout) itemView.findViewById(R.id.ll_container_views);
            ll_likes = (LinearLayout) itemView.findViewById(R.id.ll_container_likes);
            ll_likes.setVisibility(View.GONE);
            ivProfile.setOnClickListener(this);
            likeButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION means the row was removed or is waiting for a layout pass, so the click
            // is dropped instead of indexing the list.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            ItemPostsData dataHolder = mItemPostsData.get(getAdapterPosition());
            String postId = dataHolder.post_id;
            // Only the exact string "1" counts as liked; any other value, including "true", is
            // treated as not liked.
            boolean isLiked = dataHolder.is_liked.equals("1");
            switch (v.getId()) {
                case R.id.imageView_like_icon:
                    if (mListener != null)
                        mListener.onClickLike(v, getAdapterPosition(), postId, isLiked);
                    break;

                case R.id.iv_report_popup_menu:
                    if (mListener != null)
                        mListener.onClickReportMenu(v, getAdapterPosition(), postId);
                    break;
                case R.id.iv_profile:
                    if (mListener != null)
                        mListener.onClickProfile(getAdapterPosition(), dataHolder.user_id);
                    break;

            }


        }
    }

    /**
     * Implemented by the screen hosting the grid to receive tile, avatar, like and report taps
     * with the row position and post or user id.
     */
    public interface OnFeedAdapterInteractionListener {

        void onClickReportMenu(View v, int position, String postId);

        void onClickLike(View v, int position, String postId, boolean isLiked);

        void onClickProfile(int position, String profileId);

        void onClickPost(int position, View v, View sharesView);
    }
}
