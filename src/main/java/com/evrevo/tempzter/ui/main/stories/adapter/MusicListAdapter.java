/*
 * Shows a scrollable list of ItemMusicList rows, each with a decoded title, a play button and an
 * add button, and forwards taps to one OnItemClickListener. The play button calls onPauseMusic
 * when the item reports isPlaying and onPlayMusic otherwise. The adapter never changes that flag
 * itself, so the listener has to update it for the next tap to toggle. The listener must be set
 * before any button is tapped, because the click handlers call it without a null check.
 */
package com.evrevo.tempzter.ui.main.stories.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.ui.main.stories.data.ItemMusicList;

import java.util.ArrayList;
import java.util.List;

public class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.ViewHolder> {

    private Drawable drawablePlayButton;
    private Drawable drawablePauseButton;
    private int selectedItem;
    private LayoutInflater mInflater;
    private OnItemClickListener mListener;
    Context mContext;
    List<ItemMusicList> mMusicList = new ArrayList<>();

    private boolean isPlay = false;

    public MusicListAdapter(Context context, ArrayList<ItemMusicList> data) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        // Keeps the caller's list rather than a copy, so later edits to it appear only after the
        // usual RecyclerView notify calls.
        this.mMusicList = data;

        // load play/pause drawable image button
        this.drawablePauseButton = context.getResources().getDrawable(R.drawable.pause_btn);
        this.drawablePlayButton = context.getResources().getDrawable(R.drawable.play_btn);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Each callback receives the tapped row's view and adapter position with the item's id and
     * URL. onMusicSelected also gets the raw title, not the Uri-decoded one shown in the row.
     */
    public interface OnItemClickListener {

        public void onPlayMusic(View view, int position, String musicId, String musicUri);

        public void onPauseMusic(View view, int position, String musicId, String musicUri);

        public void onMusicSelected(View view, int position, String musicId, String musicTitle, String musicUri);

    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.tyz_item_music_list, parent, false);

        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    // binds the data to textview in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ItemMusicList itemMusicList = mMusicList.get(position);

        // Percent-encoded titles are decoded for display, so "My%20Song" is shown as "My Song".
        holder.textViewMusicTitle.setText(Uri.decode(itemMusicList.getMusicTitle()));
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mMusicList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a holder is never rebound
        // to a different position and each new position gets a freshly inflated row.
        return position;
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageViewPlayButton;
        ImageView imageViewAddButton;
        TextView textViewMusicTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            imageViewPlayButton = itemView.findViewById(R.id.imageView_play_music_button);
            imageViewAddButton = itemView.findViewById(R.id.imageView_add_music_button);
            textViewMusicTitle = itemView.findViewById(R.id.textView_music_title);
            imageViewPlayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time instead of being stored at bind time, so it
                    // reflects inserts or removals above this row.
                    int position = getAdapterPosition();
                    // A tap can arrive while the row is being removed or before layout settles,
                    // when the position is NO_POSITION (-1). Returning here avoids indexing the
                    // list with it.
                    if (position == RecyclerView.NO_POSITION) return;
                    ItemMusicList itemMusicList = mMusicList.get(position);
                    if (itemMusicList.isPlaying()) {
                            mListener.onPauseMusic(itemView, position, itemMusicList.getMusicId(), itemMusicList.getMusicUrl());
                    } else {
                            mListener.onPlayMusic(itemView, position, itemMusicList.getMusicId(), itemMusicList.getMusicUrl());
                    }
                }
            });
            imageViewAddButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    ItemMusicList itemMusicList = mMusicList.get(position);
                    mListener.onMusicSelected(itemView, position, itemMusicList.getMusicId(), itemMusicList.getMusicTitle(), itemMusicList.getMusicUrl());
                    Log.e("STAGE","ON ADAPTER CLICK");
                    Log.e("mMusicData path",""+itemMusicList.getMusicUrl());
                    Log.e("mMusicData music_id",""+itemMusicList.getMusicId());
                    Log.e("mMusicData music_title",""+itemMusicList.getMusicTitle());

                }
            });
        }

    }

}
