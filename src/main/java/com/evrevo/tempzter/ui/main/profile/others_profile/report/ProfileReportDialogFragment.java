/*
 * Shows a dialog that lists the reasons for reporting a profile and submits the one the user
 * picks, for the profile id passed to newInstance. onCreate reads that id and the logged-in user
 * id and builds the controller, and onViewCreated shows the spinner and asks the controller for
 * the reasons. The controller answers through the callback methods: on success the list is
 * filtered and bound to the adapter, and a row tap comes back to onItemClick, which calls
 * sendProfileReport. A successful send opens a separate confirmation dialog and closes this one,
 * and a failure shows a toast and closes it. The caller registers a listener with
 * setOnItemClickListener, and that listener runs when the confirmation's OK button is pressed.
 */
package com.evrevo.tempzter.ui.main.profile.others_profile.report;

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

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.common_interfaces.OnItemClickListener;
import com.evrevo.tempzter.pojo.Report;
import com.evrevo.tempzter.ui.main.profile.others_profile.report.adapter.ProfileReportDialogAdapter;
import com.evrevo.tempzter.ui.main.report.IReportDialogFragmentControllerCallback;
import com.evrevo.tempzter.utils.CommonUtils;

import java.util.ArrayList;

public class ProfileReportDialogFragment extends DialogFragment implements IReportDialogFragmentControllerCallback, ProfileReportDialogAdapter.OnReportAdapterInteractionListener{

    private static final String TAG = "ProfileReportDialog";
    /**
     * Bundle key for the reported profile's id; newInstance writes it and onCreate reads it back.
     */
    private static final String PROFILE_ID = "profile_id";
    private ProgressBar progress_bar;
    private RecyclerView rvReport;
    private ProfileReportDialogFragmentController iReportDialogFragmentController;
    private String userId;
    private OnItemClickListener onItemClickListener;
    private String profileID;

    public ProfileReportDialogFragment() {
        // Required empty public constructor
    }
    /**
     * The id goes into the fragment arguments so the framework can restore it when it recreates
     * the fragment.
     */
    public static ProfileReportDialogFragment newInstance(String profile_id) {
        ProfileReportDialogFragment fragment = new ProfileReportDialogFragment();
        Bundle args = new Bundle();
        args.putString(PROFILE_ID, profile_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, profileID stays null.
        if (getArguments() != null) {
            profileID = getArguments().getString(PROFILE_ID);
        }
        // The controller keeps this fragment as its callback, so every server reply comes back
        // through the IReportDialogFragmentControllerCallback methods below.
        iReportDialogFragmentController = new ProfileReportDialogFragmentController(this);
        // "0" is used as the signed id when no logged_id has been stored.
        userId = GlobalPreferManager.getString("logged_id", "0");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_report_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // A transparent window background and a wrap-content size let the inflated layout set the
        // dialog's look and size instead of the default dialog frame.
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void initView(View view) {
        rvReport = view.findViewById(R.id.rv_report);
        progress_bar = view.findViewById(R.id.progress_bar);
        // The list stays hidden and the spinner stays visible until onGetReportSuccess swaps them;
        // the request starts only after both views are looked up, because its callback uses them.
        progress_bar.setVisibility(View.VISIBLE);
        rvReport.setVisibility(View.GONE);
        iReportDialogFragmentController.getReports();
    }

    /// listener notified when the report success dialog is closed ///
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    @Override
    public void onShowProgress(boolean isShow) {

    }

    @Override
    public void onResponseFailed(String message) {
        Log.e(TAG, "onResponseFailed: " + message);
        // The toast is shown only while the dialog still exists, but dismiss runs either way, so a
        // failed load or send always closes the dialog.
        if (getDialog() != null) {
            CommonUtils.showToast(getActivity(), message);
        }
        dismiss();
    }

    @Override
    public void onResponseSuccess(long count) {

    }

    @Override
    public void onGetReportSuccess(ArrayList<Report> reportList) {
        progress_bar.setVisibility(View.GONE);
        rvReport.setVisibility(View.VISIBLE);
        setupReportAdapter(reportList);
    }

    @Override
    public void onSendReportSuccess(String message) {
        // The confirmation is a separate Dialog built on the activity, so it stays on screen after
        // this fragment dismisses itself; it is built first, while getActivity() still returns the
        // host.
        setupReportAlert();
        dismiss();
    }

    /// set up profile report dialog adapter ///
    private void setupReportAdapter(ArrayList<Report> reportList){
        ArrayList<Report> profileReportList = new ArrayList<>();
        // Only entries whose type is "1" are kept, copied with just their text and id; for
        // example, types "1", "2", "1" give a two-row list.
        for (int i = 0; i < reportList.size(); i++) {
            if (reportList.get(i).getType().equals("1")) {
                Report report = new Report();
                report.setReport(reportList.get(i).getReport());
                report.setReportId(reportList.get(i).getReportId());
                profileReportList.add(report);
            }
        }
        // This fragment is the adapter's listener, so row taps arrive in onItemClick.
        ProfileReportDialogAdapter reportDialogAdapter = new ProfileReportDialogAdapter(getActivity(), profileReportList, this);
        rvReport.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvReport.setHasFixedSize(true);
        rvReport.setAdapter(reportDialogAdapter);
    }

    /// handle report item click ///
    @Override
    public void onItemClick(int position, String reportId) {
        // The row position is ignored; the reporter's id, the profile id from the arguments and
        // the chosen report id go to the controller.
        iReportDialogFragmentController.sendProfileReport(userId, profileID, reportId);
    }

    /// show report send dialog ///
    private void setupReportAlert() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back presses and outside taps do not close it; only the OK button
        // does.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_report_success);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button okBtn = dialog.findViewById(R.id.btn_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Tells whoever called setOnItemClickListener that the confirmation was closed,
                // always with position 0.
                onItemClickListener.onItemClick(view, 0);
            }
        });
        dialog.show();
    }
}
