/*
 * Shows reply comments in a RecyclerView as either a text row or a voice row, picked from each
 * item's comment type. Voice rows share one adapter-wide MediaPlayer and isPlaying flag. Each
 * ReplyComment's own playing flag decides whether its row shows the pause icon and seek bar.
 * Rebinding a playing row starts a 100 ms handler loop that moves that row's seek bar. Profile and
 * username clicks, and long clicks on the comment body, go to the listener given to
 * setClickListener. When the RecyclerView leaves the window, the player is released and every
 * playing flag is cleared.
 */
package com.evrevo.tempzter.ui.main.home.posts.adapters;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evrevo.tempzter.R;
import com.evrevo.tempzter.pojo.ReplyComment;
import com.evrevo.tempzter.ui.main.home.posts.view_comments.IPostsCommentInteractionListener;
import com.evrevo.tempzter.utils.CommonUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;

public class PostsReplyCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "ReplyCommentAdapter";
    public static final int VIEW_TYPE_TEXT_COMMENT_REPLY = 0;
    public static final int VIEW_TYPE_VOICE_COMMENT_REPLY = 1;
    /**
     * The constructor stores the caller's list itself, so the adapter and its owner share one list
     * of items.
     */
    private ArrayList<ReplyComment> replyComments = new ArrayList<>();
    Context mContext;
    private LayoutInflater mInflater;
    private IPostsCommentInteractionListener mListener;
    /**
     * One player serves all voice rows, so only one clip can sound at a time; it is null whenever
     * nothing is loaded.
     */
    private MediaPlayer mPlayer;
    /**
     * Set true as soon as startPlaying has queued preparation, before any sound starts, and false
     * after stopPlaying or releasePlayer.
     */
    private boolean isPlaying = false;

    public PostsReplyCommentAdapter(Context context, ArrayList<ReplyComment> replyComments) {
        this.replyComments = replyComments;
        this.mContext = context;
    }

    /**
     * Comment types 0 and 1 map straight to the two view types; any other value falls to the base
     * adapter, which returns 0, so such items are drawn as text rows.
     */
    @Override
    public int getItemViewType(int position) {
        int commentType = replyComments.get(position).getCommentType();
        switch (commentType) {
            case VIEW_TYPE_TEXT_COMMENT_REPLY:
                return VIEW_TYPE_TEXT_COMMENT_REPLY;
            case VIEW_TYPE_VOICE_COMMENT_REPLY:
                return VIEW_TYPE_VOICE_COMMENT_REPLY;
            default:
                return super.getItemViewType(position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The null return is reached only for a view type other than 0 or 1, which getItemViewType
        // never produces.
        switch (i) {
            case VIEW_TYPE_TEXT_COMMENT_REPLY:
                //View having text comment
                View textCommentView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_text_reply_comment, viewGroup, false);
                return new TextCommentHolder(textCommentView);

            case VIEW_TYPE_VOICE_COMMENT_REPLY:
                //View having voice comment
                View voiceCommentView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_voice_reply_comment, viewGroup, false);
                return new VoiceCommentHolder(voiceCommentView);
            default:
                break;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The casts hold because onCreateViewHolder builds the holder class that matches each view
        // type.
        int viewType = viewHolder.getItemViewType();
        switch (viewType) {
            case VIEW_TYPE_TEXT_COMMENT_REPLY:
                onBindTextComment((TextCommentHolder) viewHolder, position);
                break;
            case VIEW_TYPE_VOICE_COMMENT_REPLY:
                onBindVoiceComment((VoiceCommentHolder) viewHolder, position);
                break;
        }

    }


    @Override
    public int getItemCount() {
        return replyComments.size();
    }

    /**
     * Fires when the RecyclerView itself leaves the window, for example when its screen closes, so
     * playback does not outlive the list.
     */
    private final View.OnAttachStateChangeListener releaseOnDetach = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            releasePlayer();
        }
    };

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Registered here and removed in onDetachedFromRecyclerView, so the listener is attached
        // only while this adapter serves a RecyclerView.
        recyclerView.addOnAttachStateChangeListener(releaseOnDetach);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnAttachStateChangeListener(releaseOnDetach);
    }

    /**
     * Also clears every item's playing flag, so the next bind shows play icons; it does not
     * notify, so rows already on screen keep their icons until rebound.
     */
    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        isPlaying = false;
        for (ReplyComment replyComment : replyComments) {
            replyComment.setPlaying(false);
        }
    }

    public void addReplyComment(ReplyComment replyComment) {
        replyComments.add(replyComment);
        // The new item is always appended, so its index is the old size, e.g. 3 items give index
        // 3.
        notifyItemInserted((replyComments.size() - 1));
    }

    /**
     * Writes the given string into the commentTime field of the last item, then rebinds every row;
     * on an empty list get(-1) throws IndexOutOfBoundsException.
     */
    public void onPostReplyComment(String replyCommentId) {
        replyComments.get(replyComments.size() - 1).setCommentTime(replyCommentId);
        notifyDataSetChanged();
    }

    private void onBindTextComment(TextCommentHolder viewHolder, int position) {
        ReplyComment replyComment = replyComments.get(position);

        // An empty image name shows the bundled default avatar; otherwise the name is appended to
        // the server image path, and the default also replaces a failed load.
        if (replyComment.getUserProfileImage().isEmpty()) {
            Glide.with(mContext)
                    .load(R.drawable.ic_default_profile)
                    .into(viewHolder.ivProfile);
        } else {
            Glide.with(mContext)
                    .load("http://app-backend.example/admin/user_images/" + replyComment.getUserProfileImage())
                    .error(R.drawable.ic_default_profile)
                    .into(viewHolder.ivProfile);
        }
        viewHolder.tvUsername.setText(replyComment.getUserName());
        viewHolder.tvComment.setText(CommonUtils.onEmojiWithTextDecode(replyComment.getUserComment()));
        String timeStamp = replyComment.getCommentTime();
        // The literal placeholders "Posting..." and "1s" are shown as they are; any other value is
        // treated as a real time and shortened by CommonUtils.getTimestampShort.
        if (!timeStamp.equals("Posting...") && !timeStamp.equals("1s"))
            viewHolder.tvTime.setText(CommonUtils.getTimestampShort(replyComment.getCommentTime()));
        else
            viewHolder.tvTime.setText(timeStamp);
    }

    private void onBindVoiceComment(VoiceCommentHolder viewHolder, int position) {
        ReplyComment replyComment = replyComments.get(position);

        if (replyComment.getUserProfileImage().isEmpty()) {
            Glide.with(mContext)
                    .load(R.drawable.ic_default_profile)
                    .into(viewHolder.ivProfile);
        } else {
            Glide.with(mContext)
                    .load("http://app-backend.example/admin/user_images/" + replyComment.getUserProfileImage())
                    .error(R.drawable.ic_default_profile)
                    .into(viewHolder.ivProfile);
        }
        viewHolder.tvUsername.setText(replyComment.getUserName());

        // The playing branch swaps in the pause icon, reveals the seek bar, and starts the
        // progress loop for this holder.
        if (replyComment.isPlaying()) {
            viewHolder.ivPlay.setImageResource(R.drawable.pause_btn);
            // TransitionManager only exists from API 19 (KITKAT), so older devices change
            // visibility without animation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                TransitionManager.beginDelayedTransition((ViewGroup) viewHolder.itemView);
            }
            viewHolder.seekBar.setVisibility(View.VISIBLE);
            viewHolder.seekUpdation(viewHolder);
        } else {
            viewHolder.ivPlay.setImageResource(R.drawable.play_btn);
            // Stops this holder's progress loop, since a recycled holder may have been showing a
            // different, playing row.
            viewHolder.mHandler.removeCallbacks(viewHolder.runnable);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                TransitionManager.beginDelayedTransition((ViewGroup) viewHolder.itemView);
            }
            viewHolder.seekBar.setVisibility(View.GONE);
        }
        String timeStamp = replyComment.getCommentTime();
        if (!timeStamp.equals("Posting...") && !timeStamp.equals("1s"))
            viewHolder.tvTime.setText(CommonUtils.getTimestampShort(replyComment.getCommentTime()));
        else
            viewHolder.tvTime.setText(timeStamp);
    }

    public void setClickListener(IPostsCommentInteractionListener itemClickListener) {
        this.mListener = itemClickListener;
    }

    public void removeItem(int position) {
        // Removing by index shifts later items down, so positions captured earlier, such as in a
        // pending click, refer to new items.
        replyComments.remove(position);
        notifyItemRemoved(position);
    }

    public class TextCommentHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {

        private CircleImageView ivProfile;
        private TextView tvUsername, tvReplyTo, tvComment, tvTime;
        private ViewGroup layoutReplyComment;

        public TextCommentHolder(@NonNull View itemView) {
            super(itemView);

            ivProfile = itemView.findViewById(R.id.iv_profile);
            tvUsername = itemView.findViewById(R.id.tv_username);
            tvReplyTo = itemView.findViewById(R.id.tv_reply_to);
            tvComment = itemView.findViewById(R.id.tv_reply_comment);
            tvTime = itemView.findViewById(R.id.tv_time);
            layoutReplyComment = itemView.findViewById(R.id.layout_reply_comment);

            ivProfile.setOnClickListener(this);
            tvUsername.setOnClickListener(this);
            layoutReplyComment.setOnLongClickListener(this);
        }


        @Override
        public boolean onLongClick(View v) {
            int position = getAdapterPosition();

            ReplyComment replyComment = replyComments.get(position);

            switch (v.getId()) {
                case R.id.layout_reply_comment:
                    if (mListener != null) {
                        mListener.onLongClickComment(position, replyComment.getUserId(),
                                replyComment.getReplyCommentId(), true);
                    }
                    break;
            }
            // Returning false leaves the long click unconsumed.
            return false;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_profile:
                case R.id.tv_username:
                    if (mListener != null) {
                        // Passes the row position and the poster's user id so the listener can
                        // open that profile.
                        mListener.onClickProfile(getAdapterPosition(),
                                replyComments.get(getAdapterPosition()).getUserId());
                    }
                    break;
            }
        }
    }


    public class VoiceCommentHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private CircleImageView ivProfile;
        private TextView tvUsername, tvReplyTo, tvComment, tvTime;
        private ImageView ivPlay;
        private SeekBar seekBar;
        private ViewGroup layoutReplyComment;
        private VoiceCommentHolder voiceCommentHolder;
        /**
         * The no-argument Handler binds to the looper of the thread that builds the holder, which
         * is the UI thread here, so the seek bar updates run there.
         */
        private Handler mHandler = new Handler();

        public VoiceCommentHolder(@NonNull View itemView) {
            super(itemView);

            ivProfile = itemView.findViewById(R.id.iv_profile);
            tvUsername = itemView.findViewById(R.id.tv_username);
            tvReplyTo = itemView.findViewById(R.id.tv_reply_to);
            tvComment = itemView.findViewById(R.id.tv_reply_comment);
            tvTime = itemView.findViewById(R.id.tv_time);
            ivPlay = itemView.findViewById(R.id.iv_play);
            seekBar = itemView.findViewById(R.id.seekBar);
            layoutReplyComment = itemView.findViewById(R.id.layout_reply_comment);

            tvUsername.setOnClickListener(this);
            ivProfile.setOnClickListener(this);
            ivPlay.setOnClickListener(this);
            layoutReplyComment.setOnLongClickListener(this);
            // The seek listener is attached once per holder and reads the shared mPlayer, so
            // dragging always seeks whichever clip is current.
            manageSeekBar(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_profile:
                case R.id.tv_username:
                    if (mListener != null) {
                        mListener.onClickProfile(getAdapterPosition(), replyComments.get(getAdapterPosition()).getUserId());
                    }
                    break;

                // With a clip already playing, a tap on that same row stops it; a tap on another
                // row pauses every row and starts the tapped clip. With nothing playing, the tap
                // toggles the tapped row.
                case R.id.iv_play:
                    int position = getAdapterPosition();
                    ReplyComment replyComment = replyComments.get(position);

                    if (isPlaying) {
                        // Releases the current player first, whichever row owns it, so a new clip
                        // never overlaps the old one.
                        stopPlaying();

                        if (replyComment.isPlaying()) {
                            replyComment.setPlaying(false);
                            stopPlaying();
                            notifyItemChanged(position);
                        } else {
                            // Clears every flag and rebinds all rows, so the row that was playing
                            // returns to its play icon.
                            markAllPaused();
                            replyComment.setPlaying(true);
                            notifyItemChanged(position);
                            startPlaying(replyComment, position);
                        }
                    } else {
                        if (replyComment.isPlaying()) {
                            replyComment.setPlaying(false);
                            stopPlaying();
                            Log.d(TAG, "isPlayin: True");
                        } else {
                            replyComment.setPlaying(true);
                            startPlaying(replyComment, position);
                            Log.d(TAG, "isPlayin: False");
                        }
                        notifyItemChanged(position);
                    }
                    break;
            }
        }

        @Override
        public boolean onLongClick(View v) {
            int position = getAdapterPosition();
            ReplyComment replyComment = replyComments.get(position);
            switch (v.getId()) {
                case R.id.layout_reply_comment:
                    if (mListener != null) {
                        mListener.onLongClickComment(position, replyComment.getUserId(), replyComment.getReplyCommentId(), true);
                    }
                    break;
            }

            return false;
        }

        public void manageSeekBar(VoiceCommentHolder voiceCommentHolder) {
            voiceCommentHolder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags seek; the loop's own setProgress calls arrive with fromUser
                    // false, so they do not feed back into seekTo.
                    if (mPlayer != null && fromUser) {
                        mPlayer.seekTo(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }

        /**
         * Each run calls seekUpdation, which posts this runnable again. Once started, the loop
         * keeps running every 100 ms. It stops once mPlayer is null.
         */
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                seekUpdation(voiceCommentHolder);
            }
        };

        /**
         * Copies the player's duration and position into the seek bar only while sound is playing,
         * but keeps posting while mPlayer exists, so the loop also spans the preparation phase.
         */
        private void seekUpdation(VoiceCommentHolder voiceCommentHolder) {
            // The runnable reads this field, so it must be set before the first post.
            this.voiceCommentHolder = voiceCommentHolder;
            if (mPlayer != null && mPlayer.isPlaying()) {
                int mCurrentPosition = mPlayer.getCurrentPosition();
                voiceCommentHolder.seekBar.setMax(mPlayer.getDuration());
                voiceCommentHolder.seekBar.setProgress(mCurrentPosition);
            }
            // Clearing pending runs before posting keeps at most one queued update per holder,
            // even when the row is bound many times.
            mHandler.removeCallbacks(runnable);
            if (mPlayer != null) {
                mHandler.postDelayed(runnable, 100);
            }
        }


        /**
         * Any exception from release is printed and ignored, including the one thrown when no
         * player exists, so it may be called twice in a row.
         */
        private void stopPlaying() {
            try {
                mPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mPlayer = null;
            isPlaying = false;
        }

        /**
         * prepareAsync() fetches and buffers the remote clip without blocking the calling thread.
         * If setup or loading fails, the player is released and the row is marked paused.
         */
        private void startPlaying(ReplyComment replyComment, int position) {
            // stream the voice comment from the server
            mPlayer = new MediaPlayer();
            try {
                // For voice comments, the comment text field holds the audio file name, which is
                // appended to the server path.
                mPlayer.setDataSource("http://app-backend.example/admin/user_images/" + replyComment.getUserComment());
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Playback starts only once buffering finishes; the seek bar maximum comes
                        // from the prepared clip's length in milliseconds.
                        mp.start();
                        seekBar.setMax(mp.getDuration());
                    }
                });
                mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        stopPlaying();
                        replyComment.setPlaying(false);
                        notifyItemChanged(position);
                        // Returning true marks the error as handled, so MediaPlayer does not also
                        // call the completion listener.
                        return true;
                    }
                });
                mPlayer.prepareAsync();
            } catch (IOException e) {
                Log.e(TAG, "startPlaying: prepare() failed");
                stopPlaying();
                replyComment.setPlaying(false);
                notifyItemChanged(position);
                return;
            }
            isPlaying = true;

            // When the clip ends, the player is released and the row is marked paused and
            // rebound so its icon switches back to play.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlaying();
                    replyComment.setPlaying(false);
                    notifyItemChanged(position);
                }
            });
        }

        /**
         * Clears the playing flag on every item, then redraws the whole list rather than only the
         * row that was playing.
         */
        private void markAllPaused() {
            for (int i = 0; i < replyComments.size(); i++) {
                ReplyComment replyComment = replyComments.get(i);
                replyComment.setPlaying(false);
                replyComments.set(i, replyComments.get(i));
            }
            notifyDataSetChanged();
        }
    }
}
