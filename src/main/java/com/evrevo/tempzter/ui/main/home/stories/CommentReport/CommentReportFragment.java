/*
 * Shows a dialog listing reasons for reporting a comment and sends the one the user picks. The
 * fragment owns a CommentReportFragmentController and acts as its callback: onViewCreated asks it
 * for the reason list, onGetReportSuccess fills the RecyclerView, and each tap on a row comes back
 * through onItemClick, which sends the report. On a successful send, a separate confirmation
 * dialog opens and this fragment closes. Any failure from either request shows a toast and closes
 * the fragment.
 */
package com.evrevo.tempzter.ui.main.home.stories.CommentReport;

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

/**
 * Acts both as the controller's result callback and as the adapter's row-click listener, so one
 * object drives the whole request-pick-send loop.
 */
public class CommentReportFragment extends DialogFragment implements IReportDialogFragmentControllerCallback, ReportDialogAdapter.OnReportAdapterInteractionListener {

    private static final String TAG = "ReportDialogFragment";
    /**
     * Bundle key that newInstance writes and onCreate reads back.
     */
    private static final String ARG_ITEM_ID = "item_id";

    private String itemId;
    /**
     * Read from preferences in onCreate and defaults to "0" when no "logged_id" is stored.
     */
    private String userId;
    private RecyclerView rvReport;
    private TextView tv_rep_spam;
    private OnItemClickListener onItemClickListener;
    private CommentReportFragmentController iReportDialogFragmentController;
    private ProgressBar progress_bar;

    /**
     * Passes the reported comment's id through fragment arguments, so onCreate can read it back
     * when the fragment is created again.
     */
    public static CommentReportFragment newInstance(String itemId) {
        CommentReportFragment fragment = new CommentReportFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ITEM_ID, itemId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, itemId stays null and is sent that way by onItemClick.
        if (getArguments() != null) {
            itemId = getArguments().getString(ARG_ITEM_ID);
        }

        // The controller is built here, before the view exists, so onViewCreated can call
        // getReports on it straight away.
        iReportDialogFragmentController = new CommentReportFragmentController(this);
        userId = GlobalPreferManager.getString("logged_id", "0");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_report_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // The spinner stays up and the list stays hidden until onGetReportSuccess swaps them.
        progress_bar.setVisibility(View.VISIBLE);
        rvReport.setVisibility(View.GONE);
        iReportDialogFragmentController.getReports();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // A transparent window background and wrap-content size let the layout's own shape show,
        // rather than a full-width default dialog frame.
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void initView(View view) {
        rvReport = view.findViewById(R.id.rv_report);
        progress_bar = view.findViewById(R.id.progress_bar);
        tv_rep_spam = (TextView) view.findViewById(R.id.tv_rep_spam);
        tv_rep_spam.setText(R.string.report_comment_title);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onResponseFailed(String message) {
        Log.e(TAG, "onResponseFailed: " + message);
        // The toast is shown only while the dialog still exists, but dismiss runs in every case.
        if (getDialog() != null) {
            CommonUtils.showToast(getActivity(), message);
        }
        dismiss();
    }

    @Override
    public void onResponseSuccess(long responseId) {

    }

    @Override
    public void onShowProgress(boolean isShow) {

    }

    @Override
    public void onGetReportSuccess(ArrayList<Report> reportData) {
        Log.e(TAG, "onGetReportSuccess: " + reportData.size());
        progress_bar.setVisibility(View.GONE);
        rvReport.setVisibility(View.VISIBLE);
        setupReportAdapter(reportData);
    }

    @Override
    public void onSendReportSuccess(String message) {
        Log.e(TAG, "onSendReportSuccess: " + message);
        setupReportAlert();
        dismiss();
    }

    private void setupReportAdapter(ArrayList<Report> data) {
        // Copies only the text and id of each matching reason into a fresh Report. For example,
        // with reasons of types "1", "2" and "2", the list gets two rows.
        ArrayList<Report> list = new ArrayList<>();
        // Only reasons of type "2" are offered for comments
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getType().equals("2")) {
                Report report = new Report();
                report.setReport(data.get(i).getReport());
                report.setReportId(data.get(i).getReportId());
                list.add(report);
            }
        }
        ReportDialogAdapter reportAdapter = new ReportDialogAdapter(getActivity(), list, this);
        rvReport.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvReport.setHasFixedSize(true);
        rvReport.setAdapter(reportAdapter);
    }

    private void setupReportAlert() {
        final Dialog dialog;
        // This is a plain Dialog tied to the activity rather than to this fragment, so the dismiss
        // that follows in onSendReportSuccess does not close it.
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the user can only leave it through the OK button.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_report_success);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button btnOkay = dialog.findViewById(R.id.btn_ok);
        btnOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Relies on the listener passed to setOnItemClickListener, and always reports
                // position 0 because no list row is involved here.
                onItemClickListener.onItemClick(view, 0);
            }
        });
        dialog.show();
    }

    @Override
    public void onItemClick(int position, String reason) {
        // The reason string from the adapter becomes the reportId argument, and the comment id is
        // itemId from the arguments.
        iReportDialogFragmentController.sendReport(userId, itemId, reason);
    }
}
