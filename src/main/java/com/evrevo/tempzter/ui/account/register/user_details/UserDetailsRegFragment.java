/*
 * Collects username, date of birth and gender during registration, checks them locally, then asks
 * the controller to check the username with the server. On success it fills in the registration
 * data and hands it to the host activity. The data arrives as a serialized string in the arguments
 * and is rebuilt in onCreate, where the controller is also created with this fragment as its
 * callback. Tapping the date field opens a picker that returns its choice through setDate. Tapping
 * next reads, validates and submits the fields; the values read then are kept for the later
 * asynchronous callback.
 */
package com.evrevo.tempzter.ui.account.register.user_details;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.common_interfaces.OnDatePickListener;
import com.evrevo.tempzter.dialog_fragments.DatePickerDialogFragment;
import com.evrevo.tempzter.ui.BaseFragment;
import com.evrevo.tempzter.ui.account.model.RegistrationData;
import com.evrevo.tempzter.utils.CommonUtils;

public class UserDetailsRegFragment extends BaseFragment implements IUserDetailsRegFragmentControllerCallback,
        View.OnClickListener, OnDatePickListener {

    /**
     * Key under which newInstance stores the serialized registration data and onCreate reads it
     * back.
     */
    private static final String ARG_KEY = "registration_data";
    private static final String TAG = "UserDetailsRegFragment";
    /**
     * Data from the earlier registration step; onUsernameVerificationSuccess adds username, date
     * of birth and gender to it before passing it on.
     */
    private RegistrationData mRegData;
    /**
     * Host activity, set in onAttach and cleared in onDetach so completion is not delivered after
     * detaching.
     */
    private OnUserDetailsFragmentInteractionListener mListener;
    private IUserDetailsRegFragmentController iUserDetailsRegFragmentController;

    private EditText etUsername, etDOB;
    private RadioGroup rgGender;
    /**
     * Gender button checked when next was tapped, kept so the success callback can read its label.
     */
    private RadioButton rbSelectedGender;
    private Button btnNext;
    /**
     * Field values captured when next is tapped; the success callback stores these validated
     * values, not whatever the fields hold once the server answers.
     */
    private String dob, username;


    public UserDetailsRegFragment() {
    }


    /**
     * Serializes the registration data into the arguments so a fragment recreated by the framework
     * gets the same data back.
     */
    public static UserDetailsRegFragment newInstance(RegistrationData regData) {
        UserDetailsRegFragment fragment = new UserDetailsRegFragment();
        Bundle args = new Bundle();
        String regDataString = CommonUtils.getStringForObject(regData);
        args.putString(ARG_KEY, regDataString);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Without arguments mRegData stays null.
        if (bundle != null) {
            mRegData = CommonUtils.getObjectFromString(getArguments().getString(ARG_KEY), RegistrationData.class);
        }

        // One controller per fragment instance, reporting back to this fragment.
        iUserDetailsRegFragmentController = new UserDetailsRegFragmentController(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_details_registration, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must be bound first because the watcher below is attached to etUsername, which
        // initViews assigns.
        initViews(view);

        etUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Turns every space into an underscore as the user types, e.g. "john doe" becomes
                // "john_doe". Replacing the text fires afterTextChanged again, but the new text
                // has no space, so it stops there.
                if (s.toString().contains(" ")) {
                    Editable spanText = new SpannableStringBuilder(s.toString().replace(" ", "_"));
                    s.replace(0, s.length(), spanText);
                }
            }
        });
    }


    /**
     * Reads all inputs and the checked gender button, then validates them. Only valid data goes to
     * the server check, whose answer arrives later in onUsernameVerificationSuccess or
     * onUsernameVerificationFailed.
     */
    private void onNavigateToNextScreen() {

        username = etUsername.getText().toString();
        dob = etDOB.getText().toString();

        int selectedId = rgGender.getCheckedRadioButtonId();

        rbSelectedGender = getView().findViewById(selectedId);

        boolean isDataValid = isDataValid();

        if (!isDataValid) {
            return;
        }

        iUserDetailsRegFragmentController.verifyUsername(username);
    }

    /**
     * The host must implement OnUserDetailsFragmentInteractionListener; otherwise attaching fails
     * at once with a RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnUserDetailsFragmentInteractionListener) {
            mListener = (OnUserDetailsFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnUserDetailsFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Binds the views and routes taps on the date field and the next button to onClick.
     */
    @Override
    protected void initViews(View view) {
        etUsername = view.findViewById(R.id.et_username);
        etDOB = view.findViewById(R.id.et_dob);
        rgGender = view.findViewById(R.id.rg_gender);
        btnNext = view.findViewById(R.id.btn_next);

        etDOB.setOnClickListener(this);

        btnNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id: the date field opens the picker, the next button
        // submits.
        switch (v.getId()) {
            case R.id.et_dob:
                showDatePickerAlert();
                break;
            case R.id.btn_next:
                onNavigateToNextScreen();
                break;
        }
    }

    /**
     * Hides the keyboard, then opens the picker seeded with the current field text and flagged as
     * a date of birth. This fragment is set as the target so the picker can send the chosen date
     * back through setDate.
     */
    private void showDatePickerAlert() {
        CommonUtils.hideKeyborad(etDOB, getContext());
        DialogFragment newFragment = new DatePickerDialogFragment();
        String date = etDOB.getText().toString();
        Bundle bundle = new Bundle();
        bundle.putString("selected_date", date);

        bundle.putBoolean("is_dob", true);
        newFragment.setArguments(bundle);
        newFragment.setTargetFragment(this, 100);
        newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
    }


    /**
     * Runs every check and sets an error on each failing field, so username and date errors can
     * show together; returns false if any failed. A username is rejected when empty, shorter than
     * 6 characters or starting with three underscores. For example "abc" fails on length. Because
     * spaces become underscores, typing "   abcdef" yields "___abcdef", which fails on the prefix.
     */
    private boolean isDataValid() {
        boolean isValid = true;

        if (TextUtils.isEmpty(username)) {
            etUsername.setError("Please enter this field!");
            isValid = false;
        } else if (username.length() < 6) {
            etUsername.setError("The username " + username + " is not available.");
            isValid = false;
        } else if (username.startsWith("___")) {
            etUsername.setError("The username " + username + " is not available.");
            isValid = false;
        }

        if (TextUtils.isEmpty(dob)) {
            etDOB.setError("Please pick your date of birth");
            isValid = false;
        }

        return isValid;
    }


    /**
     * Called with the picker's choice; filling the field is what lets the non-empty date check in
     * isDataValid pass.
     */
    @Override
    public void setDate(String date) {
        etDOB.setText(date);
    }


    /**
     * Runs once the server accepts the username. Stores the saved username, the date converted by
     * getYearMonthFormat and a gender code in mRegData, then hands it to the host. The label
     * "Male" maps to 0 and any other label maps to 1.
     */
    @Override
    public void onUsernameVerificationSuccess() {
        Log.e(TAG, "onResponseFailed");

        String gender = rbSelectedGender.getText().toString();

        mRegData.setUsername(username);
        mRegData.setDob(CommonUtils.getYearMonthFormat(dob));
        if (gender.equals("Male")) {
            mRegData.setGender(0);
        } else {
            mRegData.setGender(1);
        }

        if (mListener != null) {
            mListener.onUserDetailsAddingCompleted(mRegData);
        }
    }

    /**
     * Marks the username field and, while the view still exists, shows the server's message as a
     * toast.
     */
    @Override
    public void onUsernameVerificationFailed(String errorMessage) {
        Log.e(TAG, "onUsernameVerificationFailed :" + errorMessage);
        etUsername.setError("Username already exists");
        if (getView() != null) {
            CommonUtils.showToast(getContext(), errorMessage);
        }
    }


    @Override
    public void onResponseSuccess(long code) {

    }

    /**
     * Transport-level failure from the controller; the toast is shown only while the view exists,
     * since the answer can arrive after the view is gone.
     */
    @Override
    public void onResponseFailed(String errorMessage) {
        Log.e(TAG, "onResponseFailed: " + errorMessage);

        if (getView() != null) {
            CommonUtils.showToast(getContext(), errorMessage);
        }
    }

    @Override
    public void onShowProgress(boolean show) {

    }


    /**
     * Implemented by the host activity to receive the completed registration data.
     */
    public interface OnUserDetailsFragmentInteractionListener {
        void onUserDetailsAddingCompleted(RegistrationData regData);
    }
}
