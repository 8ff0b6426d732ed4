/*
 * Binds media file paths to grid cells. Each cell loads its thumbnail with Glide from the path,
 * and a parallel list of selection flags decides whether the cell shows its check mark. Both lists
 * are indexed by position.
 */
package com.evrevo.tempzter.ui.main.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evrevo.tempzter.R;

import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MyViewHolder> {
    private List<String> mediaPathList;
    private Context context;
    private List<Boolean> selected;

    /**
     * Caches the thumbnail, the two selection indicators and the frame of one cell.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView check;
        public ImageView imageunchecked;
        public FrameLayout layout_gallery;
        public ImageView thumbnail;

        public MyViewHolder(View view) {
            super(view);
            this.thumbnail = (ImageView) view.findViewById(R.id.image);
            this.check = (ImageView) view.findViewById(R.id.imageSelected);
            this.imageunchecked = (ImageView) view.findViewById(R.id.imageunchecked);
            this.layout_gallery = (FrameLayout) view.findViewById(R.id.layout_gallery);
        }
    }

    /**
     * Keeps the given lists themselves. selected must be at least as long as mediaPathList, because
     * both are indexed by position.
     */
    public MediaAdapter(List<String> mediaPathList, List<Boolean> selected, Context context) {
        this.mediaPathList = mediaPathList;
        this.context = context;
        this.selected = selected;
    }

    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_new, parent, false));
    }

    public void onBindViewHolder(MyViewHolder holder, int position) {
        Glide.with(this.context).load("file://" + this.mediaPathList.get(position)).centerCrop().placeholder(R.drawable.placeholder_image).into(holder.thumbnail);
        // A selected position shows the check image.
        if (this.selected.get(position).equals(Boolean.valueOf(true))) {
            holder.check.setVisibility(View.VISIBLE);
            holder.imageunchecked.setVisibility(View.GONE);
            return;
        }
        // imageunchecked is hidden in both branches, so an unselected cell shows only its
        // thumbnail.
        holder.check.setVisibility(View.GONE);
        holder.imageunchecked.setVisibility(View.GONE);
    }

    /**
     * The item count follows mediaPathList only.
     */
    public int getItemCount() {
        return this.mediaPathList.size();
    }
}
