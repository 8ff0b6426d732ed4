/*
 * Feeds a RecyclerView with posts for a mixed-size grid, plus an optional trailing loading row.
 * getItemViewType takes the post's user file, looks up its MIME type, and uses it to choose a
 * video or image row. The row's even or odd position then picks between two layouts.
 * onCreateViewHolder inflates that layout and onBindViewHolder sends it to one of four bind
 * methods. Each bind method fills in the username, relative time, avatar and media, and routes row
 * taps to the listener through showStatusScreen. The caller must register the listener with
 * setClickListener before any content row is created, because those paths call it without a null
 * check.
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

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evrevo.tempzter.R;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.pojo.Feed;
import com.evrevo.tempzter.ui.main.user_list.UserListActivity;
import com.evrevo.tempzter.utils.CommonUtils;
import com.evrevo.tempzter.utils.FileUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ExplorePostNewsFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Called without a null check from onCreateViewHolder, onBindViewHolder and the row click
     * handlers, so it must be set before the list is shown.
     */
    private OnFeedAdapterInteractionListener mListener;
    /**
     * Backing list; final so that it is mutated in place and every notify call refers to the same
     * list.
     */
    private final ArrayList<Feed> feedArrayList = new ArrayList<>();
    /**
     * True while the last element of feedArrayList is the placeholder added by addLoadingFooter;
     * getItemViewType relies on it.
     */
    private boolean isLoadingAdded = false;

    /**
     * Distinct view-type ids shared by getItemViewType, onCreateViewHolder and onBindViewHolder; a
     * type not listed here falls through to an empty row.
     */
    private static final int VIEW_TYPE_VIDEO = 11;
    private static final int VIEW_TYPE_IMAGE = 12;
    private static final int VIEW_TYPE_LOADING = 13;
    private static final int VIEW_TYPE_IMAGE_SMALL = 14;
    private static final int VIEW_TYPE_VIDEO_SMALL = 15;
    /**
     * Holds the Activity passed to the constructor; used for image loading and for starting
     * UserListActivity.
     */
    private Activity mContext;
    /**
     * Logged-in user id, read once when the adapter is built, with "0" when the "logged_id"
     * preference is absent; a later login change is not seen by this instance.
     */
    private String userId = GlobalPreferManager.getString("logged_id", "0");
    /**
     * Compared with Feed.getLikeStatus() to compute the boolean sent to onClickLike.
     */
    private static final int UNLIKE_STATUS = 0;

    /**
     * The first parameter is ignored; only mActivity is kept.
     */
    public ExplorePostNewsFeedAdapter(Context mContext, Activity mActivity) {
        this.mContext = mActivity;
        // Replaces the calling thread's StrictMode policy with one that permits every operation,
        // so StrictMode flags nothing on that thread from then on.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    @Override
    public int getItemCount() {
        return feedArrayList == null ? 0 : feedArrayList.size();
    }

    /**
     * The loading check comes first because the footer placeholder is an empty Feed with no user
     * file. Otherwise the type comes from the MIME type of the user file, with even positions
     * getting the SMALL variant. For example, a video at position 4 gives VIEW_TYPE_VIDEO_SMALL,
     * and an image at position 5 gives VIEW_TYPE_IMAGE.
     */
    @Override
    public int getItemViewType(int position) {
        // The footer is recognised only at the last index, so adding feeds while it is present
        // would leave it in the middle as an ordinary row.
        if (position == feedArrayList.size() - 1 && isLoadingAdded)
            return VIEW_TYPE_LOADING;

        Feed feed = feedArrayList.get(position);
        // The URL is built before the null check, so a null file name becomes the text "null"
        // here, but it is only used inside the guarded block.
        String filePath = "http://media.example/admin/user_images/" + feed.getUserFile();


        if (feed.getUserFile() != null) {
            String fileType = FileUtil.getMimeType(filePath);

            // Checked with contains, so any MIME type with "video" in it, such as "video/mp4",
            // counts as a video.
            if (fileType.contains("video")) {
                if (position % 2 == 0) {
                    return VIEW_TYPE_VIDEO_SMALL;
                } else return VIEW_TYPE_VIDEO;
            } else if (fileType.contains("image")) {
                if (position % 2 == 0) {
                    return VIEW_TYPE_IMAGE_SMALL;
                } else return VIEW_TYPE_IMAGE;
            }
        }

        // Reached when there is no user file or the MIME type is neither video nor image; the base
        // adapter returns 0, which matches no case in onCreateViewHolder.
        return super.getItemViewType(position);
    }

    /**
     * Each content type tells the listener to hide the load-more progress as a row is created. The
     * SMALL types (even positions) inflate the item_*_new_explore layouts, and VIDEO and IMAGE
     * inflate the *_small_explore layouts.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;

        switch (viewType) {
            case VIEW_TYPE_VIDEO:
                mListener.loadMoreProgress(false);
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_small_explore, parent, false);
                return new VideoFeedHolder(view);

            case VIEW_TYPE_IMAGE:
                mListener.loadMoreProgress(false);
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_small_explore, parent, false);
                return new ImageFeedHolder(view);


            // The only type that does not call loadMoreProgress(false); its binding reports
            // progress as shown instead.
            case VIEW_TYPE_LOADING:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
                return new LoadingViewHolder(view);

            case VIEW_TYPE_IMAGE_SMALL:
                mListener.loadMoreProgress(false);
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_new_explore, parent, false);
                return new ImageFeedHolder(view);

            case VIEW_TYPE_VIDEO_SMALL:
                mListener.loadMoreProgress(false);
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_new_explore, parent, false);
                return new VideoFeedHolder(view);

        }
        // No user file or an unknown mime type: an empty row, left unbound by onBindViewHolder.
        return new LoadingViewHolder(new View(parent.getContext()));
    }

    /**
     * The view type is computed again here rather than read from the holder. It matches the
     * creation type only while the list and the footer flag are unchanged between create and bind.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        switch (getItemViewType(position)) {
            case VIEW_TYPE_VIDEO:
                onBindVideoFeedHolder(holder, position);
                break;

            case VIEW_TYPE_IMAGE:
                onBindImageFeedHolder(holder, position);
                break;

            case VIEW_TYPE_IMAGE_SMALL:
                onBindImageNewFeedHolder(holder, position);
                break;

            case VIEW_TYPE_VIDEO_SMALL:
                onBindVideoNewFeedHolder(holder, position);
                break;

            // Binding the footer is the signal to show load-more progress; creating any content
            // row switches it off again.
            case VIEW_TYPE_LOADING:
                mListener.loadMoreProgress(true);
                break;
            default:
                break;
        }
    }

    /**
     * Binds a VIDEO row. Text and avatar come from the Feed, and the tile shows the feed's
     * thumbnail, not the video file.
     */
    private void onBindVideoFeedHolder(@NonNull RecyclerView.ViewHolder holder,  final int position) {
        final Feed feed = feedArrayList.get(position);
        final VideoFeedHolder videoFeedHolder = (VideoFeedHolder) holder;

        // set username
        if (!TextUtils.isEmpty(feed.getUserName())) {
            videoFeedHolder.tvUsername.setText(CommonUtils.capitalizeString(feed.getUserName()));
        } else {
            videoFeedHolder.tvUsername.setText(CommonUtils.capitalizeString("User Name"));
        }

        // set time stamp
        videoFeedHolder.tvTime.setText(CommonUtils.getTimestampDifference(feed.getTimestamp()));

        // set profile image
        if (feed.getProfileImage().isEmpty()) {
            Glide.with(mContext).load(R.drawable.ic_default_profile).into(videoFeedHolder.ivProfile);
        } else {
            Glide.with(mContext)
                    .load("http://media.example/admin/user_images/" + feed.getProfileImage())
                    .error(R.drawable.ic_default_profile)
                    .into(videoFeedHolder.ivProfile);
        }
        //setting image in imageview using Picasso
        String url = "http://media.example/admin/user_images/" + feed.getThumbnail();
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888. fit().centerCrop() sizes the
        // decode to the ImageView, which keeps grid thumbnails light on memory.
        Picasso.with(mContext).
                load(url).config(Bitmap.Config.RGB_565)
                .placeholder(R.drawable.placeholder_category).
                fit().centerCrop().into(videoFeedHolder.imageView);
        // Every row gets the same transition name; the view is handed to showStatusScreen together
        // with the tapped row.
        ViewCompat.setTransitionName(videoFeedHolder.view_animation, "transition");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the holder's current adapter position, not the one captured at bind
                // time.
                int pos = videoFeedHolder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION)
                    mListener.showStatusScreen(pos, v,videoFeedHolder.view_animation);
            }
        });
    }

    /**
     * Same binding as onBindVideoFeedHolder, used for even positions with the *_new_explore
     * layout.
     */
    private void onBindVideoNewFeedHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final Feed feed = feedArrayList.get(position);

        final VideoFeedHolder videoFeedHolder = (VideoFeedHolder) holder;

        // set username
        if (!TextUtils.isEmpty(feed.getUserName())) {
            videoFeedHolder.tvUsername.setText(CommonUtils.capitalizeString(feed.getUserName()));
        } else {
            videoFeedHolder.tvUsername.setText(CommonUtils.capitalizeString("User Name"));
        }

        // set time stamp
        videoFeedHolder.tvTime.setText(CommonUtils.getTimestampDifference(feed.getTimestamp()));

        // set profile image
        if (feed.getProfileImage().isEmpty()) {
            Glide.with(mContext).load(R.drawable.ic_default_profile).into(videoFeedHolder.ivProfile);
        } else {
            Glide.with(mContext)
                    .load("http://media.example/admin/user_images/" + feed.getProfileImage())
                    .error(R.drawable.ic_default_profile)
                    .into(videoFeedHolder.ivProfile);
        }
        //setting image in imageview using Picasso
        String url = "http://media.example/admin/user_images/" + feed.getThumbnail();

        Picasso.with(mContext).
                load(url).config(Bitmap.Config.RGB_565)
                .placeholder(R.drawable.placeholder_category).
                fit().centerCrop().into(videoFeedHolder.imageView);

        ViewCompat.setTransitionName(videoFeedHolder.view_animation, "transition");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at tap time, so a row that moved after binding reports where
                // it is now; NO_POSITION (for example during removal) is ignored.
                int pos = videoFeedHolder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION)
                    mListener.showStatusScreen(pos, v,videoFeedHolder.view_animation);
            }
        });
    }

    /**
     * Binds an IMAGE row. The main picture is the user file itself, with placeholder_image shown
     * if loading fails.
     */
    private void onBindImageFeedHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final Feed feed = feedArrayList.get(position);
        final ImageFeedHolder imageFeedHolder = (ImageFeedHolder) holder;

        // set username
        if (!TextUtils.isEmpty(feed.getUserName())) {
            imageFeedHolder.tvUsername.setText(CommonUtils.capitalizeString(feed.getUserName()));
        } else {
            imageFeedHolder.tvUsername.setText(CommonUtils.capitalizeString("User Name"));
        }

        // set time stamp
        imageFeedHolder.tvTime.setText(CommonUtils.getTimestampDifference(feed.getTimestamp()));

        // set feed image
        //setting image in imageview using Picasso
        String url = "http://media.example/admin/user_images/" + feed.getUserFile();
        // Unlike the video rows, an error drawable is set here, so a broken image URL shows
        // placeholder_image instead of keeping the placeholder.
        Picasso.with(mContext).
                load(url).config(Bitmap.Config.RGB_565)
                .placeholder(R.drawable.placeholder_category).
                fit().centerCrop().error(R.drawable.placeholder_image).into(imageFeedHolder.ivFeedImage);

        // set profile image
        if (feed.getProfileImage().isEmpty()) {
            Glide.with(mContext).load(R.drawable.ic_default_profile).into(imageFeedHolder.ivProfile);
        } else {
            Glide.with(mContext)
                    .load("http://media.example/admin/user_images/" + feed.getProfileImage())
                    .error(R.drawable.ic_default_profile)
                    .into(imageFeedHolder.ivProfile);
        }
        ViewCompat.setTransitionName(imageFeedHolder.view_animation, "transition");

        //set click listener on views
        imageFeedHolder. itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = imageFeedHolder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION)
                    mListener.showStatusScreen(pos, v, imageFeedHolder.view_animation);
            }
        });

    }

    /**
     * Same content as onBindImageFeedHolder, used for even positions; the feed image is requested
     * before the text fields are set.
     */
    private void onBindImageNewFeedHolder(@NonNull RecyclerView.ViewHolder holder,final int position) {
        final Feed feed = feedArrayList.get(position);
        final ImageFeedHolder imageFeedHolder = (ImageFeedHolder) holder;

        // set feed image
        //setting image in imageview using Picasso
        String url = "http://media.example/admin/user_images/" + feed.getUserFile();
        Picasso.with(mContext).
                load(url).config(Bitmap.Config.RGB_565)
                .placeholder(R.drawable.placeholder_category).
                fit().centerCrop().error(R.drawable.placeholder_image).into(imageFeedHolder.ivFeedImage);
        ViewCompat.setTransitionName(imageFeedHolder.view_animation, "transition");
        // set username
        if (!TextUtils.isEmpty(feed.getUserName())) {
            imageFeedHolder.tvUsername.setText(CommonUtils.capitalizeString(feed.getUserName()));
        } else {
            imageFeedHolder.tvUsername.setText(CommonUtils.capitalizeString("User Name"));
        }

        // set time stamp
        imageFeedHolder.tvTime.setText(CommonUtils.getTimestampDifference(feed.getTimestamp()));

        // set profile image
        if (feed.getProfileImage().isEmpty()) {
            Glide.with(mContext).load(R.drawable.ic_default_profile).into(imageFeedHolder.ivProfile);
        } else {
            Glide.with(mContext)
                    .load("http://media.example/admin/user_images/" + feed.getProfileImage())
                    .error(R.drawable.ic_default_profile)
                    .into(imageFeedHolder.ivProfile);
        }

        imageFeedHolder. itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = imageFeedHolder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION)
                    mListener.showStatusScreen(pos, v, imageFeedHolder.view_animation);
            }
        });

    }


    /**
     * Holds the views of both image layouts. A view id that a layout lacks gives null here, and
     * the bind methods use only tvUsername, tvTime, ivProfile, ivFeedImage and view_animation.
     */
    public class ImageFeedHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvUsername;
        ImageView ivProfile;
        ImageView ivFeedImage;
        TextView tvTime;

        View view_animation;

        LinearLayout il_main;

        public ImageFeedHolder(View itemView) {
            super(itemView);
            tvUsername = itemView.findViewById(R.id.tv_username);
            il_main = itemView.findViewById(R.id.il_main);
            view_animation = itemView.findViewById(R.id.view_animation);
            tvTime = itemView.findViewById(R.id.tv_time);
            ivProfile = itemView.findViewById(R.id.iv_profile);
            ivFeedImage = itemView.findViewById(R.id.iv_feed_image);
        }

        /**
         * Sends a click to the listener according to the clicked view's id. It looks up the Feed
         * at the current adapter position, so it must not be called while that position is
         * NO_POSITION (-1).
         */
        @Override
        public void onClick(View view) {
            int menuId = view.getId();
            Feed feed = feedArrayList.get(getAdapterPosition());
            String feedId = feed.getItemsId();
            // The value is true when the stored like status equals UNLIKE_STATUS, i.e. 0, and that
            // value is what onClickLike receives.
            boolean isFeedLiked = feed.getLikeStatus() == UNLIKE_STATUS;
            Intent intent;
            switch (menuId) {
                case R.id.iv_report_popup_menu:
                    if (mListener != null) {
                        mListener.onClickReportMenu(view, getAdapterPosition(), feedId);
                    }
                    break;
                case R.id.iv_highlight:
                    if (mListener != null) {
                        mListener.onClickHighlight(view, getAdapterPosition(), feedId);
                    }
                    break;
                case R.id.view_save:
                    if (mListener != null) {
                        mListener.onClickSave(view, getAdapterPosition(), feedId, feed.getSaveStatus());
                    }
                    break;

                case R.id.heartLayout:
                    if (mListener != null) {
                        mListener.onClickLike(view, getAdapterPosition(), feedId, isFeedLiked);
                    }
                    break;
                case R.id.tv_likes:
                    // The likes list opens only when the like count is above zero and the post
                    // belongs to the logged-in user (ids compared case-insensitively). getLikes()
                    // must hold a decimal integer or parseInt throws.
                    if (Integer.parseInt (feed.getLikes()) == 0 || !feed.getProfileId().equalsIgnoreCase(userId))
                        break;

                    intent = new Intent(mContext, UserListActivity.class);
                    intent.putExtra("title", "Likes");
                    intent.putExtra("key_id", feedId);
                    mContext.startActivity(intent);
                    break;
                case R.id.ibtn_comment:
                    if (mListener != null) {
                        mListener.onClickComments(getAdapterPosition(), feedId);
                    }
                    break;
            }
        }
    }

    /**
     * Holds the views of both video layouts; imageView shows the thumbnail loaded by the bind
     * methods.
     */
    public class VideoFeedHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvUsername;
        ImageView imageView;
        TextView tvTime;
        ImageView ivProfile;

        View view_animation;

        public VideoFeedHolder(View itemView) {
            super(itemView);
            tvUsername = itemView.findViewById(R.id.tv_username);
            tvTime = itemView.findViewById(R.id.tv_time);
            imageView = itemView.findViewById(R.id.imageView);
            ivProfile = itemView.findViewById(R.id.iv_profile);
            view_animation = itemView.findViewById(R.id.view_animation);
        }

        /**
         * Same id-based dispatch as ImageFeedHolder.onClick, with an explicit default that ignores
         * ids it does not know.
         */
        @Override
        public void onClick(View view) {
            int menuId = view.getId();
            Feed feed = feedArrayList.get(getAdapterPosition());
            String feedId = feed.getItemsId();
            boolean isFeedLiked = feed.getLikeStatus() == UNLIKE_STATUS;
            Intent intent;
            switch (menuId) {
                case R.id.iv_report_popup_menu:
                    if (mListener != null) {
                        mListener.onClickReportMenu(view, getAdapterPosition(), feedId);
                    }
                    break;
                case R.id.iv_highlight:
                    if (mListener != null) {
                        mListener.onClickHighlight(view, getAdapterPosition(), feedId);
                    }
                    break;
                case R.id.view_save:
                    if (mListener != null) {
                        mListener.onClickSave(view, getAdapterPosition(), feedId, feed.getSaveStatus());
                    }
                    break;

                case R.id.heartLayout:
                    if (mListener != null) {
                        mListener.onClickLike(view, getAdapterPosition(), feedId, isFeedLiked);
                    }
                    break;
                case R.id.tv_likes:
                    if (Integer.parseInt (feed.getLikes()) == 0 || !feed.getProfileId().equalsIgnoreCase(userId))
                        break;

                    intent = new Intent(mContext, UserListActivity.class);
                    intent.putExtra("title", "Likes");
                    intent.putExtra("key_id", feedId);
                    mContext.startActivity(intent);
                    break;
                case R.id.ibtn_comment:
                    if (mListener != null) {
                        mListener.onClickComments(getAdapterPosition(), feedId);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Callbacks through which the hosting screen handles row actions; positions passed are adapter
     * positions at the time of the click.
     */
    public interface OnFeedAdapterInteractionListener {
        void onClickReportMenu(View view, int position, String feedId);

        void onClickHighlight(View view, int position, String feedId);

        void onClickSave(View view, int position, String feedId, int saveStatus);

        void onClickLike(View view, int position, String feedId, boolean isFeedLiked);

        void onClickComments(int position, String feedId);

        void onClickShare(int position, String feedId);

        void onClickProfile(int position, String profileId);

        void onClickTagUsers(int position, String feedId);

        void updateCount(int position);

        /**
         * true when the loading footer is bound and false when any content row is created.
         */
        void loadMoreProgress(boolean status);

        void showStatusScreen(int position, View v, View view_animation);

    }

    /**
     * Must be called before the RecyclerView creates or binds content rows.
     */
    public void setClickListener(OnFeedAdapterInteractionListener listener) {
        mListener = listener;
    }

    /**
     * Appends at the end and notifies only that index, so existing rows are not rebound.
     */
    public void add(Feed feed) {
        feedArrayList.add(feed);
        notifyItemInserted(feedArrayList.size() - 1);
    }

    /**
     * Raises one insert notification per feed, in list order.
     */
    public void addAll(List<Feed> feedModels) {
        for (Feed feed : feedModels) add(feed);
    }

    /**
     * Removes only the first element equal to feed; returns silently if it is not present.
     */
    public void remove(Feed feed) {
        int position = feedArrayList.indexOf(feed);
        if (position > -1) {
            feedArrayList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * The footer flag is cleared first, so the placeholder is removed as an ordinary item.
     * Removing index 0 repeatedly raises one notifyItemRemoved(0) per element.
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
     * Pairs the flag with an empty Feed at the end; removeLoadingFooter must be called before more
     * feeds are added.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new Feed());
    }

    /**
     * Assumes the list is not empty; with no items getItem(-1) throws before the null check runs.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;
        int position = feedArrayList.size() - 1;
        Feed item = getItem(position);

        if (item != null) {
            feedArrayList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Rebinds every row instead of notifying one removal, so no removal animation runs; the
     * position must be within range.
     */
    public void removeItem(int position) {
        feedArrayList.remove(position);
        notifyDataSetChanged();
    }

    public Feed getItem(int position) {
        return feedArrayList.get(position);
    }


    /**
     * Used both for the footer layout and as an empty placeholder row. In the placeholder case
     * progressBar is null because the bare View has no children.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar1);
        }
    }
}
