/*
 * Shows a list of User objects in a RecyclerView, one circular profile image per user. For each
 * position, onBindViewHolder chooses the image source and attaches a click handler. That handler
 * passes the position to an OnItemClickListener set later through setOnItemClickListener, and a
 * click before any listener is set does nothing. The adapter keeps a reference to the
 * constructor's list, so changes to that list appear once the owner notifies the adapter.
 */
package com.evrevo.tempzter.ui.main.profile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evrevo.tempzter.R;
import com.evrevo.tempzter.common_interfaces.OnItemClickListener;
import com.evrevo.tempzter.pojo.User;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class MutualFriendsAdapter extends RecyclerView.Adapter<MutualFriendsAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<User> mutualFriendsList = new ArrayList<>();
    // allows clicks events to be caught
    private OnItemClickListener onItemClickListener;

    // data is passed into the constructor
    public MutualFriendsAdapter(Context context, ArrayList<User> feedArrayList) {
        // Keeps the caller's list object itself instead of the empty default list, without copying
        // it.
        this.mutualFriendsList = feedArrayList;
        this.mContext = context;
    }

    @Override
    public MutualFriendsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_mutual_friends, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MutualFriendsAdapter.ViewHolder holder, final int position) {
        final User data = mutualFriendsList.get(position);

        // An empty image name loads the bundled default drawable. Otherwise the name is appended
        // to the image base URL, and the same default drawable is shown if loading fails. isEmpty
        // needs getUserProfileImage to return a non-null value.
        if (data.getUserProfileImage().isEmpty()) {
            Glide.with(mContext).load(R.drawable.ic_default_profile).into(holder.ivProfile);
        } else {
            String s = "http://media.example/admin/user_images/" + data.getUserProfileImage();
            Glide.with(mContext).load(s).error(R.drawable.ic_default_profile).into(holder.ivProfile);
        }


        // OnClick Listener
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional. The position reported is the one captured when the row
                // was bound.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view, position);
                }
            }
        });
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mutualFriendsList.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView ivProfile;

        public ViewHolder(View itemView) {
            super(itemView);
            ivProfile = itemView.findViewById(R.id.iv_profile);
        }
    }

    // Event Listener
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
