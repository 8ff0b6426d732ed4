/*
 * Runs the date-of-birth step of registration. It receives the registration data and mode through
 * its arguments, opens a date picker dialog when the field is tapped and shows the chosen date. On
 * Next it requires a non-empty date, stores it in the data, and replaces itself with the email
 * step for direct sign-up or with the username step otherwise.
 */
package com.evrevo.tempzter.ui.account.register.register_dob;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.common_interfaces.OnDatePickListener;
import com.evrevo.tempzter.dialog_fragments.DatePickerDialogFragment;
import com.evrevo.tempzter.ui.BaseFragment;
import com.evrevo.tempzter.ui.account.model.RegistrationData;
import com.evrevo.tempzter.ui.account.register.RegisterConstants;
import com.evrevo.tempzter.ui.account.register.register_email.RegisterEmailFragment;
import com.evrevo.tempzter.ui.account.register.register_username.RegisterUsernameFragment;
import com.evrevo.tempzter.utils.CommonUtils;

public class RegisterDobFragment extends BaseFragment implements View.OnClickListener, OnDatePickListener {
    private EditText etDOB, etName, et_dob_error;
    private String dob;
    private Button btnNext;
    private RegistrationData mRegData;
    private int mRegisterMode = RegisterConstants.REGISTER_DIRECT;
    private OndobFragmentInteractionListener mListener;

    public RegisterDobFragment() {
    }

    /**
     * The registration data travels as a string produced by CommonUtils.getStringForObject, with
     * the mode stored beside it under REGISTER_MODE.
     */
    public static RegisterDobFragment newInstance(RegistrationData regData, int mode) {
        RegisterDobFragment fragment = new RegisterDobFragment();
        Bundle args = new Bundle();
        args.putString("registration_data", CommonUtils.getStringForObject(regData));
        args.putInt(RegisterConstants.REGISTER_MODE, mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Without a stored mode, the screen acts as direct registration.
            mRegisterMode = args.getInt(RegisterConstants.REGISTER_MODE, RegisterConstants.REGISTER_DIRECT);
            // Rebuilds the data passed to newInstance; the date is later added to this object.
            mRegData = CommonUtils.getObjectFromString(args.getString("registration_data"), RegistrationData.class);


        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dob, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    protected void initViews(View view) {
        etDOB = view.findViewById(R.id.et_dob);
        et_dob_error = view.findViewById(R.id.et_dob_error);
        btnNext = view.findViewById(R.id.btn_next);
        etDOB.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                onNavigateToNextScreen();
                break;

            case R.id.et_dob:
                // Clears any error left by a failed Next before the picker opens.
                et_dob_error.setError(null);
                showDatePickerAlert();
                break;

        }
    }

    private void showDatePickerAlert() {
        CommonUtils.hideKeyborad(etDOB, getContext());
        DialogFragment datePickerDialogFragment = new DatePickerDialogFragment();
        String date = etDOB.getText().toString();
        Bundle args = new Bundle();
        // The field's current text is passed as "selected_date", along with an "is_dob" flag.
        args.putString("selected_date", date);
        args.putBoolean("is_dob", true);
        datePickerDialogFragment.setArguments(args);
        // Registers this fragment as the dialog's target with request code 100; the
        // OnDatePickListener method setDate is what fills the field.
        datePickerDialogFragment.setTargetFragment(this, 100);
        datePickerDialogFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
    }

    private void onNavigateToNextScreen() {
        // The date is read from the field text; an empty field fails isDataValid and nothing
        // navigates.
        dob = etDOB.getText().toString();
        if (!isDataValid())
            return;
        mRegData.setDob(dob);
        // Direct sign-up continues to the email step; any other mode, such as Facebook or Google,
        // goes to the username step and passes the mode on.
        if (mRegisterMode == RegisterConstants.REGISTER_DIRECT) {
            RegisterEmailFragment regEmailFrag = RegisterEmailFragment.newInstance(mRegData);
            CommonUtils.replaceFragment(getActivity().getSupportFragmentManager(), regEmailFrag, true, true);
        } else {
            RegisterUsernameFragment regUsernameFrag = RegisterUsernameFragment.newInstance(mRegData, mRegisterMode);
            CommonUtils.replaceFragment(getActivity().getSupportFragmentManager(), regUsernameFrag, true, true);
        }


    }


    private boolean isDataValid() {
        boolean isDataValid = true;
        if (TextUtils.isEmpty(dob)) {
            isDataValid = false;
            // The error is set on the separate et_dob_error view, which is focused so the message
            // is shown.
            et_dob_error.setError("Please pick your date of birth");
            et_dob_error.requestFocus();
        }
        return isDataValid;
    }

    @Override
    public void setDate(String date) {
        // Called with the picked date string, which is stored as-is and read back when Next is
        // pressed.
        etDOB.setText(date);
    }

    public interface OndobFragmentInteractionListener {
        void onDobDetailsAddingCompleted(RegistrationData regData);

    }
}
