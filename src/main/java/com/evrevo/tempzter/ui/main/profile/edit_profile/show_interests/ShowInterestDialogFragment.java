/*
 * Dialog that lets the user pick interests, with the ones passed in at creation already marked.
 * onCreate reads that preselected list and builds the controller. onViewCreated binds the views
 * and then asks the controller to fetch every interest. The controller's callbacks toggle the
 * progress bar and, on success, mark matching items and fill a single-column list. Submit passes
 * the chosen items to the hosting context's listener only when at least five are selected, then
 * closes the dialog.
 */
package com.evrevo.tempzter.ui.main.profile.edit_profile.show_interests;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.pojo.Interests;
import com.evrevo.tempzter.ui.account.adapters.InterestsAdapter;
import com.evrevo.tempzter.utils.CommonUtils;

import java.util.ArrayList;

public class ShowInterestDialogFragment extends DialogFragment implements View.OnClickListener, IShowInterestDialogFragmentControllerCallback {
    public static final String TAG = "ShowIntrestDialogFrgmnt";

    // the fragment initialization parameters, e.g. ARG_INTEREST
    private static final String ARG_INTEREST = "interest";


    private OnFragmentInteractionListener mListener;

    private ArrayList<Interests> selectedInterests;

    //ViewS
    private Button btnSubmit;
    private RecyclerView rvInterest;
    private ProgressBar progressBar;
    private ViewGroup contentLayout;

    //Controller
    private IShowInterestDialogFragmentController iShowInterestDialogFragmentController;

    //mAdapters
    InterestsAdapter mInterestsAdapter;


    public ShowInterestDialogFragment() {
        // Required empty public constructor
    }


    /**
     * Stores the already chosen interests in the arguments bundle so the fragment can be recreated
     * with them; onCreate reads them back to pre-mark items.
     */
    public static ShowInterestDialogFragment newInstance(ArrayList<Interests> parcelableArrayList) {
        ShowInterestDialogFragment fragment = new ShowInterestDialogFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_INTEREST, parcelableArrayList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            selectedInterests = getArguments().getParcelableArrayList(ARG_INTEREST);
        }
        iShowInterestDialogFragmentController = new ShowInterestDialogFragmentController(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Makes the window background transparent so only the inflated layout's own background
        // shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // The width is eight ninths of the display width, multiplying before dividing so integer
        // division loses little: a 1080 px screen gives 1080*8/9 = 960.
        @SuppressWarnings("deprecation")
        int width = wm.getDefaultDisplay().getWidth() * 8 / 9;
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_show_interest_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Must follow initView, because the controller calls onShowProgress right away, and that
        // touches the progress bar and content layout.
        iShowInterestDialogFragmentController.getInterest();
    }

    private void initView(View view) {
        btnSubmit = view.findViewById(R.id.btn_submit);
        rvInterest = view.findViewById(R.id.rv_interests);
        progressBar = view.findViewById(R.id.progressBar);
        contentLayout = view.findViewById(R.id.content_layout);

        // Both start hidden, and the first onShowProgress call decides which one becomes visible.
        progressBar.setVisibility(View.INVISIBLE);
        contentLayout.setVisibility(View.INVISIBLE);

        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                onSubmit();
                break;
        }
    }

    @Override
    public void onResponseFailed(String message) {
        CommonUtils.showToast(getContext(), message);
    }

    @Override
    public void onShowProgress(boolean showProgress) {
        // True hides the content behind the progress bar; false does the reverse.
        if (showProgress) {
            showProgressBar();
        } else {
            showContent();
        }
    }

    @Override
    public void onResponseSuccess(long responseCode) {

    }

    @Override
    public void onGetInterestSuccess(ArrayList<Interests> interestArrayList) {
        // An empty result leaves the list without an adapter, yet the content layout still shows
        // because the controller hides progress before this call.
        if (interestArrayList.size() > 0 && !interestArrayList.isEmpty()) {
            setupInterestAdapter(interestArrayList);
        }
    }

    @Override
    public void onGetInterestFailed(String errorMessage) {
        CommonUtils.showToast(getContext(), errorMessage);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; otherwise attaching throws and the dialog cannot
        // be shown there.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a submit after detaching does not reach the old host.
        mListener = null;
    }

    protected void showProgressBar() {
        contentLayout.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    protected void showContent() {
        progressBar.setVisibility(View.INVISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Marks each fetched interest whose id matches a preselected one, changing the passed list in
     * place, then shows it in one vertical column. Example: fetched ids 1, 2, 3 with preselected
     * id 2 leave only the second item selected. Expects selectedInterests to have been set from
     * the arguments.
     */
    private void setupInterestAdapter(ArrayList<Interests> interests) {
        for (int i = 0; i < interests.size(); i++) {
            for (int sel = 0; sel < selectedInterests.size(); sel++) {
                if (selectedInterests.get(sel).getInterestId() == interests.get(i).getInterestId()) {
                    interests.get(i).setSelected(true);
                }
            }
        }
        // A staggered grid with one span behaves as a plain vertical list.
        rvInterest.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        mInterestsAdapter = new InterestsAdapter(getContext(), interests);
        rvInterest.setAdapter(mInterestsAdapter);
    }

    /**
     * Until the list loads there is no adapter, so an empty selection is used and the toast path
     * runs.
     */
    public void onSubmit() {
        ArrayList<Interests> selected = mInterestsAdapter != null
                ? mInterestsAdapter.getSelectedInterest() : new ArrayList<Interests>();
        // More than four means at least five: four selections show the toast, while five are
        // passed to the listener and the dialog is dismissed, even when no listener is attached.
        if (selected.size() > 4) {
            if (mListener != null) {
                mListener.onSelectedInterestSubmit(selected);
            }
            dismiss();
        } else {
            CommonUtils.showToast(getContext(), "Please choose atleast 5 interest!");
        }
    }

    /**
     * Implemented by the hosting context to receive the submitted interests.
     */
    public interface OnFragmentInteractionListener {
        void onSelectedInterestSubmit(ArrayList<Interests> interestArrayListSelectedInterests);
    }
}
