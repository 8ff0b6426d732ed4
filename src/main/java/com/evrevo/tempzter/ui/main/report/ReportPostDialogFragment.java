/*
 * Lets the user report a post by picking a reason in a dialog. When the view is created it shows a
 * progress bar and asks ReportPostDialogFragmentController for reasons. onGetReportSuccess keeps
 * the reasons of type "0" and lists them, and tapping one sends a report for the item id given to
 * newInstance. A successful send shows a separate confirmation dialog and closes this one; a
 * failure shows a toast and closes. The OnItemClickListener gets -1 when a dialog closes and 0
 * when the confirmation's OK is pressed, so it must be set before either can happen.
 */
package com.evrevo.tempzter.ui.main.report;

import android.app.Dialog;
import android.content.DialogInterface;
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

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.common_interfaces.OnItemClickListener;
import com.evrevo.tempzter.pojo.Report;
import com.evrevo.tempzter.ui.main.report.adapter.ReportDialogAdapter;
import com.evrevo.tempzter.utils.CommonUtils;

import java.util.ArrayList;

public class ReportPostDialogFragment extends DialogFragment implements IReportDialogFragmentControllerCallback, ReportDialogAdapter.OnReportAdapterInteractionListener {


    private RecyclerView rvReport;

    private ProgressBar progress_bar;

    private static final String TAG = "ReportDialogFragment";
    /**
     * Argument key for the id of the post being reported.
     */
    private static final String ARG_ITEM_ID = "item_id";


    private ReportPostDialogFragmentController iReportPostDialogFragmentController;
    private String userId, itemId;
    private OnItemClickListener onItemClickListener;
    /**
     * Set once the report is sent, so this dialog's dismiss listener doesn't also send -1.
     */
    private boolean isReported = false;

    public ReportPostDialogFragment() {
        // Required empty public constructor
    }

    public static ReportPostDialogFragment newInstance(String itemId) {
        ReportPostDialogFragment fragment = new ReportPostDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ITEM_ID, itemId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            itemId = getArguments().getString(ARG_ITEM_ID);
        }
        iReportPostDialogFragmentController = new ReportPostDialogFragmentController(this);
        // Falls back to "0" when no logged-in id is stored; this id is sent as the reporter.
        userId = GlobalPreferManager.getString("logged_id", "0");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_report_dialog, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }


    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        // A transparent window background and wrap-content size let the layout's own shape show as
        // the dialog.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (dialog != null && dialog.getWindow() != null) {
            int width = ViewGroup.LayoutParams.WRAP_CONTENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
        // Closing without a sent report gives the listener -1 with a null view; this includes
        // closes triggered by onResponseFailed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isReported) {
                    onItemClickListener.onItemClick(null, -1);

                }
            }
        });

    }

    private void initView(View view) {

        rvReport = view.findViewById(R.id.rv_report);
        progress_bar = view.findViewById(R.id.progress_bar);

        // The progress bar stays up until onGetReportSuccess swaps it for the list; the request is
        // made here so it starts once the views exist.
        progress_bar.setVisibility(View.VISIBLE);
        rvReport.setVisibility(View.GONE);
        iReportPostDialogFragmentController.getReports();
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onShowProgress(boolean success) {

    }

    @Override
    public void onResponseSuccess(long pos) {

    }

    @Override
    public void onResponseFailed(String message) {
        // The toast appears only while the dialog exists; dismiss still runs, and since isReported
        // is false the listener gets -1.
        if (getDialog() != null) {
            CommonUtils.showToast(getActivity(), message);
        }
        dismiss();
    }

    @Override
    public void onGetReportSuccess(ArrayList<Report> arrayList) {
        Log.e(TAG, "onGetReportSuccess: " + arrayList.size());
        progress_bar.setVisibility(View.GONE);
        rvReport.setVisibility(View.VISIBLE);
        setupReportAdapter(arrayList);
    }

    @Override
    public void onSendReportSuccess(String success) {
        // Closed before the reply came: the dialog is gone and -1 was already delivered.
        if (getActivity() == null) return;

        // Set before dismiss so the dismiss listener skips its -1 callback.
        isReported = true;
        // The confirmation is a separate Dialog on the activity, so it stays up after this
        // fragment closes.
        setupReportAlert();
        dismiss();


    }

    private void setupReportAdapter(ArrayList<Report> arrayList) {
        // Only reasons of type "0" are offered for posts
        ArrayList<Report> reports = new ArrayList<>();
        // Copies only the text and id into new Report objects. For example, with reasons of types
        // "0", "1" and "0", the list shows the first and third.
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).getType().equals("0")) {
                Report report = new Report();
                report.setReport(arrayList.get(i).getReport());
                report.setReportId(arrayList.get(i).getReportId());
                reports.add(report);
            }
        }
        ReportDialogAdapter adapter = new ReportDialogAdapter(getActivity(), reports, this);
        rvReport.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvReport.setHasFixedSize(true);
        rvReport.setAdapter(adapter);
    }

    @Override
    public void onItemClick(int pos, String reportId) {
        // Sends the chosen reason's id with the logged-in id and the post id; the result returns
        // through onSendReportSuccess or onResponseFailed.
        iReportPostDialogFragmentController.sendReport(userId, itemId, reportId);
    }

    private void setupReportAlert() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the back key and outside taps don't close it, which leaves OK as the
        // way out.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_report_success);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button btnOk;
        btnOk = dialog.findViewById(R.id.btn_ok);

        if (dialog.getWindow() != null) {
            int width = ViewGroup.LayoutParams.WRAP_CONTENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;

            dialog.getWindow().setLayout(width, height);
        }

        // OK closes the confirmation and gives the listener 0 with the tapped view; that dismissal
        // also runs the listener below, which gives -1.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onItemClickListener.onItemClick(v, 0);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onItemClickListener.onItemClick(null, -1);
            }
        });
        dialog.show();
    }

}
