/*
 * Feeds a RecyclerView with a profile's highlight items, each shown as an image or video thumbnail
 * card in a large or small layout, with an optional loading footer at the end. The caller fills
 * the list through add, addAll and the footer methods, and each of these notifies the RecyclerView
 * of the exact change; binding then reads FeedDetail rows by position. Taps on a card, profile
 * picture or username go to the listener given to setClickListener. That listener must be set
 * before any row is created, because view creation and binding call it without a null check. The
 * listener is also told when the footer is bound (loading) and when a content row is created (not
 * loading).
 */
package com.evrevo.tempzter.ui.main.profile.profile_highlight;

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

public class ProfileHighlightAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type ids returned by getItemViewType. The values only need to be distinct; each plain
     * and SMALL pair shares one holder class but inflates a different layout.
     */
    private static final int VIEW_TYPE_VIDEO = 11;
    private static final int VIEW_TYPE_IMAGE = 12;
    private static final int VIEW_TYPE_LOADING = 13;
    private static final int VIEW_TYPE_IMAGE_SMALL = 14;
    private static final int VIEW_TYPE_VIDEO_SMALL = 15;
    /**
     * Like status meaning the item is not yet liked; the click handlers compare getLikeStatus
     * against it.
     */
    private static final int UNLIKE_STATUS = 0;
    private final ArrayList<FeedDetail> feedArrayList;
    private OnHighLightAdapterInteractionListener mListener;
    private Activity mContext;
    /**
     * True while the last list entry is the placeholder for the loading footer; getItemViewType
     * checks this flag together with the position.
     */
    private boolean isLoadingAdded = false;
    /**
     * The logged-in user's id, read from preferences once at construction and defaulting to "0".
     * It decides whether the likes list may be opened.
     */
    private String userId;

    public ProfileHighlightAdapter(Context context, Activity mContext) {
        userId = GlobalPreferManager.getString("logged_id", "0");
        this.feedArrayList = new ArrayList<>();
        this.mContext = mContext;
        StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(threadPolicy);
    }

    @Override
    public int getItemCount() {
        return feedArrayList == null ? 0 : feedArrayList.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Only the final row can be the footer, and only while isLoadingAdded is set. With three
        // entries and the flag on, position 2 yields VIEW_TYPE_LOADING, while positions 0 and 1 go
        // through getListType.
        return (position == feedArrayList.size() - 1 && isLoadingAdded) ? VIEW_TYPE_LOADING : getListType(position);
    }

    /**
     * Picks the layout from the MIME type that FileUtil gives for the media URL, and alternates
     * large and small cards by position parity. A video at position 0 gives VIEW_TYPE_VIDEO, and
     * an image at position 1 gives VIEW_TYPE_IMAGE_SMALL. A null file, or a type that is neither
     * video nor image, falls back to the image layouts.
     */
    private int getListType(int position) {
        FeedDetail feedDetail = feedArrayList.get(position);
        String feedImage = "http://media.example/admin/user_images/" + feedDetail.getUserFile();
        if (feedDetail.getUserFile() != null) {
            String mimeType = FileUtil.getMimeType(feedImage);
            if (mimeType.contains("video")) {
                return (position % 2 == 0) ? VIEW_TYPE_VIDEO : VIEW_TYPE_VIDEO_SMALL;
            } else if (mimeType.contains("image")) {
                return (position % 2 == 0) ? VIEW_TYPE_IMAGE : VIEW_TYPE_IMAGE_SMALL;
            }
        }
        return (position % 2 == 0) ? VIEW_TYPE_IMAGE : VIEW_TYPE_IMAGE_SMALL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each content case tells the listener that loading is over before it inflates its layout.
        // The loading case inflates the footer without calling the listener; its progress signal
        // comes from binding instead.
        switch (viewType) {
            case VIEW_TYPE_VIDEO:
                mListener.loadMoreProgress(false);
                return new VideoHighLightHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_video_profile_stories, parent, false));
            case VIEW_TYPE_IMAGE:
                mListener.loadMoreProgress(false);
                return new ImageHighLightHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_image_profile_stories, parent, false));
            case VIEW_TYPE_LOADING:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
                return new LoadingViewHolder(view);
            case VIEW_TYPE_IMAGE_SMALL:
                mListener.loadMoreProgress(false);
                return new ImageHighLightHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_image_small_profile_stories, parent, false));
            case VIEW_TYPE_VIDEO_SMALL:
                mListener.loadMoreProgress(false);
                return new VideoHighLightHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_video_small_profile_stories, parent, false));
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on a freshly computed view type, which matches the type used to create this
        // holder as long as the list is unchanged. Each plain and small variant shares one bind
        // method.
        switch (getItemViewType(position)) {
            case VIEW_TYPE_VIDEO:
                onBindVideoHighLightHolder(holder, position);
                break;

            case VIEW_TYPE_IMAGE:
                onBindImageHighLightHolder(holder, position);
                break;

            case VIEW_TYPE_LOADING:
                mListener.loadMoreProgress(true);
                break;
            case VIEW_TYPE_IMAGE_SMALL:
                onBindImageHighLightHolder(holder, position);
                break;
            case VIEW_TYPE_VIDEO_SMALL:
                onBindVideoHighLightHolder(holder, position);
                break;
        }
    }

    /**
     * Fills a video card with the username or a fallback label, a relative time from the
     * timestamp, the profile picture through Glide with a default drawable, and the video
     * thumbnail through Picasso, cropped to fit and decoded as RGB_565.
     */
    private void onBindVideoHighLightHolder(RecyclerView.ViewHolder holder, int position) {
        FeedDetail feedList = feedArrayList.get(position);
        VideoHighLightHolder videoFeedHolder = (VideoHighLightHolder) holder;
        if (!TextUtils.isEmpty(feedList.getUserName())) {
            videoFeedHolder.tvUsername.setText(CommonUtils.capitalizeString(feedList.getUserName()));
        } else {
            videoFeedHolder.tvUsername.setText(CommonUtils.capitalizeString("User Name"));
        }
        videoFeedHolder.tvTime.setText(CommonUtils.getTimestampDifference(feedList.getTimestamp()));
        // getProfileImage must not be null here. An empty value shows the bundled default avatar
        // instead of requesting a URL.
        if (feedList.getProfileImage().isEmpty()) {
            Glide.with(mContext).load(R.drawable.ic_default_profile)
                    .into(videoFeedHolder.ivProfile);
        } else {
            Glide.with(mContext).load("http://media.example/admin/user_images/" + feedList.getProfileImage())
                    .error(R.drawable.ic_default_profile)
                    .into(videoFeedHolder.ivProfile);
        }
        String url = "http://media.example/admin/user_images/" + feedList.getThumbnail();
        Picasso.with(mContext)
                .load(url)
                .config(Bitmap.Config.RGB_565)
                .placeholder(R.drawable.placeholder_category)
                .fit()
                .centerCrop()
                .into(videoFeedHolder.imageView);
        // Every card gets the same transition name, and view_animation is passed to the listener
        // when the card is tapped.
        ViewCompat.setTransitionName(videoFeedHolder.view_animation, "transition");
        videoFeedHolder.itemView.setOnClickListener(view -> {
            // This passes the row's current adapter position, so later removals are reflected.
            int currentPosition = videoFeedHolder.getAdapterPosition();
            if (currentPosition != RecyclerView.NO_POSITION) {
                mListener.showStatusScreen(currentPosition, view, videoFeedHolder.view_animation);
            }
        });
    }

    /**
     * Fills an image card the same way as a video card, except that the main picture is the user
     * file itself, with an error drawable if loading fails.
     */
    private void onBindImageHighLightHolder(RecyclerView.ViewHolder holder, int position) {
        FeedDetail feedList = feedArrayList.get(position);
        ImageHighLightHolder imageHolder = (ImageHighLightHolder) holder;
        if (!TextUtils.isEmpty(feedList.getUserName())) {
            imageHolder.tvUsername.setText(CommonUtils.capitalizeString(feedList.getUserName()));
        } else {
            imageHolder.tvUsername.setText(CommonUtils.capitalizeString("User Name"));
        }
        imageHolder.tvTime.setText(CommonUtils.getTimestampDifference(feedList.getTimestamp()));
        String url = "http://media.example/admin/user_images/" + feedList.getUserFile();
        Picasso.with(mContext)
                .load(url)
                .config(Bitmap.Config.RGB_565)
                .placeholder(R.drawable.placeholder_category)
                .fit()
                .centerCrop()
                .error(R.drawable.placeholder_image)
                .into(imageHolder.ivHighLightImage);
        if (feedList.getProfileImage().isEmpty()) {
            Glide.with(mContext).load(R.drawable.ic_default_profile)
                    .into(imageHolder.ivProfile);
        } else {
            Glide.with(mContext).load("http://media.example/admin/user_images/" + feedList.getProfileImage())
                    .error(R.drawable.ic_default_profile)
                    .into(imageHolder.ivProfile);
        }
        ViewCompat.setTransitionName(imageHolder.view_animation, "transition");
        imageHolder.itemView.setOnClickListener(view -> {
            // NO_POSITION comes back while the row is being removed or its position is waiting for
            // an update. Such taps are dropped rather than sent with a stale index.
            int currentPosition = imageHolder.getAdapterPosition();
            if (currentPosition != RecyclerView.NO_POSITION) {
                mListener.showStatusScreen(currentPosition, view, imageHolder.view_animation);
            }
        });
    }

    /**
     * Call this before the adapter is attached, since creating and binding rows call the listener
     * directly.
     */
    public void setClickListener(OnHighLightAdapterInteractionListener clickListener) {
        mListener = clickListener;
    }

    /**
     * Appends at the end and notifies only that index, so existing rows are not rebound. Remove
     * the loading footer first; otherwise the new item lands after it and the footer is no longer
     * the last row.
     */
    public void add(FeedDetail r) {
        feedArrayList.add(r);
        notifyItemInserted(feedArrayList.size() - 1);
    }

    /**
     * Adds items one at a time, so the RecyclerView gets one insert notice per item; an empty list
     * changes nothing.
     */
    public void addAll(List<FeedDetail> items) {
        for (FeedDetail result : items) {
            add(result);
        }
    }

    /**
     * Finds the first entry equal to r with indexOf; an entry that is not in the list is ignored.
     */
    public void remove(FeedDetail r) {
        int position = feedArrayList.indexOf(r);
        if (position > -1) {
            feedArrayList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Clears the footer flag first, then removes index 0 until the list is empty. A removal notice
     * is sent for each entry, including any footer placeholder.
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
     * The footer is an empty FeedDetail appended as the last entry. The flag set here is what
     * makes getItemViewType treat that entry as the loading row.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new FeedDetail());
    }

    /**
     * Assumes the footer is the last entry and the list is not empty; on an empty list,
     * getItem(-1) throws.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;
        int position = feedArrayList.size() - 1;
        FeedDetail item = getItem(position);
        if (item != null) {
            feedArrayList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Unlike remove, this rebinds every row. The position must be within the list.
     */
    public void removeItem(int position) {
        feedArrayList.remove(position);
        notifyDataSetChanged();
    }

    public FeedDetail getItem(int position) {
        return feedArrayList.get(position);
    }


    /**
     * Host callbacks for taps and load-progress changes. The positions passed are adapter
     * positions taken at tap time.
     */
    public interface OnHighLightAdapterInteractionListener {
        void showStatusScreen(int position, View view, View view_animation);

        void onClickShare(int position, String statusId);

        void onClickComments(int position, String statusId);

        void onClickProfile(int position, String userId);

        void onClickLike(View view, int position, String statusId, boolean isLike);

        void onClickReportMenu(View view, int position, String statusId);

        void onClickHighlight(View view, int position, String statusId);

        void onClickSave(View view, int position, String statusId, int saveStatus);

        void onClickTagUsers(int position, String statusId);

        void loadMoreProgress(boolean isLoading);

        void updateCount(int list);
    }


    /**
     * Holder for both image layouts. Only the profile picture and the username are given this
     * click handler, and both lead to onClickProfile.
     */
    public class ImageHighLightHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvUsername, tvTime;
        private ImageView ivProfile, ivHighLightImage;
        private View view_animation;

        public ImageHighLightHolder(View view) {
            super(view);
            tvUsername = view.findViewById(R.id.tv_username);
            view_animation = view.findViewById(R.id.view_animation);
            tvTime = view.findViewById(R.id.tv_time);
            ivProfile = view.findViewById(R.id.iv_profile);
            ivHighLightImage = view.findViewById(R.id.iv_feed_image);
            ivProfile.setOnClickListener(this);
            tvUsername.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The row is looked up by adapter position at tap time, not at bind time.
            FeedDetail feedList = feedArrayList.get(getAdapterPosition());
            String id = feedList.getItemsId();
            // True when the item is currently not liked, so the host learns that a tap on the
            // heart should add a like.
            boolean isLikes = feedList.getLikeStatus() == UNLIKE_STATUS;
            switch (view.getId()) {
                case R.id.iv_profile:
                case R.id.tv_username:
                    if (mListener != null) {
                        mListener.onClickProfile(getAdapterPosition(), feedList.getProfileId());
                    }
                    break;
                case R.id.heartLayout:
                    if (mListener != null) {
                        mListener.onClickLike(view, getAdapterPosition(), id, isLikes);
                    }
                    break;
                case R.id.ibtn_comment:
                    if (mListener != null) {
                        mListener.onClickComments(getAdapterPosition(), id);
                    }
                    break;
                case R.id.view_save:
                    if (mListener != null) {
                        mListener.onClickSave(view, getAdapterPosition(), id, feedList.getSaveStatus());
                    }
                    break;
                case R.id.iv_report_popup_menu:
                    if (mListener != null) {
                        mListener.onClickReportMenu(view, getAdapterPosition(), id);
                    }
                    break;
                case R.id.iv_highlight:
                    if (mListener != null) {
                        mListener.onClickHighlight(view, getAdapterPosition(), id);
                    }
                    break;
                case R.id.tv_likes:
                    // The likes list opens only when the count parsed from getLikes is non-zero
                    // and the post belongs to the logged-in user, matched against userId without
                    // regard to case.
                    if (Integer.parseInt(feedList.getLikes()) != 0) {
                        if (feedList.getProfileId().equalsIgnoreCase(userId)) {
                            Intent intentLikes = new Intent(mContext, UserListActivity.class);
                            intentLikes.putExtra("title", "Likes");
                            intentLikes.putExtra("key_id", id);
                            mContext.startActivity(intentLikes);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Holder for both video layouts, with the same click routing as the image holder.
     */
    public class VideoHighLightHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private View view_animation;
        /**
         * These initializers run after super(itemView) has set itemView and before the constructor
         * body. The lookups therefore see the inflated row, and initView can attach listeners to
         * them.
         */
        private TextView tvUsername = itemView.findViewById(R.id.tv_username);
        private TextView tvTime = itemView.findViewById(R.id.tv_time);
        private ImageView ivProfile = itemView.findViewById(R.id.iv_profile);
        private ImageView imageView;

        public VideoHighLightHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            view_animation = itemView.findViewById(R.id.view_animation);
            imageView = itemView.findViewById(R.id.imageView);
            ivProfile.setOnClickListener(this);
            tvUsername.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            FeedDetail feedList = feedArrayList.get(getAdapterPosition());
            String id = feedList.getItemsId();
            boolean isLikes = feedList.getLikeStatus() == UNLIKE_STATUS;
            switch (view.getId()) {
                case R.id.iv_profile:
                case R.id.tv_username:
                    if (mListener != null) {
                        mListener.onClickProfile(getAdapterPosition(), feedList.getProfileId());
                    }
                    break;
                case R.id.heartLayout:
                    if (mListener != null) {
                        mListener.onClickLike(view, getAdapterPosition(), id, isLikes);
                    }
                    break;
                case R.id.ibtn_comment:
                    if (mListener != null) {
                        mListener.onClickComments(getAdapterPosition(), id);
                    }
                    break;
                case R.id.view_save:
                    if (mListener != null) {
                        mListener.onClickSave(view, getAdapterPosition(), id, feedList.getSaveStatus());
                    }
                    break;
                case R.id.iv_report_popup_menu:
                    if (mListener != null) {
                        mListener.onClickReportMenu(view, getAdapterPosition(), id);
                    }
                    break;
                case R.id.iv_highlight:
                    if (mListener != null) {
                        mListener.onClickHighlight(view, getAdapterPosition(), id);
                    }
                    break;
                case R.id.tv_likes:
                    if (Integer.parseInt(feedList.getLikes()) != 0) {
                        if (feedList.getProfileId().equalsIgnoreCase(userId)) {
                            Intent intentLikes = new Intent(mContext, UserListActivity.class);
                            intentLikes.putExtra("title", "Likes");
                            intentLikes.putExtra("key_id", id);
                            mContext.startActivity(intentLikes);
                        }
                    }
                    break;
            }
        }

        @Override
        public boolean onLongClick(View v) {
            return true;
        }
    }

    /**
     * Holder for the footer row; it only keeps a reference to the progress bar and binds no item
     * data.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }
}
