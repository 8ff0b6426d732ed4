/*
 * Shows one tab of search results. It runs a search for its type through
 * FilterSearchFragmentController and shows either the result list or a no-result text, with a
 * searching layout while a request is in flight. The host activity must implement
 * IFragmentListener; on attach the fragment registers itself there, so new query text arrives
 * through onTextQuery, which stores the query and type and searches again. The fragment is also
 * the adapter's click listener: profile and hashtag clicks open other screens and record a recent
 * search, and follow clicks go to the controller, with unfollows first confirmed in a dialog whose
 * OK lands in onOkClick.
 */
package com.evrevo.tempzter.ui.main.explore.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.common_interfaces.OnDeleteClickListener;
import com.evrevo.tempzter.pojo.Search;
import com.evrevo.tempzter.ui.BaseFragment;
import com.evrevo.tempzter.ui.main.explore.adapters.FilterSearchAdapter;
import com.evrevo.tempzter.ui.main.explore.adapters.SearchItemclickListener;
import com.evrevo.tempzter.ui.main.explore.search.hashtag.SearchHashtagActivity;
import com.evrevo.tempzter.ui.main.profile.others_profile.OthersProfileActivity;
import com.evrevo.tempzter.utils.CommonUtils;

import java.util.ArrayList;

public class FilterSearchFragment extends BaseFragment implements IFilterSearchFragmentCallback,
        SearchItemclickListener,
        ISearch,
        OnDeleteClickListener {

    private static final String TAG = "FilterSearchFragment";

    /**
     * Search types are sent to the server as strings, so HASHTAG goes out as "3"; the adapter also
     * compares each result's type with HASHTAG to pick the hashtag row.
     */
    public static final int TOP = 0;
    public static final int PEOPLE = 1;
    public static final int SONGS= 2;
    public static final int HASHTAG = 3;

    private static final String TYPE = "search_type";

    /**
     * Item of the last follow click; followsuccess updates this item.
     */
    private Search followItem;
    /**
     * userId is the logged-in id read in onCreate, "0" by default; searchUserId holds the user
     * from the last follow click until the confirmation dialog's OK sends it.
     */
    private String userId, searchQuery = "", searchUserId = "";
    private int searchType = TOP;

    private RecyclerView rvSearch;
    private FilterSearchAdapter adapter;
    private TextView tvNoResultFound;
    /**
     * Last successful result list, the same object the adapter holds, so onClickFollow can look
     * items up by row position.
     */
    private ArrayList<Search> arrayList;
    private FilterSearchFragmentController icontroller;

    private boolean isViewShown = false;

    private IFragmentListener mIFragmentListener = null;

    private ViewGroup contentLayout, layoutSearching;

    public FilterSearchFragment() {
    }

    /**
     * The type is kept in the arguments bundle so it survives recreation and is read back in
     * onCreate.
     */
    public static FilterSearchFragment newInstance(int type) {
        FilterSearchFragment fragment = new FilterSearchFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            searchType = getArguments().getInt(TYPE);
        }
        // The controller gets this fragment as its callback, so all search, follow and
        // recent-search replies come back here.
        icontroller = new FilterSearchFragmentController(getActivity(), this);
        userId = GlobalPreferManager.getString("logged_id", "0");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_filter_search, container, false);
        initViews(view);
        setupSearchAdapter();
        // Searches at once with the stored query, which is empty on first creation, and the type
        // from the arguments.
        callSearchService(searchQuery, searchType);
        return view;
    }

    @Override
    protected void initViews(View view) {
        rvSearch = view.findViewById(R.id.rv_search);
        tvNoResultFound = view.findViewById(R.id.tv_no_result);
        contentLayout = view.findViewById(R.id.content_layout);
        layoutSearching = view.findViewById(R.id.layout_searching);
    }

    @Override
    public void searchfailure(String message) {
        // Clearing the adapter also empties the list held in arrayList, since both refer to the
        // same object.
        adapter.clearSearchData();
        rvSearch.setVisibility(View.GONE);
        tvNoResultFound.setVisibility(View.VISIBLE);
    }

    @Override
    public void searchsuccess(ArrayList<Search> arrayList) {
        // Kept so follow clicks can map a row position to its item; the adapter is then given this
        // same list.
        this.arrayList = arrayList;
        updateSearchAdapter(arrayList);
        rvSearch.setVisibility(View.VISIBLE);
        tvNoResultFound.setVisibility(View.GONE);
    }

    @Override
    public void followsuccess(String message, String followed) {
        Log.e(TAG, "onFollowSuccess:  " + message);
        // followItem is the item that was clicked, even if newer results have replaced the list.
        // The server message becomes the item's follow status, which the adapter maps to
        // button text.
        followItem.setFollow(message);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRecentSearchSuccess(String message) {
        Log.e(TAG, "onRecentSearchSuccess:  " + message);
    }

    @Override
    public void onRecentSearchFailed(String message) {
        Log.e(TAG, "onRecentSearchFailed:  " + message);
    }

    private void setupSearchAdapter(){
        adapter = new FilterSearchAdapter(getContext(), this);
        rvSearch.setLayoutManager(new LinearLayoutManager(getContext()));
        rvSearch.setAdapter(adapter);
    }

    private void updateSearchAdapter(ArrayList<Search> list){
        // Clearing first empties the previous list object that the adapter held, not the incoming
        // one.
        adapter.clearSearchData();
        adapter.addSearchData(list);
    }

    private void callSearchService(String query, int type){
        icontroller.typesearch(userId, query, String.valueOf(type));
    }

    @Override
    public void onItemClick(int position, Search model) {
        // userId defaults to "0", not empty, so the profile opens unless an empty id was stored;
        // the recent search is recorded either way.
        if (!userId.equals("")) {
            Log.e(TAG, "OthersProfile_id: " + model.getUser_id());
            Intent intent = new Intent(getActivity(), OthersProfileActivity.class);
            intent.putExtra("profile_id", model.getUser_id());
            startActivity(intent);
        }

        icontroller.addRecentSearch(model, userId);
    }

    @Override
    public void onClickFollow(int position, String followerID, String profile_name, int status) {
        // Remembers the clicked item so followsuccess can update its state; the position indexes
        // arrayList, which is the list the adapter shows.
        followItem = arrayList.get(position);
        searchUserId = followerID;
        // Status 0 follows right away; status 1 asks first, and onOkClick then sends the same
        // follow request with searchUserId.
        if (status == 0){
            icontroller.searchfollow(followerID, userId);
        }else{
            CommonUtils.showRecommentedFollowDialog(getActivity(), this, "", "Unfollow " + profile_name + "?",
                    getString(R.string.cancel), getString(R.string.ok), "fragment");
        }
    }

    @Override
    public void onClickHashtag(int pos, Search search) {
        Intent intent = new Intent(getActivity(), SearchHashtagActivity.class);
        intent.putExtra("key_hashtag", search.getKey_word());
        startActivity(intent);
        icontroller.addRecentSearch(search, userId);
    }

    @Override
    public void onResponseFailed(String message) {
        // Only logged, so after an HTTP error or network failure the previous results or no-result
        // text stay on screen.
        Log.e(TAG, "onResponseFailed:- "+message);
    }

    @Override
    public void onResponseSuccess(long userCount) {

    }

    @Override
    public void onShowProgress(boolean isShow) {
        // The controller calls this with true before a search and with false when the reply or
        // failure arrives.
        if (isShow) {
            showSearchingProgress();
        } else {
            showContentLayout();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement IFragmentListener or this cast throws; registering lets
        // the host push queries into onTextQuery.
        mIFragmentListener = (IFragmentListener) context;
        mIFragmentListener.addiSearch(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregisters so the host stops forwarding queries to a detached fragment.
        if (mIFragmentListener != null) {
            mIFragmentListener.removeISearch(this);
        }
    }

    @Override
    public void onTextQuery(String query, int type) {
        // Stored so a recreated view searches again in onCreateView with the latest query and
        // type.
        searchQuery = query;
        searchType = type;
        callSearchService(searchQuery, searchType);
    }

    private void showSearchingProgress() {
        // INVISIBLE rather than GONE keeps the content layout's space while the searching view
        // shows.
        contentLayout.setVisibility(View.INVISIBLE);
        layoutSearching.setVisibility(View.VISIBLE);
    }

    private void showContentLayout() {
        contentLayout.setVisibility(View.VISIBLE);
        layoutSearching.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onOkClick() {
            icontroller.searchfollow(searchUserId,userId);
    }

    @Override
    public void onCancelClick() {

    }
}
