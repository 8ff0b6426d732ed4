/*
 * Shows a list of profiles, each row with a username and a round avatar loaded by Picasso from the
 * user_images URL. A tap on the row or on its follow button is forwarded to
 * RcsearchItemclickLIstener with the bind-time position and that profile's user id. The adapter
 * keeps the list passed to its constructor, so removeItem also removes from the caller's list.
 */
package com.evrevo.tempzter.ui.main.explore.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.pojo.ExploreRCProfile;
import com.evrevo.tempzter.ui.main.explore.RcsearchItemclickLIstener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ExploreRCProfileAdapter extends RecyclerView.Adapter<ExploreRCProfileAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private RcsearchItemclickLIstener onSearchItemClickListener;
    Context mContext;
    String search_userid;
    ArrayList<ExploreRCProfile> list = new ArrayList<>();


    // data is passed into the constructor
    public ExploreRCProfileAdapter(Context context, ArrayList<ExploreRCProfile> list) {
        // Keeps a reference to the caller's list, not a copy; changes made by either side are seen
        // by both.
        this.list = list;
        this.mContext = context;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Once attached, images load with the RecyclerView's context instead of the one given to
        // the constructor.
        mContext = recyclerView.getContext();
    }

    // allows clicks events to be caught
    public void setClickListener(RcsearchItemclickLIstener itemClickListener) {
        // Must be set before any tap, since both click handlers call it without a null check.
        this.onSearchItemClickListener = itemClickListener;
    }

    // inflates the row layout from xml when needed
    @Override
    public ExploreRCProfileAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_explore_profiles, parent, false);
        return new ExploreRCProfileAdapter.ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(final ExploreRCProfileAdapter.ViewHolder holder, final int position) {
        final ExploreRCProfile data=list.get(position);
        holder.tvusername.setText(data.getUsername());
        // Overwritten on every bind, so it ends up holding the id of whichever row was bound last,
        // not the tapped one.
        search_userid = data.getUserId();
        Picasso.with(mContext).
                load("http://media.example/admin/user_images/"+data.getUserProfileImage()).error(R.drawable.ic_default_profile).placeholder(R.drawable.ic_default_profile)
                .into(holder.ivCoverImage);

        // Both handlers capture position and data at bind time. They stay correct after removeItem
        // only because that method rebinds all rows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSearchItemClickListener.onClickRCProfile(v, position, data.getUserId());

                    }

                });

                holder.btn_follow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        onSearchItemClickListener.onClickFollow(v, position, data.getUserId());
                    }
                });



    }



    // total number of rows
    @Override
    public int getItemCount() {
        return list.size();
    }

    public void removeItem(int position) {
        list.remove(position);
        notifyItemRemoved(position);
        // Called after notifyItemRemoved so that every visible row is rebound and its click
        // handlers get the shifted positions. For example, after removing row 1, the old row 2 is
        // rebound as position 1.
        notifyDataSetChanged();

    }




    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder  {
        TextView tvusername;
        CircleImageView ivCoverImage;
        Button btn_follow;


        public ViewHolder(View itemView) {
            super(itemView);
            tvusername=itemView.findViewById(R.id.tvusername);
            ivCoverImage=itemView.findViewById(R.id.iv_cover_img);
            btn_follow=itemView.findViewById(R.id.btn_follow);

        }


    }

}
