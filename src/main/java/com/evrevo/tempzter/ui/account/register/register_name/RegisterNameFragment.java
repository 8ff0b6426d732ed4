/*
 * Collects the user's name during registration: it reads the data from the previous step out of
 * its arguments, checks the typed name, stores it and hands the data to the username screen in
 * mode 100. The gender from the earlier step chooses the icon image.
 */
package com.evrevo.tempzter.ui.account.register.register_name;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.ui.BaseFragment;
import com.evrevo.tempzter.ui.account.model.RegistrationData;
import com.evrevo.tempzter.ui.account.register.register_username.RegisterUsernameFragment;
import com.evrevo.tempzter.utils.CommonUtils;

public class RegisterNameFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Deserialized from the registration_data argument written by newInstance; in the flow shown
     * it carries the gender and access token from the gender step.
     */
    private RegistrationData mRegData;
    private EditText etName;
    private String name;
    private ImageView usericon;
    private String genderid;
    private Button btnNext;

    public static RegisterNameFragment newInstance(RegistrationData registerData) {
        RegisterNameFragment registerNameFragment = new RegisterNameFragment();
        Bundle args = new Bundle();
        args.putString("registration_data", CommonUtils.getStringForObject(registerData));
        registerNameFragment.setArguments(args);
        return registerNameFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mRegData = CommonUtils.getObjectFromString(bundle.getString("registration_data"), RegistrationData.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_name, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    protected void initViews(View view) {
        etName = view.findViewById(R.id.et_name);
        usericon = view.findViewById(R.id.usericon);
        btnNext = view.findViewById(R.id.btn_next);
        // Gender code 0 picks the boy drawable, and any other value, including 1, picks the girl
        // drawable. The icon is then hidden with GONE, so it takes no layout space.
        int genderid = mRegData.getGender();
        if (genderid == 0) {
            usericon.setImageDrawable(getResources().getDrawable(R.drawable.boy));
        } else {
            usericon.setImageDrawable(getResources().getDrawable(R.drawable.girl));
        }
        usericon.setVisibility(View.GONE);
        btnNext.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_next:
                onNavigateToNextScreen();
                break;
        }
    }

    private void onNavigateToNextScreen() {
        // The text is read into the name field at click time because isDataValid checks that field
        // rather than taking a parameter.
        name = etName.getText().toString();
        boolean isValid = isDataValid();
        if (isValid) {
            mRegData.setName(name);
            // Mode 100 is passed on, the same value the gender screen uses for the path that
            // includes this name step.
            RegisterUsernameFragment registerUsernameFragment = RegisterUsernameFragment.newInstance(mRegData, 100);
            CommonUtils.replaceFragment(getActivity().getSupportFragmentManager(), registerUsernameFragment, true, true);
        }
    }

    /**
     * Empty text is reported first; otherwise CommonUtils.validateLetters decides, and a rejected
     * name shows "Invalid name!" with focus returned so the user can correct it.
     */
    private boolean isDataValid() {
        boolean isvalid = true;
        if (TextUtils.isEmpty(name)) {
            isvalid = false;
            etName.setError("Please enter your name!");
            etName.requestFocus();
        } else if (!CommonUtils.validateLetters(name)) {
            isvalid = false;
            etName.setError("Invalid name!");
            etName.requestFocus();
        }
        return isvalid;
    }
}
