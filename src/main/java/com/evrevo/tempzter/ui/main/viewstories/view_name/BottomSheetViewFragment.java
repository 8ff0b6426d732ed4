/*
 * Shows, in a bottom sheet, the list of users who viewed an item. When the view is created, it
 * reads the item id from the fragment arguments and the logged-in user id from preferences, then
 * asks ViewNameController for the viewers. When onSuccess arrives, it builds a vertical list with
 * ViewNameAdapter. Tapping a row opens that viewer's profile unless the row belongs to the
 * logged-in user.
 */
package com.evrevo.tempzter.ui.main.viewstories.view_name;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.bottomsheet.BottomSheetFragment;
import com.evrevo.tempzter.common_interfaces.OnItemClickListener;
import com.evrevo.tempzter.ui.main.profile.others_profile.OthersProfileActivity;
import com.evrevo.tempzter.utils.CommonUtils;

import java.util.ArrayList;

public class BottomSheetViewFragment extends BottomSheetFragment implements View.OnClickListener, IViewNameControllerCallback,OnItemClickListener {

    /**
     * Stays null when no arguments were supplied or they lack "item_id"; it is passed to the
     * request as it is.
     */
    private String itemId;
    private RecyclerView rv_view_names;
    private IViewNameController iViewNameController;
    /**
     * Holds the list from the latest onSuccess; onItemClick indexes into it with the adapter's row
     * position.
     */
    private ArrayList<ViewNameModel> arrayListViews;
    private String userId;

    public BottomSheetViewFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.bottomsheet_view_name, container, false);

        Bundle args = getArguments();
        if (args != null) {
            itemId = args.getString("item_id");
        }
        // The controller must exist before initView, because initView starts the request straight
        // away.
        iViewNameController = new ViewNameController(this);
        // Defaults to "0" when no logged-in id is stored; onItemClick compares each row's register
        // id against this value.
        userId = GlobalPreferManager.getString("logged_id", "0");

        initView(view);

        return view;
    }

    private void initView(View view) {
        rv_view_names = (RecyclerView) view.findViewById(R.id.rv_view_names);

        // The request is sent again each time the fragment's view is created.
        iViewNameController.onGetViewNames(itemId, userId, CommonUtils.getTimeZone());

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onResponseFailed(String msg) {
        // The reply can arrive after the sheet's view is gone, so the toast is shown only while a
        // view exists.
        if (getView() != null) {
            CommonUtils.showToast(getContext(), msg);
        }
    }

    @Override
    public void onResponseSuccess(long timestamp) {

    }

    @Override
    public void onShowProgress(boolean isShow) {

    }

    @Override
    public void onSuccess(String response, ArrayList<ViewNameModel> arrayListViews) {
        this.arrayListViews = arrayListViews;
        // The layout manager and a new adapter are installed on every success, replacing any list
        // shown before.
        rv_view_names.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        ViewNameAdapter adapter = new ViewNameAdapter(getActivity(), this.arrayListViews);
        rv_view_names.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onFailed(String msg) {

    }

    @Override
    public void onItemClick(View v, int position) {
        // Only open the profile of other users, not the logged-in one
        if (!arrayListViews.get(position).getRegisterId().equals(userId)) {
            // The viewer's register id is passed as "profile_id" to the profile screen.
            Intent intent = new Intent(getActivity(), OthersProfileActivity.class);
            intent.putExtra("profile_id", arrayListViews.get(position).getRegisterId());
            startActivity(intent);
        }
    }
}
