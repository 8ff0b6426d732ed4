/*
 * Lists users to share with, filtered by a name search, in one of two fixed layouts chosen at
 * construction. The adapter keeps the full list and the list on screen; both start as the same
 * list, and the filter replaces only the one on screen. In the normal layout, a tap toggles the
 * user's selected flag and tick. That flag lives on the User object, so a choice survives
 * filtering, and the selection getters read it back from the full list. The small layout turns
 * selection off.
 */
package com.evrevo.tempzter.ui.main.home.stories.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evrevo.tempzter.R;
import com.evrevo.tempzter.common_interfaces.OnItemClickListener;
import com.evrevo.tempzter.pojo.User;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ViewHolder> implements Filterable {
    public static final int VIEW_TYPE_SMALL_USER_UI  = 0;
    public static final int VIEW_TYPE_NORMAL_USER_UI = 1;

    /**
     * The full list, which the filter and the selection getters read.
     */
    private ArrayList<User> shareUserList;

    /**
     * The list on screen; positions used in binding and clicks refer to this list.
     */
    private ArrayList<User> shareUserListFiltered;
    private Context mContext;
    private OnItemClickListener onItemClickListener;
    /**
     * The layout for every row, fixed at construction; onCreateViewHolder ignores the per-item
     * view type.
     */
    private int userViewType;
    /**
     * Set to false when the first small-layout holder is created, before any row is bound, so
     * small rows show no tick and ignore taps.
     */
    private boolean isSelectable = true;

    public ShareAdapter(Context mContext, ArrayList<User> users, int viewType){
        this.mContext = mContext;
        this.shareUserList = users;
        this.shareUserListFiltered = users;
        this.userViewType = viewType;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final User shareUser = shareUserListFiltered.get(position);
        holder.tvUsername.setText(shareUser.getUserName());
        if (shareUser.getUserProfileImage().isEmpty()){
            Glide.with(mContext).load(R.drawable.ic_default_profile).into(holder.ivProfile);
        }else {
            Glide.with(mContext).load("http://app-host.example/admin/user_images/" + shareUser.getUserProfileImage()).error(R.drawable.ic_default_profile).into(holder.ivProfile);
        }

        if (isSelectable) {
            holder.ivSelectTick.setVisibility(shareUser.isSelected() ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tick is updated in place without notifying the adapter; the listener
                    // then gets the row's position in the list on screen.
                    shareUser.setSelected(!shareUser.isSelected());
                    holder.ivSelectTick.setVisibility(shareUser.isSelected() ? View.VISIBLE : View.GONE);
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(view, position);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return shareUserListFiltered.size();
    }


    @Override
    public ShareAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (userViewType) {
            case VIEW_TYPE_NORMAL_USER_UI:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_user, parent, false);
                return new ViewHolder(view);

            case VIEW_TYPE_SMALL_USER_UI:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_user_small, parent, false);
                isSelectable = false;
                return new ViewHolder(view);
        }

        return null;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivSelectTick;
        CircleImageView ivProfile;
        TextView tvUsername;

        public ViewHolder(View itemView) {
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
                ArrayList<User> result;
                // An empty query restores the full list. Otherwise a user matches when the
                // lowercased query is a substring of the lowercased name; "an" matches both "Jan"
                // and "ANNA".
                if (charString.isEmpty()) {
                    result = shareUserList;
                } else {
                    ArrayList<User> filteredList = new ArrayList<>();

                    for (User row : shareUserList) {
                        if (row.getUserName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }

                    result = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // This cast is unchecked, but performFiltering always stores an ArrayList of User.
                shareUserListFiltered = (ArrayList<User>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Returns the profile ids of selected users in full-list order, including users hidden by the
     * current filter.
     */
    public ArrayList<Integer> getSelectedItems(){
        ArrayList<Integer> selectedUserId = new ArrayList<>();
        for (User user: shareUserList){
            if (user.isSelected()){
                selectedUserId.add(Integer.valueOf(user.getUserProfileId()));
            }
        }
        return selectedUserId;
    }

    /**
     * Runs the same scan as getSelectedItems but returns the User objects themselves.
     */
    public ArrayList<User> getSelectedUser(){
        ArrayList<User> selectedUsers = new ArrayList<>();
        for (User user: shareUserList){
            if (user.isSelected()){
                selectedUsers.add(user);
            }
        }

        return selectedUsers;
    }

}
