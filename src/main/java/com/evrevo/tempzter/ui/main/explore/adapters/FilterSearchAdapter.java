/*
 * Shows search results in a RecyclerView with two row layouts. Results whose type equals
 * FilterSearchFragment.HASHTAG get a hashtag row, and every other result gets a profile row with
 * name, keyword, avatar and a follow button. The list is pushed in through addSearchData and
 * emptied through clearSearchData, and both redraw all rows. The bind methods hand follow, profile
 * and hashtag clicks, with the row position and its Search item, to the SearchItemclickListener
 * given to the constructor.
 */
package com.evrevo.tempzter.ui.main.explore.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evrevo.tempzter.R;
import com.evrevo.tempzter.pojo.Search;
import com.evrevo.tempzter.ui.main.explore.search.FilterSearchFragment;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class FilterSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "FilterSearchAdapter";

    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; VIEW_TYPE_TAG has the same value, 3, as FilterSearchFragment.HASHTAG.
     */
    private static final int VIEW_TYPE_TOP = 0;
    private static final int VIEW_TYPE_TAG = 3;

    private static final int VIEW_TYPE_PEOPLE = 1;
    private static final int VIEW_TYPE_PLACE = 2;

    /**
     * After addSearchData this is the caller's own list object, not a copy, so clearSearchData
     * also empties that list for whoever passed it in.
     */
    private ArrayList<Search> searchDataList = new ArrayList<>();

    private Context mContext;

    private SearchItemclickListener onSearchItemClickListener;


    public FilterSearchAdapter(Context mContext, SearchItemclickListener listener) {
        this.mContext = mContext;
        this.onSearchItemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        if (searchDataList.get(position).getType() == FilterSearchFragment.HASHTAG){
            return VIEW_TYPE_TAG;
        }

        return VIEW_TYPE_TOP;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        switch (viewType){
            case VIEW_TYPE_TOP:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search, parent, false);
                return new SearchProfileHolder(view);
            case VIEW_TYPE_TAG:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_hashtag, parent, false);
                return new SearchHashtagHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatch recomputes the view type from the item rather than reading it from the holder,
        // so the cast inside each bind method matches the holder built for that same type.
        switch (getItemViewType(position)){
            case VIEW_TYPE_TOP:
                onBindSearchProfile(holder, position);
                break;
            case VIEW_TYPE_TAG:
                onBindSearchHashtag(holder, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return searchDataList.size();
    }

    private void onBindSearchProfile(final RecyclerView.ViewHolder holder, final int position){
        final Search search = searchDataList.get(position);
        final SearchProfileHolder profileHolder = (SearchProfileHolder) holder;
        // Holders are marked non-recyclable, so each bind fills a fresh view; a follow value other
        // than the ones below leaves the button with the layout's own text.
        profileHolder.setIsRecyclable(false);
        profileHolder.tv_name.setText(search.getUser_name());
        profileHolder.tv_details.setText(search.getKey_word());

        // Maps the server follow state to button text, case sensitive: "follow" or "unfollowed"
        // show Follow, "unfollow" or "followed" show Following, and "Requested" shows Requested.
        if (search.getFollow().equals("follow") || search.getFollow().equals("unfollowed")){
            profileHolder.btn_follow.setText("Follow");
        }else if (search.getFollow().equals("unfollow") || search.getFollow().equals("followed")){
            profileHolder.btn_follow.setText("Following");
        }else if (search.getFollow().equals("Requested")){
            profileHolder.btn_follow.setText("Requested");
        }

        String profile_image = search.getUser_image();
        // A null or empty image name shows the bundled default avatar. Otherwise the name is
        // appended to a fixed base address with spaces encoded, so "my pic.jpg" becomes
        // "my%20pic.jpg", and the default avatar is shown while loading and on error.
        if (TextUtils.isEmpty(profile_image) || profile_image.equals("")) {
            Glide.with(mContext).load(R.drawable.ic_default_profile).into(profileHolder.iv_profile);
        } else {

            Picasso.with(mContext).load("http://app-host.example/admin/user_images/" +
                    search.getUser_image().replace(" ", "%20")).error(R.drawable.ic_default_profile).placeholder(R.drawable.ic_default_profile).into(profileHolder.iv_profile);
        }

        // The button's current text decides the action. Follow, in any case, sends status 0 with
        // an empty name; Following, Requested or any other text sends status 1 with the user's
        // name, which the fragment turns into an unfollow confirmation.
        profileHolder.btn_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //0 for follow, 1 for un-follow
                if (profileHolder.btn_follow.getText().toString().equalsIgnoreCase("follow")) {
                    onSearchItemClickListener.onClickFollow(position, search.getUser_id(), "", 0);
                } else {
                    onSearchItemClickListener.onClickFollow(position, search.getUser_id(), search.getUser_name(), 1);
                }
            }
        });

        // The position and item are captured at bind time; notifyDataSetChanged rebinds every row,
        // so they stay in step with the list after it is replaced.
        profileHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSearchItemClickListener != null){
                    onSearchItemClickListener.onItemClick(position, search);
                }

            }
        });

    }

    private void onBindSearchHashtag(RecyclerView.ViewHolder holder, final int position){
        final Search search = searchDataList.get(position);
        SearchHashtagHolder hashtagHolder = (SearchHashtagHolder) holder;
        hashtagHolder.setIsRecyclable(false);
        String query = search.getKey_word();
        // The keyword is shown with a leading "#", so a keyword "music" reads "#music".
        hashtagHolder.tv_hashtag.setText("#"+query);

        hashtagHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchItemClickListener.onClickHashtag(position, search);
            }
        });
    }

    /**
     * Swaps in the argument as the backing list and redraws every row.
     */
    public void addSearchData(ArrayList<Search> list){
        searchDataList = list;
        notifyDataSetChanged();
    }

    /**
     * Empties the current list in place, which after addSearchData is the caller's list, and then
     * redraws.
     */
    public void clearSearchData(){
        searchDataList.clear();
        notifyDataSetChanged();
    }

    /**
     * Profile row views, looked up once for each inflated item_search layout.
     */
    private class SearchProfileHolder extends RecyclerView.ViewHolder{

        private TextView tv_name,tv_details;
        private Button btn_follow;
        private CircleImageView iv_profile;

        private SearchProfileHolder(@NonNull View itemView) {
            super(itemView);

            tv_name = itemView.findViewById(R.id.tv_name);
            tv_details = itemView.findViewById(R.id.tv_details);
            btn_follow = itemView.findViewById(R.id.btn_follow);
            iv_profile = itemView.findViewById(R.id.iv_profile);
        }
    }

    public class SearchHashtagHolder extends RecyclerView.ViewHolder {
        private TextView tv_hashtag;
        private CircleImageView iv_profile;

        public SearchHashtagHolder(@NonNull View itemView) {
            super(itemView);

            tv_hashtag = itemView.findViewById(R.id.tv_hashtag);
            iv_profile = itemView.findViewById(R.id.iv_profile);
        }
    }
}
