/*
 * Shows mutual-friend records in a RecyclerView, one row each with a profile image, name and
 * username, and filters them by username. The constructor points both the full list and the shown
 * list at the same passed-in list. getFilter returns a Filter: performFiltering runs on a worker
 * thread and builds a case-insensitive substring match, and publishResults swaps in the result and
 * redraws. Binding, counting and click payloads all read mFilteredList, so adapter positions
 * always index the filtered view. Row taps go to the listener set through setOnItemClickListener.
 */
package com.evrevo.tempzter.ui.main.notification.mutual_friends.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.ui.main.notification.mutual_friends.model.ModelMutualFriends;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class MutualAdapter extends RecyclerView.Adapter<MutualAdapter.ViewHolder> implements Filterable {

    private ArrayList<ModelMutualFriends> mutualFriendsList = new ArrayList<>();
    private ArrayList<ModelMutualFriends> mFilteredList = new ArrayList<>();
    private OnClickListener onItemClickListener;
    private Context mContext;

    public MutualAdapter(Context context, ArrayList<ModelMutualFriends> mutualFriends) {
        // Both fields refer to one list object, so the unfiltered state shares its items with the
        // caller's list.
        this.mutualFriendsList = mutualFriends;
        this.mFilteredList = mutualFriends;
        this.mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mutual, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // position indexes the filtered list, not mutualFriendsList.
        final ModelMutualFriends modelMutualFriends = mFilteredList.get(position);
        // The image URL is the fixed base path plus the record's image name; if the load fails,
        // the default profile drawable is shown.
        Picasso.with(mContext)
                .load("http://media.example/admin/user_images/" + modelMutualFriends.getImage())
                .error(R.drawable.ic_default_profile)
                .into(holder.ivProfile);
        holder.tv_name.setText(modelMutualFriends.getName());
        holder.tv_user_name.setText(modelMutualFriends.getUsername());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps made before setOnItemClickListener is called reach no listener and are
                // dropped.
                if (MutualAdapter.this.onItemClickListener != null) {
                    onItemClickListener.onItemClick(modelMutualFriends);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }

    public void setOnItemClickListener(OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnClickListener {
        void onItemClick(ModelMutualFriends modelMutualFriends);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView ivProfile;
        private TextView tv_name, tv_user_name;

        public ViewHolder(View itemView) {
            super(itemView);
            ivProfile = itemView.findViewById(R.id.iv_profile);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_user_name = itemView.findViewById(R.id.tv_user_name);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<ModelMutualFriends> result;
                // An empty query returns the full list object itself, so the unfiltered view is
                // restored without copying.
                if (charString.isEmpty()) {
                    result = mutualFriendsList;
                } else {
                    ArrayList<ModelMutualFriends> filteredList = new ArrayList<>();
                    for (ModelMutualFriends listItem : mutualFriendsList) {
                        // Both sides are lowercased, so the query "An" matches the username
                        // "joann".
                        if (listItem.getUsername().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(listItem);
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
                // filterResults.values is always the ArrayList built in performFiltering, so the
                // cast holds.
                mFilteredList = (ArrayList<ModelMutualFriends>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
