/*
 * Lists users to share a post with, using one layout for every row, chosen by the constructor's
 * userViewType. Creating a small-layout row turns selection off. With the normal layout, tapping a
 * row flips that user's selected flag and tick and reports the tap to the OnItemClickListener.
 * getFilter narrows the shown list by a case-insensitive username match. The two getters read the
 * full list, so selections hidden by a filter still count.
 */
package com.evrevo.tempzter.ui.main.home.posts.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evrevo.tempzter.R;
import com.evrevo.tempzter.common_interfaces.OnItemClickListener;
import com.evrevo.tempzter.pojo.User;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class PostsShareAdapter extends RecyclerView.Adapter<PostsShareAdapter.ViewHolder>
        implements Filterable {

    public static final int VIEW_TYPE_SMALL_USER_UI = 0;
    public static final int VIEW_TYPE_NORMAL_USER_UI = 1;
    private Context mContext;
    private ArrayList<User> shareUserList = new ArrayList<>();
    /**
     * Starts as the same list object as shareUserList and is what the rows display; a filter later
     * replaces it.
     */
    private ArrayList<User> shareUserListFiltered = new ArrayList<>();
    private int userViewType;
    /**
     * Starts true and turns false for good the first time a small-layout holder is created.
     */
    private boolean isSelectable = true;
    private OnItemClickListener onItemClickListener;

    public PostsShareAdapter(Context context, ArrayList<User> shareUserList, int userViewType) {
        mContext = context;
        this.shareUserList = shareUserList;
        this.shareUserListFiltered = shareUserList;
        this.userViewType = userViewType;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Switches on the adapter's userViewType, not the per-row viewType argument; any value
        // other than 0 or 1 returns null.
        switch (userViewType) {
            case VIEW_TYPE_SMALL_USER_UI:
                View smallUserLayout = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_share_user_small, viewGroup, false);
                isSelectable = false;
                return new PostsShareAdapter.ViewHolder(smallUserLayout);

            case VIEW_TYPE_NORMAL_USER_UI:
                View normalUserLayout = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_share_user, viewGroup, false);
                return new PostsShareAdapter.ViewHolder(normalUserLayout);

            default:
                break;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull PostsShareAdapter.ViewHolder holder, int position) {
        // The position indexes the filtered list, not the full one.
        User user = shareUserListFiltered.get(position);

        holder.tvUsername.setText(user.getUserName());
        holder.tvUsername.setText(user.getUserName());
        if (user.getUserProfileImage().isEmpty()) {
            Glide.with(mContext)
                    .load(R.drawable.ic_default_profile)
                    .into(holder.ivProfile);
        } else {
            Glide.with(mContext)
                    .load("http://app-backend.example/admin/user_images/" + user.getUserProfileImage())
                    .error(R.drawable.ic_default_profile)
                    .into(holder.ivProfile);
        }
        // Non-selectable rows get no click listener and their tick is left as the layout sets it.
        if (isSelectable) {
            holder.ivSelectTick.setVisibility(user.isSelected() ? View.VISIBLE : View.GONE);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag lives on the User object, which both lists hold, so the selection
                    // survives filtering.
                    user.setSelected(!user.isSelected());
                    holder.ivSelectTick.setVisibility(user.isSelected() ? View.VISIBLE : View.GONE);

                    if (onItemClickListener != null) {
                        // The position captured at bind time is an index into the list shown then,
                        // which a later filter may change.
                        onItemClickListener.onItemClick(v, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return shareUserListFiltered.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        CircleImageView ivProfile;
        ImageView ivSelectTick;
        TextView tvUsername;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivSelectTick = itemView.findViewById(R.id.iv_select_tick);
            ivProfile = itemView.findViewById(R.id.iv_profile);
            tvUsername = itemView.findViewById(R.id.tv_username);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                FilterResults filterResults = new FilterResults();
                // An empty query restores the full list.
                if (charString.isEmpty()) {
                    filterResults.values = shareUserList;
                } else {
                    ArrayList<User> filteredList = new ArrayList<>();
                    for (User shareUser : shareUserList) {
                        // Both sides are lowercased, so the query "an" matches "Dana" and "ANNA".
                        if (shareUser.getUserName().toLowerCase().contains(charString.toLowerCase()))
                            filteredList.add(shareUser);
                    }
                    filterResults.values = filteredList;
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread after filtering, swapping the shown list before redrawing.
                shareUserListFiltered = (ArrayList<User>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Converts each selected user's profile id with Integer.valueOf, so the result holds one
     * number per selected user, in full-list order.
     */
    public ArrayList<Integer> getSelectedItems() {
        ArrayList<Integer> userIds = new ArrayList<>();

        for (User user : shareUserList) {
            if (user.isSelected())
                userIds.add(Integer.valueOf(user.getUserProfileId()));
        }
        return userIds;
    }

    public ArrayList<User> getSelectedUser() {
        ArrayList<User> users = new ArrayList<>();

        for (User user : shareUserList) {
            if (user.isSelected())
                users.add(user);
        }
        return users;
    }

}
