/*
 * Feeds a RecyclerView with posts kept in an in-memory list. Each row is a video tile, an image
 * tile, a loading footer or an empty placeholder view, and the two tile kinds each come in two
 * size variants that alternate by position parity. The host appends pages with add or addAll,
 * brackets each page fetch with addLoadingFooter and removeLoadingFooter, and patches like, save
 * and highlight state through the change methods, which rebind the whole list. Binding fills in
 * names, relative times, like counts and images, loaded with Glide and Picasso from the server's
 * user_images path. Taps on a row or its tile buttons go back to the host through
 * OnFeedAdapterInteractionListener, which must be set before any rows are created.
 */
package com.evrevo.tempzter.ui.main.home.posts.adapters;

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

/**
 * Owns feedArrayList as the single source of rows. Positions passed to every public method and
 * listener callback are indices into it, including the footer entry while one is present.
 */
public class NewsFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes, where the _SMALL variants go to even positions. UNLIKE_STATUS is the
     * likeStatus value for which a heart tap is reported as a like action.
     */
    private static final int VIEW_TYPE_IMAGE = 12, VIEW_TYPE_LOADING = 13,
            VIEW_TYPE_IMAGE_SMALL = 14, VIEW_TYPE_VIDEO_SMALL = 15,
            VIEW_TYPE_VIDEO = 11, UNLIKE_STATUS = 0;
    /** The tile buttons the holders' onClick switches on; each holder registers itself on them. */
    private static final int[] TILE_BUTTONS = {R.id.iv_report_popup_menu, R.id.ibtn_comment, R.id.heartLayout,
            R.id.view_save, R.id.iv_highlight, R.id.tv_likes};

    /**
     * Receives every tap and the footer progress signal. onCreateViewHolder calls it without a
     * null check, so setClickListener must run before the first content row is created.
     */
    private OnFeedAdapterInteractionListener mListener;
    /**
     * The Activity passed as the second constructor argument, used as the image loaders' context
     * and to start the likes list.
     */
    private Activity mContext;
    /**
     * True while the last list entry is a blank footer Feed rather than a post; getItemViewType
     * relies on it.
     */
    private boolean isLoadingAdded = false;
    /**
     * Logged-in user id, read once when the adapter is built and defaulting to "0" when the
     * preference is absent. It is compared against a post's profile id before that post's likes
     * list is opened.
     */
    private String userId = GlobalPreferManager.getString("logged_id", "0");

    /**
     * Final and never reassigned, so the adapter keeps one list for its lifetime and every change
     * goes through the methods below.
     */
    private final ArrayList<Feed> feedArrayList = new ArrayList<>();

    public NewsFeedAdapter(Context context, Activity activity) {
        this.mContext = activity;

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    @Override
    public int getItemCount() {
        return feedArrayList == null ? 0 : feedArrayList.size();
    }

    /**
     * Returns the footer type for the last row only while isLoadingAdded. Otherwise it classifies
     * the post by the MIME type FileUtil reports for its media URL and picks the size by parity.
     * For example, a video at position 4 gives VIEW_TYPE_VIDEO_SMALL (15) and one at position 5
     * gives VIEW_TYPE_VIDEO (11).
     */
    @Override
    public int getItemViewType(int position) {
        if (position == feedArrayList.size() - 1 && isLoadingAdded) {
            return VIEW_TYPE_LOADING;
        }

        Feed object = feedArrayList.get(position);
        String mediaUrl = "http://feedhost.example/admin/user_images/" + object.getUserFile();
        // Posts with no user file, or whose type is neither video nor image, fall through to the
        // base adapter's type 0, which gets a bare empty View and no binding.
        if (object.getUserFile() != null) {
            String fileType = FileUtil.getMimeType(mediaUrl);
            if (fileType.contains("video")) {
                if (position % 2 == 0)
                    return VIEW_TYPE_VIDEO_SMALL;
                return VIEW_TYPE_VIDEO;

            } else if (fileType.contains("image")) {
                if (position % 2 == 0)
                    return VIEW_TYPE_IMAGE_SMALL;
                return VIEW_TYPE_IMAGE;
            }
        }

        return super.getItemViewType(position);
    }

    /**
     * Inflates one layout per type. The four content types also tell the listener to hide the
     * load-more progress, while the loading type leaves that signal to binding. The signal fires
     * only when a new holder is created, not when a recycled holder is reused.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_VIDEO:
                mListener.loadMoreProgress(false);
                View viewVideo = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_small, parent, false);
                return new VideoFeedHolder(viewVideo);
            case VIEW_TYPE_VIDEO_SMALL:
                mListener.loadMoreProgress(false);
                View viewVideoSmall = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
                return new VideoFeedHolder(viewVideoSmall);
            case VIEW_TYPE_IMAGE_SMALL:
                mListener.loadMoreProgress(false);
                View newImageSmallView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_new, parent, false);
                return new ImageFeedHolder(newImageSmallView);
            case VIEW_TYPE_IMAGE:
                mListener.loadMoreProgress(false);
                View imageView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_small, parent, false);
                return new ImageFeedHolder(imageView);
            case VIEW_TYPE_LOADING:
                View loadingView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
                return new LoadingViewHolder(loadingView);
            default:
                // Type 0 rows get an empty placeholder holder, so the RecyclerView always receives
                // a non-null holder.
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
        }
    }

    /**
     * Dispatches on the position's current type. Binding the loading row is what tells the
     * listener to show the load-more progress, and type 0 rows have no case and stay blank.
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

            case VIEW_TYPE_LOADING:
                mListener.loadMoreProgress(true);
                break;
        }
    }

    /**
     * Fills a video tile with the capitalized name or a fixed fallback, the relative time from the
     * timestamp, the like count string, the profile picture and the post's thumbnail, then wires a
     * row tap. getProfileImage must not be null, because isEmpty is called on it directly.
     */
    private void onBindVideoFeedHolder(@NonNull RecyclerView.ViewHolder holder,
                                       final int position) {
        final Feed feedObject = feedArrayList.get(position);
        final VideoFeedHolder videoFeedHolder = (VideoFeedHolder) holder;
        if (!TextUtils.isEmpty(feedObject.getUserName())) {
            videoFeedHolder.tvUsername.setText(CommonUtils.capitalizeString(feedObject.getUserName()));
        } else {
            videoFeedHolder.tvUsername.setText(CommonUtils.capitalizeString("User Name"));
        }

        videoFeedHolder.tvTime.setText(CommonUtils.getTimestampDifference(feedObject.getTimestamp()));
        videoFeedHolder.tvLikes.setText(feedObject.getLikes());
        // An empty profile image name shows the default avatar; otherwise the server copy is
        // loaded, with that avatar as the error fallback.
        if (feedObject.getProfileImage().isEmpty()) {
            Glide.with(mContext).load(R.drawable.ic_default_profile).into(videoFeedHolder.ivProfile);
        } else {
            Glide.with(mContext)
                    .load("http://feedhost.example/admin/user_images/" + feedObject.getProfileImage())
                    .error(R.drawable.ic_default_profile)
                    .into(videoFeedHolder.ivProfile);
        }

        // Video tiles show the thumbnail file, not the video. RGB_565 halves bitmap memory
        // compared with ARGB_8888 by dropping alpha, and fit().centerCrop() resizes the image to
        // the ImageView's measured bounds.
        String strFileName = "http://feedhost.example/admin/user_images/" + feedObject.getThumbnail();
        Picasso.with(mContext).load(strFileName)
                .config(Bitmap.Config.RGB_565)
                .placeholder(R.drawable.placeholder_category)
                .fit().centerCrop()
                .into(videoFeedHolder.imageView);

        // Every tile's view_animation gets the same transition name, "transition", and that same
        // view is handed to showStatusScreen as the transition view.
        ViewCompat.setTransitionName(videoFeedHolder.view_animation, "transition");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time, not getAdapterPosition().
                mListener.showStatusScreen(position, v, videoFeedHolder.view_animation);
            }
        });
    }

    /**
     * Same steps as onBindVideoFeedHolder, used for the even-position video variant.
     */
    private void onBindVideoNewFeedHolder(@NonNull RecyclerView.ViewHolder holder,
                                          final int position) {
        final Feed feedObject = feedArrayList.get(position);
        final VideoFeedHolder videoFeedHolder = (VideoFeedHolder) holder;
        if (!TextUtils.isEmpty(feedObject.getUserName())) {
            videoFeedHolder.tvUsername.setText(CommonUtils.capitalizeString(feedObject.getUserName()));
        } else {
            videoFeedHolder.tvUsername.setText(CommonUtils.capitalizeString("User Name"));
        }

        videoFeedHolder.tvTime.setText(CommonUtils.getTimestampDifference(feedObject.getTimestamp()));
        videoFeedHolder.tvLikes.setText(feedObject.getLikes());
        if (feedObject.getProfileImage().isEmpty()) {
            Glide.with(mContext).load(R.drawable.ic_default_profile).into(videoFeedHolder.ivProfile);
        } else {
            Glide.with(mContext)
                    .load("http://feedhost.example/admin/user_images/" + feedObject.getProfileImage())
                    .error(R.drawable.ic_default_profile)
                    .into(videoFeedHolder.ivProfile);
        }

        String strFileName = "http://feedhost.example/admin/user_images/" + feedObject.getThumbnail();
        Picasso.with(mContext).load(strFileName)
                .config(Bitmap.Config.RGB_565)
                .placeholder(R.drawable.placeholder_category)
                .fit().centerCrop()
                .into(videoFeedHolder.imageView);

        ViewCompat.setTransitionName(videoFeedHolder.view_animation, "transition");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.showStatusScreen(position, v, videoFeedHolder.view_animation);
            }
        });
    }

    /**
     * Fills an image tile. Unlike the video binders, it loads the post's own user file as the
     * picture and shows placeholder_image if that load fails.
     */
    private void onBindImageFeedHolder(@NonNull RecyclerView.ViewHolder holder,
                                       final int position) {
        final Feed feedObject = feedArrayList.get(position);
        final ImageFeedHolder holderMixStatus = (ImageFeedHolder) holder;
        if (!TextUtils.isEmpty(feedObject.getUserName())) {
            holderMixStatus.tvUsername.setText(CommonUtils.capitalizeString(feedObject.getUserName()));
        } else {
            holderMixStatus.tvUsername.setText(CommonUtils.capitalizeString("User Name"));
        }
        holderMixStatus.tvTime.setText(CommonUtils.getTimestampDifference(feedObject.getTimestamp()));
        holderMixStatus.tvLikes.setText(feedObject.getLikes());

        String strFileName = "http://feedhost.example/admin/user_images/" + feedObject.getUserFile();
        Picasso.with(mContext).load(strFileName)
                .config(Bitmap.Config.RGB_565)
                .placeholder(R.drawable.placeholder_category)
                .fit().centerCrop()
                .error(R.drawable.placeholder_image)
                .into(holderMixStatus.ivFeedImage);

        if (feedObject.getProfileImage().isEmpty()) {
            Glide.with(mContext).load(R.drawable.ic_default_profile).into(holderMixStatus.ivProfile);
        } else {
            Glide.with(mContext)
                    .load("http://feedhost.example/admin/user_images/" + feedObject.getProfileImage())
                    .error(R.drawable.ic_default_profile)
                    .into(holderMixStatus.ivProfile);
        }

        ViewCompat.setTransitionName(holderMixStatus.view_animation, "transition");
        holderMixStatus.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.showStatusScreen(position, view, holderMixStatus.view_animation);
            }
        });
    }

    /**
     * Same steps as onBindImageFeedHolder, used for the even-position image variant.
     */
    private void onBindImageNewFeedHolder(@NonNull RecyclerView.ViewHolder holder,
                                          final int position) {
        final Feed feedObject = feedArrayList.get(position);
        final ImageFeedHolder holderMixStatus = (ImageFeedHolder) holder;
        if (!TextUtils.isEmpty(feedObject.getUserName())) {
            holderMixStatus.tvUsername.setText(CommonUtils.capitalizeString(feedObject.getUserName()));
        } else {
            holderMixStatus.tvUsername.setText(CommonUtils.capitalizeString("User Name"));
        }
        holderMixStatus.tvTime.setText(CommonUtils.getTimestampDifference(feedObject.getTimestamp()));
        holderMixStatus.tvLikes.setText(feedObject.getLikes());

        String strFileName = "http://feedhost.example/admin/user_images/" + feedObject.getUserFile();
        Picasso.with(mContext).load(strFileName)
                .config(Bitmap.Config.RGB_565)
                .placeholder(R.drawable.placeholder_category)
                .fit().centerCrop()
                .error(R.drawable.placeholder_image)
                .into(holderMixStatus.ivFeedImage);

        if (feedObject.getProfileImage().isEmpty()) {
            Glide.with(mContext).load(R.drawable.ic_default_profile).into(holderMixStatus.ivProfile);
        } else {
            Glide.with(mContext)
                    .load("http://feedhost.example/admin/user_images/" + feedObject.getProfileImage())
                    .error(R.drawable.ic_default_profile)
                    .into(holderMixStatus.ivProfile);
        }

        ViewCompat.setTransitionName(holderMixStatus.view_animation, "transition");
        holderMixStatus.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.showStatusScreen(position, view, holderMixStatus.view_animation);
            }
        });
    }

    /**
     * Replaces any earlier listener. The holders read mListener at tap time, so a new listener
     * also applies to existing rows.
     */
    public void setClickListener(OnFeedAdapterInteractionListener listener) {
        mListener = listener;
    }

    /**
     * Stores the like count string and status for one post, then rebinds every row so the count
     * text updates. feedPosition must be a valid index, and likes must stay a decimal integer
     * string because the tv_likes tap parses it.
     */
    public void onLikeCountChangeListener(int feedPosition, String likes, int likeStatus) {
        feedArrayList.get(feedPosition).setLikes(likes);
        feedArrayList.get(feedPosition).setLikeStatus(likeStatus);
        this.notifyDataSetChanged();
    }

    /**
     * Updates the save status that the next view_save tap reports, then rebinds all rows; position
     * must be a valid index.
     */
    public void onSaveStatusChangeListener(int position, int saveStatus) {
        feedArrayList.get(position).setSaveStatus(saveStatus);
        this.notifyDataSetChanged();
    }

    /**
     * Stores the highlight status on the post and rebinds all rows; position must be a valid
     * index.
     */
    public void onHighlightStatusChangeListener(int position, int highlightStatus) {
        feedArrayList.get(position).setHighlightStatus(highlightStatus);
        this.notifyDataSetChanged();
    }

    /**
     * Host callbacks for taps and the footer progress signal. Position arguments from the tile
     * buttons are the row's adapter position when tapped, and itemId is the post's items id.
     */
    public interface OnFeedAdapterInteractionListener {
        /**
         * isLikeAction is true when the post's likeStatus equals UNLIKE_STATUS (0) and false for
         * any other status.
         */
        void onClickLike(View view, int position, String itemId, boolean isLikeAction);

        /**
         * saveStatus is the post's status as stored at tap time, before the host changes anything.
         */
        void onClickSave(View view, int position, String itemId, int saveStatus);

        void onClickHighlight(View view, int position, String itemId);

        void onClickReportMenu(View view, int position, String itemId);

        void onClickComments(int position, String statusId, String profileName);

        void onClickProfile(int position, String profileId);

        void updateCount(int count);

        /**
         * Receives true when the footer row is bound and false when a content holder is created.
         */
        void loadMoreProgress(boolean flag);

        /**
         * index is the position captured at bind time, and transitionView is the tile's
         * view_animation.
         */
        void showStatusScreen(int index, View view, View transitionView);
    }

    /**
     * Holder for both image layouts. Each layout must contain all six TILE_BUTTONS ids, because a
     * null from findViewById would make the registration loop throw.
     */
    public class ImageFeedHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvUsername, tvTime, tvLikes;
        private ImageView ivProfile, ivFeedImage;
        private View view_animation;

        public ImageFeedHolder(View itemView) {
            super(itemView);
            tvUsername = itemView.findViewById(R.id.tv_username);
            view_animation = itemView.findViewById(R.id.view_animation);
            tvTime = itemView.findViewById(R.id.tv_time);
            ivProfile = itemView.findViewById(R.id.iv_profile);
            ivFeedImage = itemView.findViewById(R.id.iv_feed_image);
            tvLikes = itemView.findViewById(R.id.tv_likes);
            for (int id : TILE_BUTTONS) itemView.findViewById(id).setOnClickListener(this);
        }

        /**
         * Looks up the post by getAdapterPosition() at tap time. That position must be a real
         * index, since NO_POSITION (-1) is not one.
         */
        @Override
        public void onClick(View view) {
            Feed feedObject = feedArrayList.get(getAdapterPosition());
            String itemId = feedObject.getItemsId();
            String feedUserName = feedObject.getUserName();
            // Example: likeStatus 0 gives true, so a heart tap is reported as a like, while
            // likeStatus 1 gives false.
            boolean isLikeAction = feedObject.getLikeStatus() == UNLIKE_STATUS;
            switch (view.getId()) {
                case R.id.iv_report_popup_menu:
                    if (mListener != null) {
                        mListener.onClickReportMenu(view, getAdapterPosition(), itemId);
                    }
                    break;
                case R.id.ibtn_comment:
                    if (mListener != null) {
                        mListener.onClickComments(getAdapterPosition(), itemId, feedUserName);
                    }
                    break;
                case R.id.heartLayout:
                    if (mListener != null) {
                        mListener.onClickLike(view, getAdapterPosition(), itemId, isLikeAction);
                    }

                    break;
                case R.id.view_save:
                    if (mListener != null) {
                        mListener.onClickSave(view, getAdapterPosition(), itemId, feedObject.getSaveStatus());
                    }
                    break;
                case R.id.iv_highlight:
                    if (mListener != null) {
                        mListener.onClickHighlight(view, getAdapterPosition(), itemId);
                    }
                    break;
                // Opens the likes list only when the count parses to a non-zero number and the
                // post belongs to the logged-in user, matching ids case-insensitively. A count of
                // "0" or someone else's post does nothing, and a non-numeric count makes parseInt
                // throw NumberFormatException.
                case R.id.tv_likes:
                    if (Integer.parseInt(feedObject.getLikes()) != 0) {
                        if (feedObject.getProfileId().equalsIgnoreCase(userId)) {
                            // UserListActivity receives the title "Likes" and the post's items id
                            // under key_id.
                            Intent i = new Intent(mContext, UserListActivity.class);
                            i.putExtra("title", "Likes");
                            i.putExtra("key_id", itemId);
                            mContext.startActivity(i);
                        }

                    }
                    break;
            }
        }
    }

    /**
     * Holder for both video layouts, with the same six-id requirement and tap routing as
     * ImageFeedHolder.
     */
    public class VideoFeedHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener, View.OnLongClickListener {
        private TextView tvUsername, tvTime, tvLikes;
        private ImageView ivProfile, imageView;
        private View view_animation;


        public VideoFeedHolder(View itemView) {
            super(itemView);
            tvUsername = itemView.findViewById(R.id.tv_username);
            tvTime = itemView.findViewById(R.id.tv_time);
            ivProfile = itemView.findViewById(R.id.iv_profile);
            view_animation = itemView.findViewById(R.id.view_animation);
            imageView = itemView.findViewById(R.id.imageView);
            tvLikes = itemView.findViewById(R.id.tv_likes);

            for (int id : TILE_BUTTONS) itemView.findViewById(id).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Same dispatch as ImageFeedHolder.onClick, resolved against the row's current adapter
            // position.
            Feed feedObject = feedArrayList.get(getAdapterPosition());
            String itemId = feedObject.getItemsId();
            String feedUserName = feedObject.getUserName();
            boolean isLikeAction = feedObject.getLikeStatus() == UNLIKE_STATUS;
            switch (view.getId()) {
                case R.id.iv_report_popup_menu:
                    if (mListener != null) {
                        mListener.onClickReportMenu(view, getAdapterPosition(), itemId);
                    }
                    break;
                case R.id.ibtn_comment:
                    if (mListener != null) {
                        mListener.onClickComments(getAdapterPosition(), itemId, feedUserName);
                    }
                    break;
                case R.id.heartLayout:
                    if (mListener != null) {
                        mListener.onClickLike(view, getAdapterPosition(), itemId, isLikeAction);
                    }

                    break;
                case R.id.view_save:
                    if (mListener != null) {
                        mListener.onClickSave(view, getAdapterPosition(), itemId, feedObject.getSaveStatus());
                    }
                    break;
                case R.id.iv_highlight:
                    if (mListener != null) {
                        mListener.onClickHighlight(view, getAdapterPosition(), itemId);
                    }
                    break;
                case R.id.tv_likes:
                    if (Integer.parseInt(feedObject.getLikes()) != 0) {
                        if (feedObject.getProfileId().equalsIgnoreCase(userId)) {
                            Intent i = new Intent(mContext, UserListActivity.class);
                            i.putExtra("title", "Likes");
                            i.putExtra("key_id", itemId);
                            mContext.startActivity(i);
                        }

                    }
                    break;
            }
        }

        @Override
        public boolean onLongClick(View view) {
            switch (view.getId()) {
            }
            return true;
        }
    }

    /**
     * Appends one post and notifies just that insertion, so existing rows keep their bindings.
     */
    public void add(Feed mc) {
        feedArrayList.add(mc);
        notifyItemInserted(feedArrayList.size() - 1);
    }

    /**
     * Adds posts one at a time, with one insert notification per post. Call removeLoadingFooter
     * first: posts appended after a footer leave it in mid-list, while getItemViewType still
     * treats the new last row as the footer.
     */
    public void addAll(List<Feed> mcList) {
        for (Feed mc : mcList) {
            add(mc);
        }
    }

    /**
     * Finds the post with Feed's equality via indexOf, and ignores a post that is not in the list
     * (-1).
     */
    public void remove(Feed city) {
        int position = feedArrayList.indexOf(city);
        if (position > -1) {
            feedArrayList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Clears the footer flag first, then removes index 0 until the list is empty, notifying each
     * removal. For example, three posts give three notifyItemRemoved(0) calls.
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
     * Sets the flag before appending a blank Feed, so the new last row is typed VIEW_TYPE_LOADING
     * when it is laid out. Calling this twice appends two blanks, and only the last one is typed
     * as a footer.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new Feed());
    }

    /**
     * Drops the last entry on the assumption that it is the footer. On an empty list, position is
     * -1 and getItem throws IndexOutOfBoundsException.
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
     * Removes by index and rebinds every row, which also refreshes the positions captured in row
     * click listeners.
     */
    public void removeItem(int position) {
        feedArrayList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Direct index lookup that throws for positions outside 0 to size-1.
     */
    public Feed getItem(int position) {
        return feedArrayList.get(position);
    }


    /**
     * Holds the footer's progress bar. No binding touches it; the listener receives the progress
     * signal instead.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);

            progressBar = itemView.findViewById(R.id.progressBar1);
        }
    }
}
