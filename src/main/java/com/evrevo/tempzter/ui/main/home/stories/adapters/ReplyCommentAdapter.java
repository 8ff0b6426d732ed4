/*
 * Shows the replies under a comment as a RecyclerView list in two layouts, text and voice, chosen
 * from each reply's comment type. The adapter holds the reply list; new replies are appended to
 * it, and holders index into it by adapter position. Voice rows share one MediaPlayer and one
 * isPlaying flag held by the adapter, so one clip plays at a time. When a row is rebound, each
 * reply's own playing flag decides whether it shows the pause icon and a live seek bar. Taps on a
 * profile and long presses on a reply go to the listener set through setClickListener.
 */
package com.evrevo.tempzter.ui.main.home.stories.adapters;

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
import com.evrevo.tempzter.ui.main.home.stories.view_comments.ICommentInteractionListener;
import com.evrevo.tempzter.utils.CommonUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;

public class ReplyCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "ReplyCommentAdapter";
    /**
     * Values compared with ReplyComment.getCommentType(); getItemViewType maps each one directly
     * to a layout.
     */
    public static final int VIEW_TYPE_TEXT_COMMENT_REPLY    = 0;
    public static final int VIEW_TYPE_VOICE_COMMENT_REPLY   = 1;

    private ArrayList<ReplyComment> replyComments = new ArrayList<>();
    private ICommentInteractionListener mListener;
    /**
     * A single player shared by every voice row; stopPlaying sets it back to null after releasing
     * it.
     */
    private MediaPlayer mPlayer;

    Context mContext;
    /**
     * True from a successful startPlaying until stopPlaying; the play button checks it to know
     * whether another clip must be stopped first.
     */
    private boolean isPlaying = false;

    /**
     * The caller's list is used directly, not copied; addReplyComment, onPostReplyComment and
     * removeItem change it and notify the view.
     */
    public ReplyCommentAdapter(Context mContext, ArrayList<ReplyComment> replyComments){
        this.replyComments = replyComments;
        this.mContext = mContext;

    }



    /**
     * Any type other than 0 or 1 falls to the base implementation, which returns 0, so that reply
     * is drawn with the text layout.
     */
    @Override
    public int getItemViewType(int position) {
        switch (replyComments.get(position).getCommentType()){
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
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Each view type inflates its own layout, and both holders look up the same ids in it.
        switch (viewType){
            case VIEW_TYPE_TEXT_COMMENT_REPLY:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_reply_comment, parent, false);
                return new TextCommentHolder(view);
            case VIEW_TYPE_VOICE_COMMENT_REPLY:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_voice_reply_comment, parent, false);
                return new VoiceCommentHolder(view);
        }
        return null;

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's view type, which matches the type getItemViewType returned
        // for this position.
        switch (holder.getItemViewType()){
            case VIEW_TYPE_TEXT_COMMENT_REPLY:
                onBindTextComment(((TextCommentHolder)holder), position);
                break;
            case VIEW_TYPE_VOICE_COMMENT_REPLY:
                onBindVoiceComment((VoiceCommentHolder)holder, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return replyComments.size();
    }


    /**
     * Appends at the end and notifies only that slot; with 3 replies, the new one goes to index 3.
     */
    public void addReplyComment(ReplyComment replyComment){
        replyComments.add(replyComment);
        notifyItemInserted(replyComments.size()-1);
    }

    /**
     * Sets the time on the last reply, which addReplyComment appended while posting. The list must
     * not be empty, or get(-1) throws. The whole list is rebound, not just that row.
     */
    public void onPostReplyComment(String commentTime){
        replyComments.get(replyComments.size()-1).setCommentTime(commentTime);
        notifyDataSetChanged();
    }


    private void onBindTextComment(TextCommentHolder holder, int position){
        ReplyComment replyComment = replyComments.get(position);
        // An empty image name loads the default avatar. Otherwise the name is appended to the
        // image base URL, with the same avatar used if loading fails.
        if (replyComment.getUserProfileImage().isEmpty()){
            Glide.with(mContext).load(R.drawable.ic_default_profile).into(holder.ivProfile);
        }else {
            Glide.with(mContext).load("http://app-host.example/admin/user_images/" + replyComment.getUserProfileImage()).error(R.drawable.ic_default_profile).into(holder.ivProfile);
        }

        holder.tvUsername.setText(replyComment.getUserName());
        // The stored text goes through CommonUtils.onEmojiWithTextDecode before it is shown.
        holder.tvComment.setText(CommonUtils.onEmojiWithTextDecode(replyComment.getUserComment()));

        String commentTime = replyComment.getCommentTime();
        // The placeholders "Posting..." and "1s" are shown as they are. Any other value is treated
        // as a timestamp and shortened by CommonUtils.getTimestampShort.
        if(commentTime.equals("Posting...") || commentTime.equals("1s")){
            holder.tvTime.setText(commentTime);
        } else {
            holder.tvTime.setText(CommonUtils.getTimestampShort(replyComment.getCommentTime()));
        }
    }

    private void onBindVoiceComment(final VoiceCommentHolder holder, final int position){
        ReplyComment replyComment = replyComments.get(position);
        if (replyComment.getUserProfileImage().isEmpty()){
            Glide.with(mContext).load(R.drawable.ic_default_profile).into(holder.ivProfile);
        }else {
            Glide.with(mContext).load("http://app-host.example/admin/user_images/" + replyComment.getUserProfileImage()).error(R.drawable.ic_default_profile).into(holder.ivProfile);
        }

        holder.tvUsername.setText(replyComment.getUserName());

        // The reply's own playing flag decides this row's state, not the adapter-wide one, so
        // recycled holders redraw correctly after notifyItemChanged.
        if (replyComment.isPlaying()) {
            holder.ivPlay.setImageResource(R.drawable.pause_btn);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // On API 19 and newer, the change in the seek bar's visibility is animated.
                TransitionManager.beginDelayedTransition((ViewGroup) holder.itemView);
            }
            holder.seekBar.setVisibility(View.VISIBLE);
            // Starts the 100 ms refresh loop that reads the shared player for this holder.
            holder.seekUpdation(holder);
        } else {
            // Cancels this holder's pending refresh, so a row that stopped playing no longer
            // updates its hidden seek bar.
            holder.mHandler.removeCallbacks(holder.runnable);
            holder.ivPlay.setImageResource(R.drawable.play_btn);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                TransitionManager.beginDelayedTransition((ViewGroup) holder.itemView);
            }
            holder.seekBar.setVisibility(View.GONE);
        }

        String commentTime = replyComment.getCommentTime();
        if(commentTime.equals("Posting...") || commentTime.equals("1s")){
            holder.tvTime.setText(commentTime);
        } else {
            holder.tvTime.setText(CommonUtils.getTimestampShort(replyComment.getCommentTime()));
        }

    }

    /**
     * With no listener set, profile taps and long presses do nothing.
     */
    public void setClickListener(ICommentInteractionListener mListener){
        this.mListener = mListener;
    }



    /**
     * Removes the item at the position and notifies only that slot; later items move down by one
     * index.
     */
    public void removeItem(int position) {
        replyComments.remove(position);
        notifyItemRemoved(position);
    }


    /**
     * A text row: tapping the profile picture or the name opens the profile, and a long press on
     * the reply body reports that reply.
     */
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
        public boolean onLongClick(View view) {
            int position = getAdapterPosition();
            // A holder that is being removed or not yet laid out has no adapter position, so the
            // press is ignored.
            if (position == RecyclerView.NO_POSITION) return false;
            ReplyComment clickedComment = replyComments.get(position);
            switch (view.getId()){
                case R.id.layout_reply_comment:
                    if (mListener != null) {
                        mListener.onLongClickComment(position, clickedComment.getUserId(), clickedComment.getReplyCommentId(), true);
                    }
            }
            // Returning false leaves the long press unconsumed.
            return false;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.tv_username:
                case R.id.iv_profile:
                    if (mListener != null)
                        mListener.onClickProfile(getAdapterPosition(), replyComments.get(getAdapterPosition()).getUserId());
                    break;
            }
        }
    }


    /**
     * A voice row: adds a play button and a seek bar driven by the adapter's shared player.
     */
    public class VoiceCommentHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private CircleImageView ivProfile;
        private TextView tvUsername, tvReplyTo, tvComment, tvTime;
        private SeekBar seekBar;
        private ImageView ivPlay;
        private ViewGroup layoutReplyComment;

        /**
         * A Handler created with no arguments binds to the looper of the thread that builds the
         * holder, which RecyclerView does on the UI thread, so posted refreshes run there.
         */
        private Handler mHandler = new Handler();
        /**
         * The holder that the runnable refreshes; each seekUpdation call sets it.
         */
        private VoiceCommentHolder voiceCommentHolder;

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
            // Registers the seek bar listener once per holder.
            manageSeekBar(this);

        }

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                // There are four cases. If a clip is active and this row is the one playing, the
                // clip stops and the row is marked paused. If a clip is active and another row is
                // tapped, the old clip stops, every flag is cleared, and this row is marked and
                // started. If nothing is active, the tap switches this row's flag, starts or stops
                // playback to match, and rebinds the row.
                case R.id.iv_play:
                    int position = getAdapterPosition();
                    ReplyComment clickComment = replyComments.get(position);
                    if (isPlaying) {
                        stopPlaying();
                        if (clickComment.isPlaying()) {
                            clickComment.setPlaying(false);
                            notifyItemChanged(position);
                        } else {
                            // Clears the old row's flag, so rebinding that row removes its pause
                            // icon and seek bar.
                            markAllPaused();
                            clickComment.setPlaying(true);
                            notifyItemChanged(position);
                            startPlaying(clickComment, position);
                        }
                    } else {

                        if (clickComment.isPlaying()) {
                            clickComment.setPlaying(false);
                            stopPlaying();
                            Log.d(TAG, "isPlayin: True");
                        } else {
                            clickComment.setPlaying(true);
                            startPlaying(clickComment, position);
                            Log.d(TAG, "isPlayin: False");
                        }

                        notifyItemChanged(position);
                    }
                    break;

                case R.id.tv_username:
                case R.id.iv_profile:
                    if (mListener != null)
                        mListener.onClickProfile(getAdapterPosition(),
                                replyComments.get(getAdapterPosition()).getUserId());
                    break;
            }
        }

        @Override
        public boolean onLongClick(View view) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return false;
            ReplyComment clickedComment = replyComments.get(position);
            switch (view.getId()){
                case R.id.layout_reply_comment:
                    if (mListener != null) {
                        mListener.onLongClickComment(position, clickedComment.getUserId(), clickedComment.getReplyCommentId(), true);
                    }
            }
            return false;
        }
         /**
          * Only changes made by the user (b is true) seek the shared player. The setProgress calls
          * in seekUpdation arrive with b false, so they do not feed back into seekTo.
          */
         public void manageSeekBar(final VoiceCommentHolder hMessage) {
            hMessage.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    if (mPlayer != null && b) {
                        mPlayer.seekTo(i);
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
        // Refreshes the seek bar of the playing holder every 100 ms
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                seekUpdation(voiceCommentHolder);
            }
        };

        /**
         * Stores the holder so the runnable can pass it back, copies the player's position and
         * duration into the seek bar while it plays, and posts itself again after 100 ms while a
         * player exists. Any earlier pending post is removed first.
         */
        private void seekUpdation(VoiceCommentHolder holder) {
            voiceCommentHolder = holder;
            mHandler.removeCallbacks(runnable);
            if (mPlayer != null && mPlayer.isPlaying()) {
                int mCurrentPosition = mPlayer.getCurrentPosition();
                holder.seekBar.setMax(mPlayer.getDuration());
                holder.seekBar.setProgress(mCurrentPosition);
            }
            if (mPlayer != null) {
                mHandler.postDelayed(runnable, 100);
            }
        }

        /**
         * Releases and clears the shared player and the adapter's flag. Any exception from release
         * is printed and both fields are still reset, so a call with no player simply resets them.
         */
        private void stopPlaying() {
            try {
                mPlayer.release();
            }catch (Exception e){
                e.printStackTrace();

            }
            mPlayer = null;
            isPlaying = false;
        }

        /**
         * The stream is prepared asynchronously and playback starts once it is ready. The
         * data source is the comment text appended to the base URL.
         */
        private void startPlaying(final ReplyComment voiceComment, final int position) {
            mPlayer = new MediaPlayer();
            try {
                // If setDataSource throws an IOException, the reply's flag and the shared player
                // are reset and isPlaying stays false.
                mPlayer.setDataSource("http://app-host.example/admin/user_images/" + voiceComment.getUserComment());
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.start();
                        // Sets the maximum on the seek bar of the holder whose button started
                        // playback.
                        seekBar.setMax(mediaPlayer.getDuration());
                    }
                });
                mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                        Log.e(TAG, "startPlaying: playback failed");
                        voiceComment.setPlaying(false);
                        stopPlaying();
                        notifyItemChanged(position);
                        return true;
                    }
                });
                mPlayer.prepareAsync();
            } catch (IOException e) {
                Log.e(TAG, "startPlaying: prepare() failed");
                voiceComment.setPlaying(false);
                stopPlaying();
                return;
            }

            // Set only after prepareAsync has been queued without an IOException.
            isPlaying = true;
            // On completion the player is released, and the row is marked as not playing and
            // rebound at the position captured when playback started, so it shows the play icon again.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    stopPlaying();
                    voiceComment.setPlaying(false);
                    notifyItemChanged(position);
                }
            });
        }

        /**
         * Clears every reply's playing flag and rebinds the whole list, so only the row the caller
         * marks next shows as playing.
         */
        private void markAllPaused() {
            for (int i=0; i<replyComments.size(); i++){
                replyComments.get(i).setPlaying(false);
            }
            notifyDataSetChanged();
        }

    }

}
