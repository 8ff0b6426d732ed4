/*
 * Starts registration by asking for gender: tapping the male or female panel records a gender code
 * and moves on at once. The register mode passed in decides the next screen, the name step for
 * mode 100 and the date-of-birth step otherwise. The access token given here is copied into a
 * fresh RegistrationData that later steps carry forward.
 */
package com.evrevo.tempzter.ui.account.register.register_gender;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.ui.BaseFragment;
import com.evrevo.tempzter.ui.account.model.RegistrationData;
import com.evrevo.tempzter.ui.account.register.register_dob.RegisterDobFragment;
import com.evrevo.tempzter.ui.account.register.register_name.RegisterNameFragment;
import com.evrevo.tempzter.utils.CommonUtils;

/**
 * Has no controller or server call; its only output is the data handed to the next fragment.
 */
public class RegistrationGenderFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "RegistrationGenderFragment";
    // 100 is the plain registration mode; other modes skip the name step
    private int mRegisterMode = 100;
    private String mAccessToken;
    private LinearLayout layout_male, layout_female;
    /**
     * 0 for male and 1 for female, set just before navigating.
     */
    private int genderid;

    public static RegistrationGenderFragment newInstance(int registerMode, String accessToken) {
        RegistrationGenderFragment registrationGenderFragment = new RegistrationGenderFragment();
        Bundle args = new Bundle();
        args.putInt("register_mode", registerMode);
        args.putString("access_token", accessToken);
        registrationGenderFragment.setArguments(args);
        return registrationGenderFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Missing arguments or keys fall back to mode 100 and an empty token.
            mRegisterMode = getArguments().getInt("register_mode", 100);
            mAccessToken = getArguments().getString("access_token", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_signup_gender, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void onNavigateToNextScreen() {
        // A new data object is built on every tap, so only gender and access token are set when
        // leaving this screen.
        RegistrationData registrationData = new RegistrationData();
        registrationData.setGender(genderid);
        registrationData.setAccessToken(mAccessToken);
        // Only mode 100 goes through the name step; any other value skips to date of birth and is
        // passed on to that fragment unchanged.
        if (mRegisterMode == 100) {
            RegisterNameFragment registerNameFragment = RegisterNameFragment.newInstance(registrationData);
            CommonUtils.replaceFragment(getActivity().getSupportFragmentManager(), registerNameFragment, true, true);
        } else {
            RegisterDobFragment registerDobFragment = RegisterDobFragment.newInstance(registrationData, mRegisterMode);
            CommonUtils.replaceFragment(getActivity().getSupportFragmentManager(), registerDobFragment, true, true);
        }
    }

    @Override
    protected void initViews(View view) {
        layout_male = view.findViewById(R.id.layout_male);
        layout_female = view.findViewById(R.id.layout_female);
        layout_male.setOnClickListener(this);
        layout_female.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Each panel sets its code and navigates at once; there is no separate confirm button.
        switch (id) {
            case R.id.layout_male:
                genderid = 0;
                onNavigateToNextScreen();
                break;
            case R.id.layout_female:
                genderid = 1;
                onNavigateToNextScreen();
                break;
        }
    }
}
