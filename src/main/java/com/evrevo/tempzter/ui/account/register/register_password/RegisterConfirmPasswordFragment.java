/*
 * Second password step of registration: restores the RegistrationData passed in its arguments,
 * asks the user to retype the password, and compares the entry with the password stored on that
 * data. Only the Next button drives the flow: onClick reads the field, isDataValid checks it, and
 * a match replaces this screen with RegistrationFragment, handing on the same data. The stored
 * password is read in initViews, so onCreate must have restored mRegData before the view is built.
 */
package com.evrevo.tempzter.ui.account.register.register_password;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.ui.BaseFragment;
import com.evrevo.tempzter.ui.account.model.RegistrationData;
import com.evrevo.tempzter.ui.account.register.registration_final.RegistrationFragment;
import com.evrevo.tempzter.utils.CommonUtils;

public class RegisterConfirmPasswordFragment extends BaseFragment implements View.OnClickListener {

    private EditText et_password;
    private Button btnNext;
    private RegistrationData mRegData;
    private String password;
    private String confirmPassword;

    /**
     * Stores the data as a string from CommonUtils.getStringForObject under "registration_data",
     * the key onCreate reads back; the two must stay in step.
     */
    public static RegisterConfirmPasswordFragment newInstance( RegistrationData regData) {
        RegisterConfirmPasswordFragment fragment = new RegisterConfirmPasswordFragment();
        Bundle args = new Bundle();
        args.putString("registration_data",CommonUtils.getStringForObject(regData));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null)  {
            String regData = bundle.getString("registration_data");
            mRegData = (RegistrationData) CommonUtils.getObjectFromString(regData,RegistrationData.class);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cpassword,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /*
     * The following method will initializes various views on the UI by connecting with the xml views.
     * */
    @Override
    protected void initViews(View v) {
        // Caches the password chosen on the previous screen for the comparison in isDataValid.
        password = mRegData.getPassword();
        et_password  = v.findViewById(R.id.et_password);
        btnNext = v.findViewById(R.id.btn_next);

        et_password.setOnClickListener(this);

        btnNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                onNavigateToNextScreen();
                break;
        }
    }

    private void onNavigateToNextScreen() {
        confirmPassword = et_password.getText().toString();

        if (!isDataValid()) {
            return;
        }

        // The data is passed on unchanged, together with the mode value 100.
        RegistrationFragment fragment =  RegistrationFragment.
                newInstance(mRegData, 100);
        CommonUtils.replaceFragment(getActivity().getSupportFragmentManager(),fragment,true,true);
    }

    private boolean isDataValid() {
        boolean isValid = false;

        // The empty check runs first so a blank field gets its own message; with "abc123" stored,
        // typing "abc12" reaches the mismatch branch and shows "Passwords did not match!".
        if (TextUtils.isEmpty(confirmPassword)) {
            et_password.setError("Please enter this field!");
            et_password.requestFocus();
        }  else if (!password.equals(confirmPassword)) {
            et_password.setError("Passwords did not match!");
            et_password.requestFocus();
        } else {
            isValid = true;
        }

        return isValid;
    }
}
