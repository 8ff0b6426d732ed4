/*
 * Feeds a RecyclerView of profile story items, choosing for each position a large or small image
 * or video card, or a progress footer, and binding user name, elapsed time, avatar and media into
 * it. Items live in one list that the helper methods change, each change sending its matching
 * insert or remove notification. A blank FeedDetail plus the isLoadingAdded flag marks the last
 * row as the loading footer. View creation, binding and clicks report to the host through
 * OnFeedAdapterInteractionListener, so setClickListener must be called before the list is first
 * laid out. Row taps ask the host to open the status screen, passing a view to animate.
 */
package com.evrevo.tempzter.ui.main.profile.profile_stories;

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

public class ProfileStoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity mContext;
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; they only need to differ from each other.
     */
    private static final int VIEW_TYPE_VIDEO = 11;
    private static final int VIEW_TYPE_IMAGE = 12;
    private static final int VIEW_TYPE_LOADING = 13;
    private static final int VIEW_TYPE_IMAGE_SMALL = 14;
    private static final int VIEW_TYPE_VIDEO_SMALL = 15;
    /**
     * True while the last list element is the blank loading-footer item; getItemViewType relies on
     * it to classify that row.
     */
    private boolean isLoadingAdded = false;
    private final ArrayList<FeedDetail> feedArrayList;
    /**
     * Like-status value compared in the holders' click handlers: an item whose status equals 0
     * yields isLike true.
     */
    private final static int UNLIKE_STATUS = 0;
    private OnFeedAdapterInteractionListener mListener;
    /**
     * Logged-in user's id, read once from preferences at construction ("0" when absent); the
     * tv_likes click compares it with the item's profile id, ignoring case.
     */
    private String userId;

    /**
     * The context parameter is not stored; the activity is kept for Glide, Picasso and for
     * starting activities.
     */
    public ProfileStoriesAdapter(Context context, Activity activity) {
        userId = GlobalPreferManager.getString("logged_id", "0");
        feedArrayList = new ArrayList<>();
        mContext = activity;
        // Replaces the current thread's StrictMode policy with one that permits all operations, so
        // StrictMode reports nothing on that thread from here on.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    @Override
    public int getItemCount() {
        return feedArrayList == null ? 0 : feedArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer check comes first because the footer is a blank FeedDetail; while
        // isLoadingAdded is true, the last position is the loader whatever it holds.
        if (position == feedArrayList.size() - 1 && isLoadingAdded) {
            return VIEW_TYPE_LOADING;
        }
        FeedDetail feedDetail = feedArrayList.get(position);
        // The same base URL prefix is used for every media and avatar load; here it only feeds the
        // MIME-type lookup.
        String url = "http://photos.example/admin/user_images/" + feedDetail.getUserFile();
        if (feedDetail.getUserFile() != null) {
            // Even positions use the large layout, odd positions the small one
            String mimeType = FileUtil.getMimeType(url);
            // Example: position 4 whose MIME type contains "video" gives VIEW_TYPE_VIDEO, position
            // 5 gives VIEW_TYPE_VIDEO_SMALL.
            if (mimeType.contains("video")) {
                return (position % 2 == 0) ? VIEW_TYPE_VIDEO : VIEW_TYPE_VIDEO_SMALL;
            }
            if (mimeType.contains("image")) {
                return (position % 2 == 0) ? VIEW_TYPE_IMAGE : VIEW_TYPE_IMAGE_SMALL;
            }
        }
        // A null file, or a type that is neither video nor image, falls back to the image layouts
        // by the same parity rule.
        return (position % 2 == 0) ? VIEW_TYPE_IMAGE : VIEW_TYPE_IMAGE_SMALL;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Small and large types share the holder classes and differ only in layout, so the bind
        // methods treat them alike.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case VIEW_TYPE_IMAGE:
                // Creating a content row hides the host's load-more progress; this and the other
                // listener calls use mListener without a null check.
                mListener.loadMoreProgress(false);
                View ivFeedImage = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_profile_stories, parent, false);
                viewHolder = new ImageFeedHolder(ivFeedImage);
                break;
            case VIEW_TYPE_VIDEO:
                mListener.loadMoreProgress(false);
                View vvFeedVideo = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_profile_stories, parent, false);
                viewHolder = new VideoFeedHolder(vvFeedVideo);
                break;
            case VIEW_TYPE_LOADING:
                // The footer holder needs no binding beyond the listener call in onBindViewHolder.
                View vLoading = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
                viewHolder = new LoadingViewHolder(vLoading);
                break;
            case VIEW_TYPE_IMAGE_SMALL:
                mListener.loadMoreProgress(false);
                View ivsFeedImage = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_small_profile_stories, parent, false);
                viewHolder = new ImageFeedHolder(ivsFeedImage);
                break;
            case VIEW_TYPE_VIDEO_SMALL:
                mListener.loadMoreProgress(false);
                View ivsFeedVideo = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_small_profile_stories, parent, false);
                viewHolder = new VideoFeedHolder(ivsFeedVideo);
                break;
        }
        return viewHolder;


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The view type is recomputed from the position, so it matches the one used to create the
        // holder as long as the list and isLoadingAdded are unchanged in between.
        switch (getItemViewType(position)) {
            case VIEW_TYPE_IMAGE:
                onBindImageFeedHolder(holder, position);
                break;
            case VIEW_TYPE_VIDEO:
                onBindVideoFeedHolder(holder, position);
                break;
            case VIEW_TYPE_LOADING:
                // Binding the footer row, which happens when it comes into view, tells the host to
                // show load-more progress.
                mListener.loadMoreProgress(true);
                break;
            case VIEW_TYPE_IMAGE_SMALL:
                onBindImageFeedHolder(holder, position);
                break;
            case VIEW_TYPE_VIDEO_SMALL:
                onBindVideoFeedHolder(holder, position);
                break;
        }
    }

    /**
     * Fills a video card with name, relative time, avatar and a thumbnail image in place of the
     * video itself; holder must be a VideoFeedHolder.
     */
    private void onBindVideoFeedHolder(RecyclerView.ViewHolder holder, int position) {
        FeedDetail feedDetail = feedArrayList.get(position);
        VideoFeedHolder viewHolder = (VideoFeedHolder) holder;
        if (!TextUtils.isEmpty(feedDetail.getUserName())) {
            viewHolder.tvUsername.setText(CommonUtils.capitalizeString(feedDetail.getUserName()));
        } else {
            // Empty or null names show a capitalized placeholder instead.
            viewHolder.tvUsername.setText(CommonUtils.capitalizeString("User Name"));
        }

        viewHolder.tvTime.setText(CommonUtils.getTimestampDifference(feedDetail.getTimestamp()));
        // getProfileImage() must be non-null; an empty value shows the default avatar instead of
        // requesting the bare base URL.
        if (feedDetail.getProfileImage().isEmpty()) {
            Glide.with(mContext).load(R.drawable.ic_default_profile).into(viewHolder.ivProfile);
        } else {
            Glide.with(mContext).load("http://photos.example/admin/user_images/" + feedDetail.getProfileImage()).error(R.drawable.ic_default_profile).into(viewHolder.ivProfile);

        }


        final String url = "http://photos.example/admin/user_images/" + feedDetail.getThumbnail();
        // RGB_565 uses half the bitmap memory of ARGB_8888 but drops alpha; fit().centerCrop()
        // scales the image to fill the ImageView bounds.
        Picasso.with(mContext).load(url).config(Bitmap.Config.RGB_565).placeholder(R.drawable.placeholder_category).fit().centerCrop().into(viewHolder.imageView);

        // Every row gets the same transition name; the host receives view_animation with the click
        // so it can animate from that view.
        ViewCompat.setTransitionName(viewHolder.view_animation, "transition");
        // The listener is set again on each bind, replacing the one left from the holder's
        // previous item.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This passes the row's current adapter position, so later removals are reflected.
                int currentPosition = viewHolder.getAdapterPosition();
                if (currentPosition != RecyclerView.NO_POSITION) {
                    mListener.showStatusScreen(currentPosition, view, viewHolder.view_animation);
                }
            }
        });
    }

    /**
     * Same steps as the video binder, but loads the item's user file itself as the picture, with
     * an error drawable if that load fails.
     */
    private void onBindImageFeedHolder(RecyclerView.ViewHolder holder, final int position) {
        final FeedDetail feedDetail = feedArrayList.get(position);
        final ImageFeedHolder viewHolder = (ImageFeedHolder) holder;

        if (!TextUtils.isEmpty(feedDetail.getUserName())) {
            viewHolder.tvUsername.setText(CommonUtils.capitalizeString(feedDetail.getUserName()));
        } else {
            viewHolder.tvUsername.setText(CommonUtils.capitalizeString("User Name"));
        }

        viewHolder.tvTime.setText(CommonUtils.getTimestampDifference(feedDetail.getTimestamp()));

        String url = "http://photos.example/admin/user_images/" + feedDetail.getUserFile();
        Picasso.with(mContext).load(url).config(Bitmap.Config.RGB_565).placeholder(R.drawable.placeholder_category).fit().centerCrop().error(R.drawable.placeholder_image).into(viewHolder.ivFeedImage);
        if (feedDetail.getProfileImage().isEmpty()) {
            Glide.with(mContext).load(R.drawable.ic_default_profile).into(viewHolder.ivProfile);
        } else {
            Glide.with(mContext).load("http://photos.example/admin/user_images/" + feedDetail.getProfileImage()).error(R.drawable.ic_default_profile).into(viewHolder.ivProfile);

        }

        ViewCompat.setTransitionName(viewHolder.view_animation, "transition");
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // NO_POSITION occurs while the row is being removed or the adapter's data awaits
                // layout; the click is then dropped.
                int currentPosition = viewHolder.getAdapterPosition();
                if (currentPosition != RecyclerView.NO_POSITION) {
                    mListener.showStatusScreen(currentPosition, view, viewHolder.view_animation);
                }
            }
        });

    }


    /**
     * Registers the host callback used for progress, the status screen and holder clicks; call it
     * before the adapter is attached so onCreateViewHolder finds it.
     */
    public void setClickListener(OnFeedAdapterInteractionListener listener) {
        this.mListener = listener;
    }

    /*
    Helpers
     */
    public void add(FeedDetail item) {
        // Appends at the end and notifies that single insertion, so only the new row is animated.
        feedArrayList.add(item);
        notifyItemInserted(feedArrayList.size() - 1);
    }

    public void addAll(List<FeedDetail> items) {
        // Each item is notified separately; adding 3 items to a list of 5 notifies insertions at
        // 5, 6 and 7.
        for (FeedDetail item : items) {
            add(item);


        }
    }

    public void remove(FeedDetail item) {
        // indexOf uses FeedDetail.equals and finds the first match; an item not in the list is
        // ignored.
        int position = feedArrayList.indexOf(item);
        if (position > -1) {
            feedArrayList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // The flag is reset first so getItemViewType stops treating the last row as the footer
        // while rows are removed.
        isLoadingAdded = false;
        // Removing index 0 repeatedly empties the list with one removal notification per row.
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public void addLoadingFooter() {
        // The flag is set before add so the inserted blank item is already classified as the
        // footer when the RecyclerView asks for its type.
        isLoadingAdded = true;
        add(new FeedDetail());
    }

    public void removeLoadingFooter() {
        // Expects addLoadingFooter to have run: the last element is removed without checking that
        // it is the blank item, and on an empty list getItem(-1) throws.
        isLoadingAdded = false;

        int position = feedArrayList.size() - 1;
        FeedDetail item = getItem(position);

        // getItem returns the stored element, so this is false only when a null sits at the end.
        if (item != null) {
            feedArrayList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void removeItem(int position) {
        // Rebinds every row instead of notifying one removal, so no removal animation plays.
        feedArrayList.remove(position);
        notifyDataSetChanged();
    }

    public FeedDetail getItem(int position) {
        // Throws IndexOutOfBoundsException for positions outside 0 to size minus 1.
        return feedArrayList.get(position);
    }

    /**
     * Host callbacks fired from view creation, binding and the holders' click handlers; positions
     * passed are adapter positions read at click time.
     */
    public interface OnFeedAdapterInteractionListener {
        void onClickLike(View view, int position, String feedId, boolean isLike);

        void loadMoreProgress(boolean show);

        void updateCount(int totalCount);

        void onClickComments(int position, String feedId);

        void onClickReportMenu(View view, int position, String feedId);

        void onClickHighlight(View view, int position, String feedId);

        void onClickProfile(int position, String profileId);

        void onClickTagUsers(int statusId, String status_detail_post_id);

        void onClickShare(int statusId, String status_detail_post_id);

        void onClickSave(View view, int statusId, String status_detail_post_id, int save_status);

        void showStatusScreen(int position, View view, View viewAnimation);
    }

    /**
     * Holds the views of both image layouts; the constructor registers onClick on the avatar and
     * the username, and both lead to onClickProfile.
     */
    public class ImageFeedHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvUsername;
        private TextView tvTime;
        private ImageView ivProfile;
        private ImageView ivFeedImage;
        private View view_animation;

        public ImageFeedHolder(View itemView) {
            super(itemView);

            tvUsername = itemView.findViewById(R.id.tv_username);
            view_animation = itemView.findViewById(R.id.view_animation);
            tvTime = itemView.findViewById(R.id.tv_time);
            ivProfile = itemView.findViewById(R.id.iv_profile);
            ivFeedImage = itemView.findViewById(R.id.iv_feed_image);
            ivProfile.setOnClickListener(this);
            tvUsername.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            FeedDetail feedDetail = feedArrayList.get(getAdapterPosition());
            String feedId = feedDetail.getItemsId();
            // isLike is true when the item's like status equals UNLIKE_STATUS (0), and is passed
            // to onClickLike unchanged.
            boolean isLike = (feedDetail.getLikeStatus() == UNLIKE_STATUS);

            switch (view.getId()) {
                case R.id.iv_report_popup_menu:
                    if (mListener != null) {
                        mListener.onClickReportMenu(view, getAdapterPosition(), feedId);
                    }
                    break;

                case R.id.view_save:
                    if (mListener != null) {
                        mListener.onClickSave(view, getAdapterPosition(), feedId, feedDetail.getSaveStatus());
                    }
                    break;
                case R.id.ibtn_comment:
                    if (mListener != null) {
                        mListener.onClickComments(getAdapterPosition(), feedId);
                    }
                    break;
                case R.id.heartLayout:
                    if (mListener != null) {
                        mListener.onClickLike(view, getAdapterPosition(), feedId, isLike);
                    }
                    break;
                case R.id.tv_likes:
                    // Opens the likers list only when getLikes() parses to non-zero and the item
                    // belongs to the logged-in user; e.g. "3" with a matching profile id starts
                    // UserListActivity with key_id set to the feed id.
                    if (Integer.parseInt(feedDetail.getLikes()) != 0 && feedDetail.getProfileId().equalsIgnoreCase(userId)) {
                        Intent intent = new Intent(mContext, UserListActivity.class);
                        intent.putExtra("title", "Likes");
                        intent.putExtra("key_id", feedId);
                        mContext.startActivity(intent);
                    }

                    break;
                case R.id.iv_highlight:
                    if (mListener != null) {
                        mListener.onClickHighlight(view, getAdapterPosition(), feedId);
                    }
                    break;

                // Username and avatar share one branch and report the item's profile id.
                case R.id.tv_username:
                case R.id.iv_profile:
                    if (mListener != null) {
                        mListener.onClickProfile(getAdapterPosition(), feedDetail.getProfileId());
                    }
                    break;
            }

        }
    }


    /**
     * Same views as ImageFeedHolder except that imageView shows the video thumbnail; its click
     * handling has the same branches.
     */
    public class VideoFeedHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvUsername;
        private TextView tvTime;
        private ImageView ivProfile;
        private View view_animation;
        private ImageView imageView;

        public VideoFeedHolder(View itemView) {
            super(itemView);

            tvUsername = itemView.findViewById(R.id.tv_username);

            tvTime = itemView.findViewById(R.id.tv_time);
            ivProfile = itemView.findViewById(R.id.iv_profile);
            view_animation = itemView.findViewById(R.id.view_animation);
            imageView = itemView.findViewById(R.id.imageView);
            ivProfile.setOnClickListener(this);
            tvUsername.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            FeedDetail feedDetail = feedArrayList.get(getAdapterPosition());
            String feedId = feedDetail.getItemsId();
            boolean isLike = (feedDetail.getLikeStatus() == UNLIKE_STATUS);

            switch (view.getId()) {
                case R.id.iv_report_popup_menu:
                    if (mListener != null) {
                        mListener.onClickReportMenu(view, getAdapterPosition(), feedId);
                    }
                    break;
                case R.id.ibtn_comment:
                    if (mListener != null) {
                        mListener.onClickComments(getAdapterPosition(), feedId);
                    }
                    break;
                case R.id.heartLayout:
                    if (mListener != null) {
                        mListener.onClickLike(view, getAdapterPosition(), feedId, isLike);
                    }
                    break;
                case R.id.tv_likes:
                    if (Integer.parseInt(feedDetail.getLikes()) != 0 && feedDetail.getProfileId().equalsIgnoreCase(userId)) {
                        Intent intent = new Intent(mContext, UserListActivity.class);
                        intent.putExtra("title", "Likes");
                        intent.putExtra("key_id", feedId);
                        mContext.startActivity(intent);
                    }

                    break;
                case R.id.iv_highlight:
                    if (mListener != null) {
                        mListener.onClickHighlight(view, getAdapterPosition(), feedId);
                    }
                    break;

                case R.id.view_save:
                    if (mListener != null) {
                        mListener.onClickSave(view, getAdapterPosition(), feedId, feedDetail.getSaveStatus());
                    }
                    break;

                case R.id.tv_username:
                case R.id.iv_profile:
                    if (mListener != null) {
                        mListener.onClickProfile(getAdapterPosition(), feedDetail.getProfileId());
                    }
                    break;
            }

        }
    }


    /**
     * Footer row holder; the progress bar is looked up, and its visibility is left to the host
     * through loadMoreProgress.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar1);
        }
    }

}
