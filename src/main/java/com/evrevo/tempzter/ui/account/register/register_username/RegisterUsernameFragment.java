/*
 * Screen where the user picks a username during registration, carrying partly filled
 * RegistrationData from the previous step. Tapping Next checks that the field is non-empty and
 * hands the name to RegisterNameFragmentController. Only a success callback from the server moves
 * on: it stores the name and opens the next screen chosen by the register mode. Spaces typed into
 * the field are swapped for underscores as the user types. Progress display goes through the
 * hosting activity, which must implement OnFragmentInteractionListener.
 */
package com.evrevo.tempzter.ui.account.register.register_username;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.ui.BaseFragment;
import com.evrevo.tempzter.ui.OnFragmentInteractionListener;
import com.evrevo.tempzter.ui.account.model.RegistrationData;
import com.evrevo.tempzter.ui.account.register.register_phone.RegisterNumberFragment;
import com.evrevo.tempzter.ui.account.register.registration_final.RegistrationFragment;
import com.evrevo.tempzter.utils.CommonUtils;

public class RegisterUsernameFragment extends BaseFragment implements View.OnClickListener, IRegisterNameFragmentControllerCallback, TextWatcher {

    private EditText et_username;
    private Button btnNext;
    private OnFragmentInteractionListener onFragmentInteractionListener;
    private IRegisterNameFragmentController iRegisterNameFragmentController;
    private String username;
    /**
     * Rebuilt from the arguments in onCreate and handed, with the username filled in, to the next
     * screen.
     */
    private RegistrationData mRegData;
    /**
     * Default 100 is kept when no arguments are set; it selects the phone-number step next, while
     * any other value skips to RegistrationFragment.
     */
    private int mRegisterMode = 100;

    public RegisterUsernameFragment() {
        // Required empty public constructor
    }

    /**
     * Arguments survive fragment re-creation, so the data is stored as a string via CommonUtils
     * and read back in onCreate rather than kept in fields.
     */
    public static RegisterUsernameFragment newInstance(RegistrationData regData,int mode) {
        RegisterUsernameFragment fragment = new RegisterUsernameFragment();
        Bundle args = new Bundle();
        args.putString("registration_data", CommonUtils.getStringForObject(regData));
        args.putInt("register_mode",mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mRegData = CommonUtils.getObjectFromString(getArguments().getString("registration_data"), RegistrationData.class);
            mRegisterMode = getArguments().getInt("register_mode",100);
        }
        // The controller reports back to this fragment through
        // IRegisterNameFragmentControllerCallback.
        iRegisterNameFragmentController = new RegisterNameFragmentController(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_username, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onShowProgress depends on this listener, so a host without it is rejected as soon as the
        // fragment attaches.
        if (context instanceof OnFragmentInteractionListener) {
            onFragmentInteractionListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnHomeInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a late network reply does not reach a detached activity; onShowProgress
        // checks for this null.
        onFragmentInteractionListener = null;
    }

    @Override
    protected void initViews(View view) {
        et_username = view.findViewById(R.id.et_username);
        btnNext = view.findViewById(R.id.btn_next);
        et_username.addTextChangedListener(this);
        btnNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            // Read at click time into the field that isDataValid and onNavigateToNextScreen both
            // use.
            username = et_username.getText().toString();
            if (isDataValid()) {
                iRegisterNameFragmentController.verifyUserName(username);
            }
        }
    }

    private void onNavigateToNextScreen(){
        // Set before the activity check, so the name is stored even when navigation is skipped.
        mRegData.setUsername(username);
        if (getActivity() == null) {
            return;
        }
        // Mode 100 continues to RegisterNumberFragment and passes 100 on; any other mode, for
        // example 102, goes straight to RegistrationFragment with that same mode.
        if (mRegisterMode == 100) {
            CommonUtils.replaceFragment(getActivity().getSupportFragmentManager(), RegisterNumberFragment.newInstance(mRegData,100), true, true);
        } else {
            CommonUtils.replaceFragment(getActivity().getSupportFragmentManager(), RegistrationFragment.newInstance(mRegData,mRegisterMode), true, true);
        }
    }

    private boolean isDataValid() {
        boolean status = true;
        // Only emptiness is checked here; whether the name is accepted is left to the server via
        // verifyUserName.
        if (TextUtils.isEmpty(username)) {
            et_username.setError("Please enter username");
            status = false;
        }
        return status;
    }

    @Override
    public void onResponseSuccess(long status) {}

    @Override
    public void onResponseFailed(String error) {
        CommonUtils.showToast(getActivity(),error);
    }

    @Override
    public void onVerifyUserNameSuccess(String message) {
        // The server message is not shown; success only triggers navigation.
        onNavigateToNextScreen();
    }

    @Override
    public void onVerifyUserNameFailed(String message) {
        CommonUtils.showToast(getActivity(),message);
    }

    @Override
    public void onShowProgress(boolean show) {
        if (onFragmentInteractionListener != null) {
            onFragmentInteractionListener.showProgressIndicator(show);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {  }

    @Override
    public void afterTextChanged(Editable s) {
        // Usernames may not contain spaces; replace them with underscores
        if (s.toString().contains(" ")) {
            final SpannableStringBuilder underscoreUserName = new SpannableStringBuilder(s.toString().replace(" ", "_"));
            // Replacing the text fires this watcher again, but the second pass finds no spaces and
            // stops. Example: typing "john doe" becomes "john_doe".
            s.replace(0, s.length(), underscoreUserName);
        }
    }
}
