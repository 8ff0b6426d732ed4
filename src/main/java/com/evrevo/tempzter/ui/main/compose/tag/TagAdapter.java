/*
 * Shows users in a RecyclerView, each row with name, username and profile picture, and reports row
 * taps through OnItemClick. A Filter narrows the shown rows by a case-insensitive username
 * substring. onBindViewHolder and getItemCount read the filtered list, while each filter pass
 * starts from the full list given to the constructor. The row layout is chosen once, from the view
 * type passed to the constructor.
 */
package com.evrevo.tempzter.ui.main.compose.tag;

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
import com.evrevo.tempzter.pojo.User;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.ViewHolder> implements Filterable {

    /**
     * Values accepted for userViewType: the small row layout or the normal one.
     */
    public static final int VIEW_TYPE_SMALL_USER_UI = 0;
    public static final int VIEW_TYPE_NORMAL_USER_UI = 1;
    private Context mContext;
    private OnItemClick onItemClick;
    private ArrayList<User> shareUserList = new ArrayList<>();
    /**
     * The list actually displayed. It starts as the same object as shareUserList and is replaced
     * by each filter result.
     */
    private ArrayList<User> shareUserListFiltered = new ArrayList<>();
    private int userViewType;

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public TagAdapter(Context mContext, ArrayList<User> shareUserList, int userViewType) {
        this.mContext = mContext;
        this.shareUserList = shareUserList;
        // Both fields refer to the caller's list object, so until a filter runs, the caller's
        // changes to it show up here after a notify.
        this.shareUserListFiltered = shareUserList;
        this.userViewType = userViewType;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Switches on the constructor's userViewType, not on the viewType argument, so every row
        // uses the same layout.
        switch (userViewType){
            case VIEW_TYPE_SMALL_USER_UI:
                View smallView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_share_user_small, parent, false);
                return new ViewHolder(smallView);
            case VIEW_TYPE_NORMAL_USER_UI:
                View normalView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_share_user, parent, false);
                return new ViewHolder(normalView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final @NonNull ViewHolder holder, final int position) {
        User shareUser = shareUserListFiltered.get(position);
        holder.tvName.setText(shareUser.getName());
        holder.tvUsername.setText(shareUser.getUserName());

        // An empty image name loads the default profile drawable. Otherwise the name is appended
        // to a remote base path, and the default drawable is shown if loading fails.
        if (shareUser.getUserProfileImage().isEmpty()) {
            Glide.with(mContext).load(R.drawable.ic_default_profile).into(holder.ivProfile);
        } else {
            Glide.with(mContext).load("http://media.example/admin/user_images/" + shareUser.getUserProfileImage())
                    .error(R.drawable.ic_default_profile).into(holder.ivProfile);
        }

        // The click reports the user at the bound position, read from the filtered list as it
        // stands when the row is clicked.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClick != null)
                    onItemClick.onClick(view, shareUserListFiltered.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return shareUserListFiltered.size();
    }

    @Override
    public Filter getFilter() {
        // As Filter arranges, performFiltering runs on a worker thread and publishResults runs on
        // the main thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<User> resultList;
                // An empty query restores the full list object itself, not a copy.
                if (charString.isEmpty()) {
                    resultList = shareUserList;
                } else {
                    ArrayList<User> filteredList = new ArrayList<>();
                    for (User user : shareUserList) {

                        // Both sides are lowercased, so the query "An" matches the username
                        // "joANna".
                        if (user.getUserName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(user);
                        }
                    }
                    resultList = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The whole displayed list is swapped and every row is rebound.
                shareUserListFiltered = (ArrayList<User>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Callback for a tapped row, given the clicked view and the row's user.
     */
    public interface OnItemClick {
        void onClick(View view, User shareTagDataModel);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivSelectTick;
        CircleImageView ivProfile;
        TextView tvName, tvUsername;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivSelectTick = itemView.findViewById(R.id.iv_select_tick);
            ivProfile = itemView.findViewById(R.id.iv_profile);
            tvName = itemView.findViewById(R.id.tv_name);
            tvUsername = itemView.findViewById(R.id.tv_details);
        }
    }
}
