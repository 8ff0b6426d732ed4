/*
 * Phone-number step of registration: the number is entered through a CountryCodePicker tied to the
 * text field, checked for length on Next, and sent to MobileFragmentController for verification.
 * The controller answers through this fragment's callback methods; on success the country code and
 * national number are stored on the RegistrationData and RegisterMobileOtpFragment replaces this
 * screen, on failure an error is shown on the field. The hosting activity must implement
 * OnFragmentInteractionListener, which this fragment uses to show or hide progress while attached.
 */
package com.evrevo.tempzter.ui.account.register.register_phone;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.ui.BaseFragment;
import com.evrevo.tempzter.ui.OnFragmentInteractionListener;
import com.evrevo.tempzter.ui.account.model.RegistrationData;
import com.evrevo.tempzter.ui.account.register.register_otp_mobile.RegisterMobileOtpFragment;
import com.evrevo.tempzter.utils.CommonUtils;
import com.hbb20.CountryCodePicker;

public class RegisterNumberFragment extends BaseFragment implements IMobileFragmentControllerCallback, View.OnClickListener {

    private static final String TAG = "RegisterNumberFragment";
    private IMobileFragmentController iMobileFragmentController;
    private EditText et_phone_number;
    private Button btnNext;
    private String number;

    private RegistrationData mRegData;
    private CountryCodePicker ccp;
    /**
     * Defaults to 100 and is overwritten from the "register_mode" argument; getInt also falls back
     * to 100 when the key is absent.
     */
    private int mRegisterMode = 100;

    private OnFragmentInteractionListener onFragmentInteractionListener;

    public static RegisterNumberFragment newInstance( RegistrationData regData, int mode) {
        RegisterNumberFragment fragment = new RegisterNumberFragment();
        Bundle args = new Bundle();
        args.putString("registration_data",CommonUtils.getStringForObject(regData));
        args.putInt("register_mode",mode);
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
            mRegisterMode = getArguments().getInt("register_mode",100);
        }
        // The controller is created once per fragment instance and keeps this fragment as its
        // callback.
        iMobileFragmentController = new MobileFragmentController(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_phone,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Attaching to a host that does not implement the listener fails at once with a
        // RuntimeException.
        if (!(context instanceof OnFragmentInteractionListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnHomeInteractionListener");
        }

        onFragmentInteractionListener = (OnFragmentInteractionListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so onShowProgress from a late network reply does nothing rather than
        // reaching a detached activity.
        onFragmentInteractionListener = null;
    }

    /*
     * The following method will initializes various views on the UI by connecting with the xml views.
     * */
    @Override
    protected void initViews(View v) {
        et_phone_number  = v.findViewById(R.id.et_phone_number);
        btnNext = v.findViewById(R.id.btn_next);
        ccp = v.findViewById(R.id.ccp);
        // Binding the field to the picker is what lets the getFullNumber calls below read the
        // typed number.
        ccp.registerCarrierNumberEditText(et_phone_number);
        btnNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // This first gate requires more than 6 characters; together with the 4 to 12 range
                // in isDataValid, only full numbers of 7 to 12 characters are sent.
                if(ccp.getFullNumber().length() > 6) {
                    onNavigateToNextScreen();
                } else {
                    et_phone_number.setError("Invalid phone number");
                    et_phone_number.requestFocus();
                }
                break;
        }
    }

    @Override
    public void onMobileVerificationSuccess(String message) {
        mRegData.setCountryCode(ccp.getSelectedCountryCode());
        // The national part is the full number minus its leading country code, e.g. code "44" with
        // full number "441234567890" gives "1234567890", parsed to the long 1234567890; a leading
        // zero in that part would be dropped by the parse.
        int fullLength = ccp.getFullNumber().length();
        int codeLength = ccp.getSelectedCountryCode().length();
        String phoneNumber = ccp.getFullNumber().substring(codeLength, fullLength);
        mRegData.setPhoneNo(Long.parseLong(phoneNumber));

        // The data is updated even if the fragment has lost its activity; only the navigation is
        // skipped then.
        if (getActivity() == null) {
            return;
        }
        RegisterMobileOtpFragment fragment =
                RegisterMobileOtpFragment.newInstance(mRegData);
        CommonUtils.replaceFragment(getActivity().getSupportFragmentManager(),fragment,true,true);
    }

    @Override
    public void onMobileVerificationFailed(String message) {
        // The field always shows this fixed text, while the server's own message is shown as a
        // toast only when the view still exists.
        et_phone_number.setError("This number already exists please choose a different one");
        et_phone_number.requestFocus();
        if(getView() != null) {
            CommonUtils.showToast(getContext(),message);
        }
    }

    @Override
    public void onResponseSuccess(long value) {
    }

    @Override
    public void onResponseFailed(String message) {
        if(getView() != null) {
            CommonUtils.showToast(getContext(),message);
        }
    }

    @Override
    public void onShowProgress(boolean show) {
        if (onFragmentInteractionListener != null) {
            onFragmentInteractionListener.showProgressIndicator(show);
        }
    }

    private void onNavigateToNextScreen() {
        number = ccp.getFullNumber();

        if (!isDataValid()) {
            return;
        }
        // The number is read again from the picker rather than taken from the cached number field.
        iMobileFragmentController.verifyMobile(ccp.getFullNumber());
    }

    private boolean isDataValid() {
        boolean isValid = false;

        if (TextUtils.isEmpty(number)) {
            et_phone_number.setError("Please enter your phone number!");
            et_phone_number.requestFocus();
        } else if (number.length() < 4 || number.length() > 12) {
            et_phone_number.setError("Invalid phone number");
            et_phone_number.requestFocus();
        } else {
            isValid = true;
        }

        return isValid;
    }
}
