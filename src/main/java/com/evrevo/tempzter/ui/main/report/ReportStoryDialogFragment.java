/*
 * Shows a dialog that lists report reasons for one item and sends the reason the user picks. The
 * controller is created in onCreate, and initView asks it for the reasons. It answers through
 * onGetReportSuccess, which fills the RecyclerView through ReportDialogAdapter. A tapped row comes
 * back through onItemClick, which sends the report. The host learns the outcome through the
 * OnItemClickListener: (view, 0) from the success alert's OK button, and (null, -1) whenever a
 * dialog closes without that path.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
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

public class ReportStoryDialogFragment extends DialogFragment implements
        IReportDialogFragmentControllerCallback,
        ReportDialogAdapter.OnReportAdapterInteractionListener {

    /**
     * Log tag for this class; it differs from the class name.
     */
    private static final String TAG = "ReportDialogFragment";
    /**
     * Created in onCreate, so initView and onItemClick rely on onCreate having run first.
     */
    private ReportStoryDialogFragmentController iReportStoryDialogFragmentController;
    /**
     * Argument key under which newInstance stores the reported item's id.
     */
    private static final String ARG_ITEM_ID = "item_id";

    private String itemId;

    private RecyclerView rvReport;
    private ProgressBar progress_bar;
    private String userId;
    private OnItemClickListener onItemClickListener;
    /**
     * Set only after the server accepts a report, so the fragment's dismiss listener can tell a
     * finished report from a cancel.
     */
    private boolean isReported = false;

    public ReportStoryDialogFragment() {
        // Required empty public constructor
    }

    /**
     * param1 is the id of the item being reported; it is read back in onCreate and later sent with
     * the report.
     */
    public static ReportStoryDialogFragment newInstance(String param1) {
        ReportStoryDialogFragment fragment = new ReportStoryDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ITEM_ID, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            itemId = getArguments().getString(ARG_ITEM_ID);
        }
        iReportStoryDialogFragmentController = new ReportStoryDialogFragmentController(this);
        // Reads the logged-in user id from preferences and falls back to "0" when none is stored.
        userId = GlobalPreferManager.getString("logged_id","0");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_report_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Sizes the dialog window to its content instead of the default dialog width.
        if (dialog != null && dialog.getWindow() != null)
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // The listener is set in onStart, so it is in place before the user can close the dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // A cancel or failure closes the dialog with isReported still false, so the host
                // gets (null, -1); setOnItemClickListener must have been called by then.
                if (!isReported)
                    onItemClickListener.onItemClick(null, -1);
            }
        });
    }

    /**
     * The progress bar stays visible and the list hidden until onGetReportSuccess swaps them.
     */
    private void initView(View view) {
        rvReport = view.findViewById(R.id.rv_report);
        progress_bar = view.findViewById(R.id.progress_bar);
        progress_bar.setVisibility(View.VISIBLE);
        rvReport.setVisibility(View.GONE);
        iReportStoryDialogFragmentController.getReports();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    /*Get report listener*/
    @Override
    public void onResponseFailed(String msg) {
        // The toast is shown only while the dialog still exists, so a late failure does not toast
        // for a dialog that has already closed.
        if (getDialog()!=null)
            CommonUtils.showToast(getActivity(),msg);
        // Every failure from either request closes the dialog, which in turn fires the (null, -1)
        // dismiss callback.
        dismiss();
    }

    @Override
    public void onResponseSuccess(long id) {

    }

    @Override
    public void onShowProgress(boolean show) {

    }

    @Override
    public void onGetReportSuccess(ArrayList<Report> reportArrayList) {
        Log.e(TAG, "onGetReportSuccess: "+reportArrayList.size());
        progress_bar.setVisibility(View.GONE);
        rvReport.setVisibility(View.VISIBLE);
        setupReportAdapter(reportArrayList);
    }

    @Override
    public void onSendReportSuccess(String msg) {
        // Set before dismiss() so the fragment's dismiss listener skips its (null, -1) callback.
        isReported = true;
        setupReportAlert();
        dismiss();
    }

    /**
     * Keeps only reasons whose type is "0" and copies just their text and id into fresh Report
     * objects. For example, incoming types "0", "1", "0" give a two-row list. getType() must not
     * be null.
     */
    private void setupReportAdapter(ArrayList<Report> reportArrayList) {
        ArrayList<Report> mStoriesReportList = new ArrayList<>();
        for (int i = 0; i < reportArrayList.size(); i++) {
            if (reportArrayList.get(i).getType().equals("0")){
                Report report = new Report();
                report.setReport(reportArrayList.get(i).getReport());
                report.setReportId(reportArrayList.get(i).getReportId());
                mStoriesReportList.add(report);
            }
        }
        // This fragment is passed as the adapter's listener, so row taps arrive at onItemClick
        // below.
        ReportDialogAdapter reportAdapter = new ReportDialogAdapter(getActivity(),mStoriesReportList,ReportStoryDialogFragment.this);
        rvReport.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvReport.setHasFixedSize(true);
        rvReport.setAdapter(reportAdapter);
    }

    /**
     * Builds a standalone success dialog on the activity that outlives this fragment, which has
     * already been dismissed.
     */
    private void setupReportAlert(){
        Dialog dialog =new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so only the OK button or code can close it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_report_success);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button btnOK = dialog.findViewById(R.id.btn_ok);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing here also fires the dismiss listener below, so the host receives both
                // (view, 0) and (null, -1).
                dialog.dismiss();
                onItemClickListener.onItemClick(view, 0);
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                onItemClickListener.onItemClick(null, -1);
            }
        });
        dialog.show();
    }

    /**
     * position is ignored; only the chosen reason id is sent, with the stored user id and the item
     * id from the arguments.
     */
    @Override
    public void onItemClick(int position, String reportId) {
        iReportStoryDialogFragmentController.sendReport(userId,itemId,reportId);
    }
}
