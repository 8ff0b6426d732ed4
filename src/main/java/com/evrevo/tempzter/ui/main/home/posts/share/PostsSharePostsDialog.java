/*
 * Shows a full-screen dialog in which the logged-in user picks friends and shares an item,
 * identified by the id given to newInstance, with them. onCreate reads the item id and the
 * logged-in id from preferences, using "0" when none is stored, and builds a controller bound to
 * this dialog. onViewCreated binds the views and requests the friend list; its callback fills a
 * searchable adapter. Tapping rows switches between the Send and Cancel buttons, and Send passes
 * the selected ids to the controller. The share callbacks show a toast and, on success, close the
 * dialog.
 */
package com.evrevo.tempzter.ui.main.home.posts.share;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.common_interfaces.OnItemClickListener;
import com.evrevo.tempzter.pojo.User;
import com.evrevo.tempzter.ui.main.home.stories.adapters.ShareAdapter;
import com.evrevo.tempzter.utils.CommonUtils;

import java.util.ArrayList;

public class PostsSharePostsDialog extends DialogFragment implements ISharePostsDialogControllerCallback,
        View.OnClickListener, OnItemClickListener {

    /**
     * Created in onCreate with this dialog as its callback; every request result comes back
     * through the ISharePostsDialogControllerCallback methods below.
     */
    ISharepostsDialogController iSharepostsDialogController;

    private String itemId, userId;

    private RecyclerView rvShare;
    private EditText etSearch;
    private Button btnSend, btnCancel;
    private LinearLayout layoutSearch;
    /**
     * Assigned only in setupShareUser when at least one friend arrives; onTextChanged, onSendTo
     * and onItemClick all read it.
     */
    private ShareAdapter mShareAdapter;

    public static final String TAG = "ShareDialog";

    public PostsSharePostsDialog() {
    }

    public static PostsSharePostsDialog newInstance(String itemId) {
        PostsSharePostsDialog frag = new PostsSharePostsDialog();
        Bundle args = new Bundle();
        args.putString("item_id", itemId);
        frag.setArguments(args);

        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style must be set in onCreate, before the dialog is built, for the theme to apply.
        setStyle(STYLE_NORMAL, R.style.AppTheme_NoActionBar);

        final Bundle bundle = getArguments();
        if (bundle != null) {
            itemId = bundle.getString("item_id");
        }

        iSharepostsDialogController = new PostsSharepostsDialogController(this);
        userId = GlobalPreferManager.getString("logged_id", "0");
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The window exists by onStart, so it can be stretched to fill the screen here;
            // getDialog() is null when the fragment is shown without a dialog.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_share, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);

        // The request is made after initView so that the result callback finds rvShare and
        // layoutSearch already bound.
        iSharepostsDialogController.getShareUsers(userId);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke refilters the adapter rows by the current search text.
                mShareAdapter.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initView(View view) {
        rvShare = view.findViewById(R.id.rv_share);
        etSearch = view.findViewById(R.id.et_search);
        btnSend = view.findViewById(R.id.btn_send);
        btnCancel = view.findViewById(R.id.btn_cancel);
        layoutSearch = view.findViewById(R.id.layout_search);

        btnSend.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                onSendTo();
                break;

            case R.id.btn_cancel:
                getDialog().dismiss();
                break;
        }
    }

    private void setupShareUser(ArrayList<User> userList) {
        // With an empty list, no adapter is created and the search layout's visibility is left
        // unchanged.
        if (userList.size() > 0) {
            layoutSearch.setVisibility(View.VISIBLE);

            mShareAdapter = new ShareAdapter(getContext(), userList, 1);

            rvShare.setLayoutManager(new LinearLayoutManager(getContext()));
            rvShare.setHasFixedSize(true);

            mShareAdapter.setOnItemClickListener(this);
            rvShare.setAdapter(mShareAdapter);
        }
    }

    /**
     * At least one friend must be selected; otherwise only a toast appears, and only while the
     * fragment's view still exists.
     */
    public void onSendTo() {
        ArrayList<Integer> selectedId = mShareAdapter.getSelectedItems();

        if (selectedId.size() > 0) {
            iSharepostsDialogController.onShareFile(itemId, selectedId, userId);
        } else {
            if (getView() != null)
                CommonUtils.showToast(getContext(), "Please choose atleast 1 user!");
        }
    }

    @Override
    public void onResponseSuccess(long value) {

    }

    /**
     * Transport failures from either controller request arrive here rather than in the
     * request-specific failure callbacks.
     */
    @Override
    public void onResponseFailed(String msg) {
        if (getView() != null)
            CommonUtils.showToast(getDialog().getContext(), msg);

        Log.e(TAG, "onResponseFailed: " + msg);
    }

    @Override
    public void onShowProgress(boolean show) {

    }

    @Override
    public void onGetShareUsers(ArrayList<User> userList) {
        Log.d(TAG, "onGetShareUsers: " + String.valueOf(userList.size()));
        setupShareUser(userList);
    }

    @Override
    public void onGetShareUsersFailed(String msg) {
        Log.e(TAG, "onGetShareUsersFailed: " + msg);
    }

    @Override
    public void onShareFileSuccess(String msg) {
        Log.d(TAG, "onShareFileSuccess : " + msg);
        if (getView() != null)
            CommonUtils.showToast(getActivity(), msg);

        // The dialog closes only on success; onShareFileFailed keeps it open so the user can
        // retry.
        dismiss();

    }

    @Override
    public void onShareFileFailed(String msg) {
        Log.e("onShareFileFailed : ", msg);
        if (getView() != null)
            CommonUtils.showToast(getContext(), msg);
    }

    /**
     * Button visibility follows the selection count after each row tap: one selected friend shows
     * Send and hides Cancel, and clearing the last selection reverses this.
     */
    @Override
    public void onItemClick(View childView, int position) {
        if (mShareAdapter.getSelectedItems().size() > 0) {
            btnCancel.setVisibility(View.GONE);
            btnSend.setVisibility(View.VISIBLE);
        } else {
            btnSend.setVisibility(View.GONE);
            btnCancel.setVisibility(View.VISIBLE);
        }
    }
}
