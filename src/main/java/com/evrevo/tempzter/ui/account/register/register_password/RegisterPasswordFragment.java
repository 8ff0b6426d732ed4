/*
 * First password step of registration: restores the RegistrationData from its arguments, reads the
 * typed password when Next is pressed, and checks that it is present and at least six characters
 * long. A valid password is written onto the data, which is then handed to
 * RegisterConfirmPasswordFragment, replacing this screen. The listeners are wired in initViews,
 * called from onViewCreated.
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
import com.evrevo.tempzter.utils.CommonUtils;

public class RegisterPasswordFragment extends BaseFragment implements View.OnClickListener{

    private EditText et_password;
    private Button btnNext;
    private String password;
    private RegistrationData mRegData;

    /**
     * The argument key "registration_data" must match the one read in onCreate and used by the
     * other registration fragments.
     */
    public static RegisterPasswordFragment newInstance( RegistrationData regData) {
        RegisterPasswordFragment fragment = new RegisterPasswordFragment();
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
        return inflater.inflate(R.layout.fragment_password,container,false);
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
        // The field text is copied into the password field so isDataValid can check it.
        password = et_password.getText().toString();
        if (!isDataValid()) {
            return;
        }
        // The password is set before newInstance because newInstance turns the data into its
        // argument string at that call; setting it afterwards would leave the next screen without
        // it.
        mRegData.setPassword(password);
        RegisterConfirmPasswordFragment fragment =  RegisterConfirmPasswordFragment.newInstance(mRegData);
        CommonUtils.replaceFragment(getActivity().getSupportFragmentManager(),fragment,true,true);
    }

    private boolean isDataValid() {
        boolean isValid = false;

        // Empty input is reported before the length rule; for example "abc12" has 5 characters and
        // fails, while "abc123" has 6 and passes.
        if (TextUtils.isEmpty(password)) {
            et_password.setError("Please enter this field!");
            et_password.requestFocus();
        }  else if (password.length() < 6) {
            et_password.setError("Password should be at least 6 characters!");
            et_password.requestFocus();
        } else {
            isValid = true;
        }

        return isValid;
    }
}
