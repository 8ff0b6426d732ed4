/*
 * Backs a RecyclerView explore grid of trending posts, turning each FeedDetail in the list into an
 * image tile, a video tile or a trailing loading row. getItemViewType picks the type from the MIME
 * type of the post's file and from the row's parity. onCreateViewHolder inflates a matching
 * holder, and onBindViewHolder routes to one of four binders that fill the user name, relative
 * time, profile picture and media or thumbnail image. Row taps go back through
 * OnFeedAdapterInteractionListener with the holder's current position, so setClickListener must be
 * called before the list starts creating rows. The list is changed only through add, addAll,
 * remove, clear and removeItem, and each of these posts a change notification.
 */
package com.evrevo.tempzter.ui.main.explore.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evrevo.tempzter.R;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.pojo.FeedDetail;
import com.evrevo.tempzter.ui.main.user_list.UserListActivity;
import com.evrevo.tempzter.utils.CommonUtils;
import com.evrevo.tempzter.utils.FileUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ExploreTrendingNewsFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Base prefix joined to the user file, thumbnail and profile image names from FeedDetail to
     * build full URLs; getItemViewType also uses it, so the MIME check sees a full path.
     */
    private static final String IMAGE_URL = "http://media.example/admin/user_images/";

    /**
     * The SMALL variants inflate the same layouts as their full-size pair, so the two types in
     * each pair differ only in which bind method handles them.
     */
    private static final int VIEW_TYPE_VIDEO = 11;
    private static final int VIEW_TYPE_IMAGE = 12;
    private static final int VIEW_TYPE_LOADING = 13;
    private static final int VIEW_TYPE_IMAGE_SMALL = 14;
    private static final int VIEW_TYPE_VIDEO_SMALL = 15;

    /**
     * Compared with getLikeStatus() in the holder click handlers: when they are equal, the flag
     * passed to onClickLike is true.
     */
    private static final int UNLIKE_STATUS = 0;

    /**
     * Created once in the constructor and never replaced; positions handed to RecyclerView index
     * straight into it.
     */
    private final ArrayList<FeedDetail> feedArrayList;
    /**
     * Activity used as the Glide and Picasso context and to start UserListActivity from the likes
     * count.
     */
    private Activity mContext;

    private OnFeedAdapterInteractionListener mListener;

    /**
     * Logged-in user id read once from preferences, "0" when none is stored; compared
     * case-insensitively with a post's profile id before the likes list can open.
     */
    private String userId;
    /**
     * When true, the last position is reported as a loading row instead of a post; clear() resets
     * it to false.
     */
    private boolean isLoadingAdded = false;

    public ExploreTrendingNewsFeedAdapter(Context context, Activity activity) {
        feedArrayList = new ArrayList<>();
        userId = GlobalPreferManager.getString("logged_id", "0");
        mContext = activity;

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    @Override
    public int getItemCount() {
        return feedArrayList == null ? 0 : feedArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The loading check runs first, so the last row is never read as a post while loading;
        // with 10 entries and the flag set, position 9 returns VIEW_TYPE_LOADING.
        if (position == feedArrayList.size() - 1 && isLoadingAdded) {
            return VIEW_TYPE_LOADING;
        }
        FeedDetail feedDetail = feedArrayList.get(position);
        // The URL is built before the null check but is only used when getUserFile() is non-null.
        String user_file = IMAGE_URL + feedDetail.getUserFile();
        String mimetype;
        if (feedDetail.getUserFile() != null) {
            // The match is by substring: any MIME containing "video" gives a video tile, otherwise
            // one containing "image" gives an image tile; a video at position 0 gives VIDEO_SMALL,
            // an image at position 3 gives IMAGE.
            mimetype = FileUtil.getMimeType(user_file);
            // Even positions use the small layout variants
            if (mimetype.contains("video")) {
                if (position % 2 == 0) {
                    return VIEW_TYPE_VIDEO_SMALL;
                }
                return VIEW_TYPE_VIDEO;
            } else if (mimetype.contains("image")) {
                if (position % 2 == 0) {
                    return VIEW_TYPE_IMAGE_SMALL;
                }
                return VIEW_TYPE_IMAGE;
            }
        }
        // A post with no file, or with a MIME type that is neither video nor image, gets the base
        // adapter's type 0, which onCreateViewHolder maps to an empty view and onBindViewHolder
        // leaves unbound.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Creating any post row tells the listener to hide load-more progress; mListener is used
        // here with no null check, so the listener must be set before the first layout.
        switch (viewType) {
            case VIEW_TYPE_IMAGE: {
                mListener.loadMoreProgress(false);
                View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_explore, parent, false);
                return new ImageFeedHolder(layoutView);
            }
            case VIEW_TYPE_IMAGE_SMALL: {
                mListener.loadMoreProgress(false);
                View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_explore, parent, false);
                return new ImageFeedHolder(layoutView);
            }
            case VIEW_TYPE_VIDEO: {
                mListener.loadMoreProgress(false);
                View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_explore, parent, false);
                return new VideoFeedHolder(layoutView);
            }
            case VIEW_TYPE_VIDEO_SMALL: {
                mListener.loadMoreProgress(false);
                View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_explore, parent, false);
                return new VideoFeedHolder(layoutView);
            }
            case VIEW_TYPE_LOADING:
                View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
                return new LoadingViewHolder(layoutView);
        }
        // Fallback for type 0 and any other unmatched type: an anonymous holder around a bare
        // View, so RecyclerView never receives a null holder.
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The type is recomputed from the current position and list, so the cast inside each
        // binder relies on the holder having been created for that same type.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case VIEW_TYPE_VIDEO: {
                onBindVideoFeedHolder(holder, position);
                break;
            }
            case VIEW_TYPE_IMAGE: {
                onBindImageFeedHolder(holder, position);
                break;
            }
            case VIEW_TYPE_IMAGE_SMALL: {
                onBindImageNewFeedHolder(holder, position);
                break;
            }
            case VIEW_TYPE_VIDEO_SMALL: {
                onBindVideoNewFeedHolder(holder, position);
                break;
            }
            case VIEW_TYPE_LOADING:
                // The loading row has no data of its own; binding it turns the listener's
                // load-more progress on, and creating a post row turns it off.
                mListener.loadMoreProgress(true);
                break;
        }
    }


    /**
     * Fills a full-size video tile with the owner's name or a fallback, the relative time, the
     * profile picture and the video's thumbnail, then wires the tap to the trending stories
     * callback.
     */
    private void onBindVideoFeedHolder(final RecyclerView.ViewHolder holder, final int position) {
        FeedDetail feedDetail = feedArrayList.get(position);
        final VideoFeedHolder videoFeedHolder = ((VideoFeedHolder) holder);

        // TextUtils.isEmpty covers null and "", and both fall back to the literal "User Name",
        // still passed through capitalizeString.
        if (!TextUtils.isEmpty(feedDetail.getUserName())) {
            videoFeedHolder.tvUsername.setText(CommonUtils.capitalizeString(feedDetail.getUserName()));
        } else {
            videoFeedHolder.tvUsername.setText(CommonUtils.capitalizeString("User Name"));
        }

        videoFeedHolder.tvTime.setText(CommonUtils.getTimestampDifference(feedDetail.getTimestamp()));
        // An empty profile image name loads the bundled default icon directly; otherwise the URL
        // is loaded with that same icon as the error fallback.
        if (feedDetail.getProfileImage().isEmpty()) {
            Glide.with(mContext).load(R.drawable.ic_default_profile).into(videoFeedHolder.ivProfile);
        } else {
            Glide.with(mContext)
                    .load(IMAGE_URL + feedDetail.getProfileImage())
                    .error(R.drawable.ic_default_profile).into(videoFeedHolder.ivProfile);
        }
        // Video tiles show a still thumbnail rather than the video file.
        String imgUrl = IMAGE_URL + feedDetail.getThumbnail();

        // RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4 and drops alpha, so a 300x300
        // tile takes 180,000 bytes rather than 360,000; fit() waits for the ImageView to be
        // measured, then centerCrop fills it.
        Picasso.with(mContext)
                .load(imgUrl)
                .config(Bitmap.Config.RGB_565)
                .placeholder(R.drawable.placeholder_category)
                .fit().centerCrop()
                .into(videoFeedHolder.imageView);

        // Every tile's animation view gets the same transition name; on tap that view is passed to
        // the listener as transitionView.
        ViewCompat.setTransitionName(videoFeedHolder.view_animation, "transition");

        // The position passed on is read when the click happens, not the one captured at bind
        // time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION)
                    mListener.showStatusTrendStoriesScreen(pos, v, videoFeedHolder.view_animation);
            }
        });
    }

    /**
     * Binds small video tiles, which sit at even positions, with the same steps as
     * onBindVideoFeedHolder on the same layout.
     */
    private void onBindVideoNewFeedHolder(final RecyclerView.ViewHolder holder, final int position) {
        FeedDetail feedDetail = feedArrayList.get(position);
        final VideoFeedHolder videoFeedHolder = ((VideoFeedHolder) holder);

        if (!TextUtils.isEmpty(feedDetail.getUserName())) {
            videoFeedHolder.tvUsername.setText(CommonUtils.capitalizeString(feedDetail.getUserName()));
        } else {
            videoFeedHolder.tvUsername.setText(CommonUtils.capitalizeString("User Name"));
        }

        videoFeedHolder.tvTime.setText(CommonUtils.getTimestampDifference(feedDetail.getTimestamp()));
        if (feedDetail.getProfileImage().isEmpty()) {
            Glide.with(mContext).load(R.drawable.ic_default_profile).into(videoFeedHolder.ivProfile);
        } else {
            Glide.with(mContext)
                    .load(IMAGE_URL + feedDetail.getProfileImage())
                    .error(R.drawable.ic_default_profile).into(videoFeedHolder.ivProfile);
        }
        String imgUrl = IMAGE_URL + feedDetail.getThumbnail();

        Picasso.with(mContext)
                .load(imgUrl)
                .config(Bitmap.Config.RGB_565)
                .placeholder(R.drawable.placeholder_category)
                .fit().centerCrop()
                .into(videoFeedHolder.imageView);

        ViewCompat.setTransitionName(videoFeedHolder.view_animation, "transition");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition() returns NO_POSITION when the holder has been removed, or
                // when the data changed and no layout has run yet; such taps are dropped.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION)
                    mListener.showStatusTrendStoriesScreen(pos, v, videoFeedHolder.view_animation);
            }
        });
    }

    /**
     * Binds full-size image tiles; unlike video tiles, the main picture is the post's own file,
     * with placeholder_image shown if loading fails.
     */
    private void onBindImageFeedHolder(final RecyclerView.ViewHolder holder, final int position) {
        FeedDetail feedDetail = feedArrayList.get(position);
        final ImageFeedHolder imageFeedHolder = ((ImageFeedHolder) holder);

        if (!TextUtils.isEmpty(feedDetail.getUserName())) {
            imageFeedHolder.tvUsername.setText(CommonUtils.capitalizeString(feedDetail.getUserName()));
        } else {
            imageFeedHolder.tvUsername.setText(CommonUtils.capitalizeString("User Name"));
        }

        imageFeedHolder.tvTime.setText(CommonUtils.getTimestampDifference(feedDetail.getTimestamp()));
        // This is the same user file whose MIME type chose this view type.
        String imgUrl = IMAGE_URL + feedDetail.getUserFile();
        Picasso.with(mContext)
                .load(imgUrl)
                .config(Bitmap.Config.RGB_565)
                .placeholder(R.drawable.placeholder_category)
                .fit().centerCrop()
                .error(R.drawable.placeholder_image)
                .into(imageFeedHolder.ivFeedImage);

        // Same profile picture rule as the video binders: an empty name gives the default icon,
        // otherwise the URL with the icon as error fallback.
        if (feedDetail.getProfileImage().isEmpty()) {
            Glide.with(mContext).load(R.drawable.ic_default_profile).into(imageFeedHolder.ivProfile);
        } else {
            Glide.with(mContext)
                    .load(IMAGE_URL + feedDetail.getProfileImage())
                    .error(R.drawable.ic_default_profile).into(imageFeedHolder.ivProfile);
        }

        ViewCompat.setTransitionName(imageFeedHolder.view_animation, "transition");

        imageFeedHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The live position is used rather than the bound one, so after inserts or
                // removals above this row the listener gets its current index.
                int pos = imageFeedHolder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION)
                    mListener.showStatusTrendStoriesScreen(pos, v, imageFeedHolder.view_animation);
            }
        });
    }

    /**
     * Binds small image tiles at even positions with the same steps and layout as
     * onBindImageFeedHolder.
     */
    private void onBindImageNewFeedHolder(final RecyclerView.ViewHolder holder, final int position) {
        FeedDetail feedDetail = feedArrayList.get(position);
        final ImageFeedHolder imageFeedHolder = ((ImageFeedHolder) holder);

        if (!TextUtils.isEmpty(feedDetail.getUserName())) {
            imageFeedHolder.tvUsername.setText(CommonUtils.capitalizeString(feedDetail.getUserName()));
        } else {
            imageFeedHolder.tvUsername.setText(CommonUtils.capitalizeString("User Name"));
        }

        imageFeedHolder.tvTime.setText(CommonUtils.getTimestampDifference(feedDetail.getTimestamp()));
        String imgUrl = IMAGE_URL + feedDetail.getUserFile();
        Picasso.with(mContext)
                .load(imgUrl)
                .config(Bitmap.Config.RGB_565)
                .placeholder(R.drawable.placeholder_category)
                .fit().centerCrop()
                .error(R.drawable.placeholder_image)
                .into(imageFeedHolder.ivFeedImage);

        if (feedDetail.getProfileImage().isEmpty()) {
            Glide.with(mContext).load(R.drawable.ic_default_profile).into(imageFeedHolder.ivProfile);
        } else {
            Glide.with(mContext)
                    .load(IMAGE_URL + feedDetail.getProfileImage())
                    .error(R.drawable.ic_default_profile)
                    .into(imageFeedHolder.ivProfile);
        }

        ViewCompat.setTransitionName(imageFeedHolder.view_animation, "transition");

        imageFeedHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = imageFeedHolder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION)
                    mListener.showStatusTrendStoriesScreen(pos, v, imageFeedHolder.view_animation);
            }
        });
    }

    /**
     * Replaces any earlier listener; the click closures read the field when a tap happens, so rows
     * already on screen report to the new listener.
     */
    public void setClickListener(OnFeedAdapterInteractionListener listener) {
        this.mListener = listener;
    }

    /**
     * Appends the item and notifies its index; with 3 items the new one lands at index 3.
     */
    public void add(FeedDetail mc) {
        feedArrayList.add(mc);
        notifyItemInserted(feedArrayList.size() - 1);
    }

    /**
     * Sends one insert notification per element rather than one range; an empty list changes
     * nothing, and a null list throws in the for-each.
     */
    public void addAll(List<FeedDetail> mcList) {
        for (FeedDetail mc : mcList) {
            add(mc);
        }
    }

    /**
     * indexOf finds the first equal element, so with duplicates only the earliest is removed, and
     * an item not in the list is ignored without a notification.
     */
    public void remove(FeedDetail fd) {
        int position = feedArrayList.indexOf(fd);

        if (position > -1) {
            feedArrayList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Drops the loading flag first, then removes from the front one item at a time, each with its
     * own removal notification, until the count reaches zero.
     */
    public void clear() {
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    /**
     * Unlike remove, takes an index (out of range throws IndexOutOfBoundsException) and asks the
     * whole list to rebind, so no single-item removal is signalled.
     */
    public void removeItem(int position) {
        feedArrayList.remove(position);
        notifyDataSetChanged();
    }

    public FeedDetail getItem(int position) {
        return feedArrayList.get(position);
    }

    /**
     * Host callbacks. In this adapter, binding and row taps call loadMoreProgress and
     * showStatusTrendStoriesScreen, and the holders' onClick handlers call the like, comment,
     * save, report and highlight callbacks.
     */
    public interface OnFeedAdapterInteractionListener {
        void onClickProfile(int position, String item);

        void onClickLike(View view, int position, String item, boolean action);

        void onClickComments(int position, String item);

        void onClickReportMenu(View view, int position, String item);

        void onClickShare(int position, String item);

        void onClickSave(View view, int position, String item, int status);

        void onClickTagUsers(int position, String item);

        void onClickHighlight(View view, int position, String item);

        void updateCount(int newStatusId);

        void loadMoreProgress(boolean isProgress);

        void showStatusTrendStoriesScreen(int position, View view, View transitionView);
        void showStatusScreen(int position, View view, View transitionView);
    }

    /**
     * Serves both image view types; its views are looked up by id in item_image_explore when the
     * holder is built, so binding does no lookups.
     */
    public class ImageFeedHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvUsername, tvTime;
        ImageView ivFeedImage, ivProfile;
        LinearLayout il_main;
        View view_animation;

        public ImageFeedHolder(View itemView) {
            super(itemView);
            tvUsername = itemView.findViewById(R.id.tv_username);
            il_main = itemView.findViewById(R.id.il_main);
            view_animation = itemView.findViewById(R.id.view_animation);
            tvTime = itemView.findViewById(R.id.tv_time);
            ivProfile = itemView.findViewById(R.id.iv_profile);
            ivFeedImage = itemView.findViewById(R.id.iv_feed_image);
        }

        @Override
        public void onClick(View v) {
            // Reads the item at the holder's current position, and that same position is passed to
            // each callback.
            final FeedDetail item = feedArrayList.get(getAdapterPosition());
            final String itemID = item.getItemsId();
            // True when the item's like status equals UNLIKE_STATUS; it is passed to onClickLike
            // as the action flag.
            final boolean action = item.getLikeStatus() == UNLIKE_STATUS;

            // Dispatch is by the clicked view's id; ids not listed here do nothing.
            switch (v.getId()) {
                case R.id.heartLayout:
                    if (mListener != null) {
                        mListener.onClickLike(v, getAdapterPosition(), itemID, action);
                    }
                    break;
                case R.id.ibtn_comment:
                    if (mListener != null) {
                        mListener.onClickComments(getAdapterPosition(), itemID);
                    }
                    break;
                case R.id.iv_report_popup_menu:

                    if (mListener != null) {
                        mListener.onClickReportMenu(v, getAdapterPosition(), itemID);
                    }
                    break;
                case R.id.view_save:

                    if (mListener != null) {
                        // The item's current save status is forwarded unchanged; the listener
                        // decides what to do with it.
                        mListener.onClickSave(v, getAdapterPosition(), itemID, item.getSaveStatus());
                    }
                    break;
                case R.id.iv_highlight:
                    if (mListener != null) {
                        mListener.onClickHighlight(v, getAdapterPosition(), itemID);
                    }
                    break;

                case R.id.tv_likes:
                    // getLikes() is a string parsed as an int, and a non-numeric value throws
                    // NumberFormatException; the list opens only for a nonzero count on a post
                    // whose profile id matches the logged-in user, ignoring case.
                    if (Integer.parseInt(item.getLikes()) != 0) {
                        if (item.getProfileId().equalsIgnoreCase(userId)) {
                            // UserListActivity receives the title "Likes" and the post id under
                            // "key_id".
                            Intent intent = new Intent(mContext, UserListActivity.class);
                            intent.putExtra("title", "Likes");
                            intent.putExtra("key_id", itemID);
                            mContext.startActivity(intent);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Serves both video view types; the thumbnail goes into imageView, and there is no separate
     * feed image field.
     */
    public class VideoFeedHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvUsername, tvTime;
        private ImageView ivProfile, imageView;
        private View view_animation;

        public VideoFeedHolder(View itemView) {
            super(itemView);
            tvUsername = itemView.findViewById(R.id.tv_username);
            imageView = itemView.findViewById(R.id.imageView);
            tvTime = itemView.findViewById(R.id.tv_time);
            ivProfile = itemView.findViewById(R.id.iv_profile);
            view_animation = itemView.findViewById(R.id.view_animation);
        }

        @Override
        public void onClick(View v) {
            // Same dispatch as ImageFeedHolder.onClick with the same cases; their order differs,
            // which has no effect because the ids are distinct.
            final FeedDetail item = feedArrayList.get(getAdapterPosition());
            final String itemID = item.getItemsId();
            final boolean action = item.getLikeStatus() == UNLIKE_STATUS;

            switch (v.getId()) {
                case R.id.heartLayout:
                    if (mListener != null) {
                        mListener.onClickLike(v, getAdapterPosition(), itemID, action);
                    }
                    break;
                case R.id.ibtn_comment:
                    if (mListener != null) {
                        mListener.onClickComments(getAdapterPosition(), itemID);
                    }
                    break;
                case R.id.view_save:
                    if (mListener != null) {
                        mListener.onClickSave(v, getAdapterPosition(), itemID, item.getSaveStatus());
                    }
                    break;
                case R.id.iv_report_popup_menu:
                    if (mListener != null) {
                        mListener.onClickReportMenu(v, getAdapterPosition(), itemID);
                    }
                    break;
                case R.id.iv_highlight:
                    if (mListener != null) {
                        mListener.onClickHighlight(v, getAdapterPosition(), itemID);
                    }
                    break;

                case R.id.tv_likes:
                    // Same rule as the image holder: a nonzero parsed count, and only on the
                    // logged-in user's own post.
                    if (Integer.parseInt(item.getLikes()) != 0) {
                        if (item.getProfileId().equalsIgnoreCase(userId)) {
                            Intent intent = new Intent(mContext, UserListActivity.class);
                            intent.putExtra("title", "Likes");
                            intent.putExtra("key_id", itemID);
                            mContext.startActivity(intent);
                        }
                    }
                    break;
            }
        }
    }


    /**
     * Holder for the trailing loading row; binding never touches the progress bar, and the
     * progress signal goes through loadMoreProgress instead.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar1);
        }
    }
}
