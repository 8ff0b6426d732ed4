/*
 * A dialog that lists reasons for reporting a comment and sends the one the user picks. On view
 * creation it shows a spinner and asks the controller for reasons. The controller answers through
 * onGetReportSuccess, which filters the list and binds it to the RecyclerView with this fragment
 * as the adapter's listener. Tapping a reason reaches onItemClick, which passes the user id, item
 * id and reason text to sendReport. Success shows a separate confirmation dialog and dismisses
 * this one; any failure shows the message as a toast and dismisses.
 */
package com.evrevo.tempzter.ui.main.home.posts.CommentReport;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.common_interfaces.OnItemClickListener;
import com.evrevo.tempzter.pojo.Report;
import com.evrevo.tempzter.ui.main.report.IReportDialogFragmentControllerCallback;
import com.evrevo.tempzter.ui.main.report.adapter.ReportDialogAdapter;
import com.evrevo.tempzter.utils.CommonUtils;

import java.util.ArrayList;

public class PostsCommentReportFragment extends DialogFragment implements IReportDialogFragmentControllerCallback, ReportDialogAdapter.OnReportAdapterInteractionListener {

    private static final String TAG = "ReportDialogFragment";
    private RecyclerView rvReport;
    private ProgressBar progress_bar;
    private PostsCommentReportFragmentController iReportDialogFragmentController;
    private static final String ARG_ITEM_ID = "item_id";

    private String itemId;
    private String userId;
    private TextView tv_rep_spam;

    private OnItemClickListener onItemClickListener;
    /**
     * The id goes into the argument bundle rather than a field, so onCreate can read it back even
     * when the framework recreates the fragment.
     */
    public static PostsCommentReportFragment newInstance(String item_id) {
        PostsCommentReportFragment fragment = new PostsCommentReportFragment();

        Bundle args = new Bundle();
        args.putString(ARG_ITEM_ID, item_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            itemId = getArguments().getString(ARG_ITEM_ID);
        }
        // The controller keeps this fragment as its callback, so every network result comes back
        // through the interface methods below.
        iReportDialogFragmentController = new PostsCommentReportFragmentController(this);
        // Falls back to "0" when no logged-in id is stored, and that value is what gets sent with
        // the report.
        userId = GlobalPreferManager.getString("logged_id", "0");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_report_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // initView must run first, because these views are null until it has looked them up. The
        // list stays hidden behind the spinner until onGetReportSuccess swaps them.
        progress_bar.setVisibility(View.VISIBLE);
        rvReport.setVisibility(View.GONE);
        iReportDialogFragmentController.getReports();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // A transparent window background lets the layout's own shape show. Wrap-content
            // sizing keeps the dialog no larger than its content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void initView(View view) {

        rvReport = view.findViewById(R.id.rv_report);
        progress_bar = view.findViewById(R.id.progress_bar);
        tv_rep_spam = view.findViewById(R.id.tv_rep_spam);
        // The shared report layout is reused here, and only its title text is replaced with the
        // comment-specific string.
        tv_rep_spam.setText(R.string.report_comment_title);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onResponseFailed(String message) {
        Log.e(TAG, "onResponseFailed: "+message );
        // The toast is shown only while a dialog is attached. dismiss runs either way, so a failed
        // fetch or send always closes the picker.
        if (getDialog() != null)
            CommonUtils.showToast(getActivity(), message);
        dismiss();

    }

    @Override
    public void onResponseSuccess(long timestamp) {

    }

    @Override
    public void onShowProgress(boolean show) {

    }

    @Override
    public void onGetReportSuccess(ArrayList<Report> reports) {
        Log.e(TAG, "onGetReportSuccess: "+reports.size());
        progress_bar.setVisibility(View.GONE);
        rvReport.setVisibility(View.VISIBLE);
        setupReportAdapter(reports);
    }

    @Override
    public void onSendReportSuccess(String message) {
        Log.e(TAG, "onSendReportSuccess: "+message);
        // The confirmation is a separate Dialog owned by the activity, so it stays on screen after
        // this fragment dismisses itself.
        setupReportAlert();
        dismiss();
    }

    private void setupReportAdapter(ArrayList<Report> reports) {
        // Keep only the report reasons of type "2" (comment reports)
        ArrayList<Report> filteredAllReports = new ArrayList<>();
        for (int i = 0; i < reports.size(); i++) {
            String type = reports.get(i).getType();

            if(type.equals("2")){
                // Only the text and id are copied into a fresh Report. For source types "1", "2",
                // "2", the adapter receives two entries.
                Report mReport = new Report();
                mReport.setReport(reports.get(i).getReport());
                mReport.setReportId(reports.get(i).getReportId());
                filteredAllReports.add(mReport);
            }
        }
        // Passing this as the listener routes taps on a reason to onItemClick below.
        ReportDialogAdapter mReportAdapter = new ReportDialogAdapter(getActivity(), filteredAllReports,this);
        rvReport.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvReport.setHasFixedSize(true);
        rvReport.setAdapter(mReportAdapter);
    }

    private void setupReportAlert() {
        if (getActivity() == null)
            return;
        Dialog alertDialog = new Dialog(getActivity());
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog is not cancelable, so it closes only through the OK button, which also
        // triggers the host listener.
        alertDialog.setCancelable(false);
        alertDialog.setContentView(R.layout.dialog_report_success);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button btnOk = alertDialog.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // After confirmation the host's listener is notified with the button view and a
                // fixed position of 0.
                onItemClickListener.onItemClick(view,0);
            }
        });
        alertDialog.show();
    }

    @Override
    public void onItemClick(int position,String report) {
        // The reason's text, not its position, is sent. The reply arrives later through
        // onSendReportSuccess or onResponseFailed.
        iReportDialogFragmentController.sendReport(userId, itemId,report);
    }
}
