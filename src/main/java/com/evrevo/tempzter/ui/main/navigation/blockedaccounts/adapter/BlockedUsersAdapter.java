/*
 * Shows a list of blocked accounts as rows built from item_blocked_account, each with two name
 * fields and a profile picture loaded through Glide, and passes row taps on to a listener. The
 * adapter keeps the list given to its constructor and reads it on every bind and count. The
 * listener must be set through setmListener before any row is tapped, because the click handler
 * calls it directly.
 */
package com.evrevo.tempzter.ui.main.navigation.blockedaccounts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evrevo.tempzter.R;
import com.evrevo.tempzter.ui.main.navigation.blockedaccounts.modelclass.BlockAccounts;

import java.util.ArrayList;

public class BlockedUsersAdapter extends RecyclerView.Adapter<BlockedUsersAdapter.ViewHolder> {
    private IProfileViewAdapterListener mListener;
    Context mContext;
    ArrayList<BlockAccounts> blockAccounts;

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private ImageView iv_profile;
        private TextView tv_username;
        private LinearLayout layout_profile;


        public ViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            iv_profile = view.findViewById(R.id.iv_profile);
            tv_username = view.findViewById(R.id.tv_username);
            layout_profile = view.findViewById(R.id.layout_profile);
        }

    }

    /**
     * Returning the position makes each row its own view type, so RecyclerView only reuses a
     * holder for the same position; onCreateViewHolder ignores the type and inflates the same
     * layout for all of them.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public BlockedUsersAdapter(Context mContext, ArrayList<BlockAccounts> blockAccounts) {
        this.mContext  = mContext;
        this.blockAccounts = blockAccounts;
    }

    public void setmListener(IProfileViewAdapterListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final BlockAccounts blockAccount = blockAccounts.get(position);
        holder.tv_name.setText(blockAccount.getRegisterUsername());
        holder.tv_username.setText(blockAccount.getRegisterName());

        // An empty image name loads the bundled default picture. Otherwise the image is fetched
        // from the server's user_images path, and the default is shown if that load fails.
        if(blockAccount.getUserImage().isEmpty()){
            Glide.with(mContext)
                    .load(R.drawable.ic_default_profile)
                    .into(holder.iv_profile);
        }else {
            Glide.with(mContext)
                    .load("http://app-host.example/admin/user_images/" + blockAccount.getUserImage())
                    .error(R.drawable.ic_default_profile)
                    .into(holder.iv_profile);

        }

        // The position and account captured at bind time are what the listener receives. A tap on
        // row 3 reports position 3 and that account's user id.
        holder.layout_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(position, blockAccount.getUserId());
            }
        });

    }
    @Override
    public int getItemCount() {
        return blockAccounts.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_blocked_account, parent, false);
        return new ViewHolder(view);
    }

    /**
     * The callback receives the tapped row's position and the user id of the account shown there.
     */
    public interface IProfileViewAdapterListener{
        void onItemClick(int position, String userId);
    }

}
