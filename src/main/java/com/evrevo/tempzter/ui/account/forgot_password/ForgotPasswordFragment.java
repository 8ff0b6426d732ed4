/*
 * Offers two ways to start a password reset, by mobile number or by email, switched by a link that
 * swaps which input block is visible. For a phone number it calls a validate endpoint with Volley.
 * If the JSON reply says the number is registered, it moves on to ForgotPasswordOTPFragment. For
 * an email it hands off to ForgotPasswordFragmentController, which reports back through the
 * IForgotPasswordFragmentControllerCallback methods here. Progress is forwarded to the host
 * activity, and success replaces this fragment with ForgotSuccessFragment. The host must implement
 * OnFragmentInteractionListener or onAttach throws.
 */
package com.evrevo.tempzter.ui.account.forgot_password;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evrevo.tempzter.App;
import com.evrevo.tempzter.R;
import com.evrevo.tempzter.dialog_fragments.FullScreenLoader;
import com.evrevo.tempzter.ui.BaseFragment;
import com.evrevo.tempzter.ui.OnFragmentInteractionListener;
import com.evrevo.tempzter.ui.account.model.RegistrationData;
import com.evrevo.tempzter.utils.CommonUtils;
import com.google.firebase.auth.FirebaseAuth;
import com.hbb20.CountryCodePicker;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link BaseFragment} subclass.
 */
public class ForgotPasswordFragment extends BaseFragment implements IForgotPasswordFragmentControllerCallback, View.OnClickListener {
    private static final String TAG = "ForgotPasswordFragment";
    private Button btnSendRequest;
    private EditText etEmail;

    private IForgotPasswordFragmentController iForgotPasswordFragmentController;

    private OnFragmentInteractionListener mListener;

    private FullScreenLoader mFullScreenLoader;
    private EditText et_phone_number;
    private CountryCodePicker ccp;
    private TextView tv_forgot_password_description;
    private TextView tv_change_recovery_option;
    private LinearLayout ll_email_id;
    private LinearLayout ll_mobile_number;
    /**
     * Boxed, so it stays null if the fragment was created without arguments.
     */
    private Integer type;
    private String number;
    /**
     * Picks the branch validateForgotOptionInput takes; resetWithMobileNumber and resetEmailId
     * keep it in step with the visible input block.
     */
    private boolean isResetWithMobile = true;
    /**
     * Created on the first phone request, then stopped and dropped in onDestroy so queued requests
     * are not dispatched after the fragment is destroyed.
     */
    private RequestQueue mRequestQueue;

    public static ForgotPasswordFragment newInstance(int type) {
        ForgotPasswordFragment fragment = new ForgotPasswordFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    public ForgotPasswordFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sign out any existing Firebase session
        FirebaseAuth.getInstance().signOut();
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        // The controller keeps this fragment as the callback target for the email flow.
        iForgotPasswordFragmentController = new ForgotPasswordFragmentController(this);
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_forgot_password, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mListener is what onShowProgress forwards to; onDetach clears it, so later progress
        // callbacks skip it.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
    }

    @Override
    protected void initViews(View view) {
        mFullScreenLoader = new FullScreenLoader(getContext(), false);
        btnSendRequest = view.findViewById(R.id.btn_send_request);
        etEmail = view.findViewById(R.id.et_email);
        ll_email_id = view.findViewById(R.id.ll_email_id);
        ll_mobile_number = view.findViewById(R.id.ll_mobile_number);
        tv_forgot_password_description = view.findViewById(R.id.tv_forgot_password_description);
        tv_change_recovery_option = view.findViewById(R.id.tv_change_recovery_option);
        //By default Reset with mobile number will be shown
        resetWithMobileNumber();
        btnSendRequest.setOnClickListener(this);

        //country code picker plugin
        et_phone_number = view.findViewById(R.id.et_phone_number);
        ccp = view.findViewById(R.id.ccp);
        // Binding the edit text lets getFullNumber combine the selected country code with the
        // typed digits, which validateForgotOptionInput relies on.
        ccp.registerCarrierNumberEditText(et_phone_number);

        // Each tap flips between the two modes, updating the flag, the visible block and both
        // texts together.
        tv_change_recovery_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isResetWithMobile) {
                    //Change to email
                    resetEmailId();
                } else {
                    //Change to phone number
                    resetWithMobileNumber();
                }
            }
        });


    }

    private void resetWithMobileNumber() {
        isResetWithMobile = true;
        ll_email_id.setVisibility(View.GONE);
        ll_mobile_number.setVisibility(View.VISIBLE);
        tv_forgot_password_description.setText("Enter the mobile number below to reset your password");
        tv_change_recovery_option.setText("Try with email address");
    }

    private void resetEmailId() {
        isResetWithMobile = false;
        ll_email_id.setVisibility(View.VISIBLE);
        ll_mobile_number.setVisibility(View.GONE);
        tv_forgot_password_description.setText("Enter the e-mail address below we will send you a link for reset your password");
        tv_change_recovery_option.setText("Try with mobile number");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send_request:
                // The email text is read even in phone mode; validateForgotOptionInput only uses
                // it in the email branch.
                String email = etEmail.getText().toString();
                validateForgotOptionInput(email);
                break;
        }
    }

    private void validateForgotOptionInput(String email) {
        if (isResetWithMobile) {
            // The only length check is on country code plus number together. For example, code 44
            // with a 7-digit number gives 9 characters and passes.
            if (ccp.getFullNumber().length() > 8) {
                RegistrationData regData = new RegistrationData();
                regData.setCountryCode(ccp.getSelectedCountryCode());
                int index = ccp.getFullNumber().length();
                // The national number is what is left after removing as many characters from the
                // front as the country code has. For example, full number 441234567890 with code
                // 44 gives 1234567890. Parsing to long drops any leading zero.
                long mobileNumber = Long.parseLong(ccp.getFullNumber().substring(ccp.getSelectedCountryCode().length(), index));
                regData.setPhoneNo(mobileNumber);
                //call api

                mFullScreenLoader.show();
                App app = new App();
                // The country code and the parsed phone number are sent as query parameters on the
                // validate path built by getCredentialUrl.
                String url = app.getCredentialUrl("auth/mobile/validate" + "?country_code=" + regData.getCountryCode() + "&mobile_number=" + regData.getPhoneNo());
                StringRequest stringRequest = new StringRequest(url, new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The reply can arrive after the fragment has lost its view or activity;
                        // returning then keeps the code from using a detached activity.
                        if (getView() == null || getActivity() == null) {
                            return;
                        }
                        mFullScreenLoader.dismiss();
                        try {
                            JSONObject obj = new JSONObject(response);
                            // getBoolean throws JSONException if is_registered is missing or
                            // cannot be read as a boolean, which lands in the catch and shows the
                            // invalid number toast.
                            boolean isRegistered = obj.getBoolean("is_registered");
                            if (isRegistered) {
                                //Navigate to forgot otp screen
                                ForgotPasswordOTPFragment fragment = ForgotPasswordOTPFragment.newInstance(regData);
                                // The OTP step receives regData with the country code and phone
                                // number already set.
                                CommonUtils.replaceFragment(getActivity().getSupportFragmentManager(), fragment, true, true);
                            } else {
                                Toast.makeText(getContext(), "Unable to continue with provided mobile number, try another option", Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(), "Invalid mobile number", Toast.LENGTH_LONG).show();
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
                    // Any Volley error, whether a network failure or an HTTP error status, is
                    // reported as a connectivity problem.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getContext() == null) {
                            return;
                        }
                        Toast.makeText(getContext(), "Please check your internet connection before trying again", Toast.LENGTH_LONG).show();
                        mFullScreenLoader.dismiss();
                    }
                });
                // One Volley request queue is created on the first send and reused afterwards.
                if (mRequestQueue == null) {
                    mRequestQueue = Volley.newRequestQueue(getContext());
                }
                mRequestQueue.add(stringRequest);
            } else {
                Toast.makeText(getContext(), "Invalid mobile number", Toast.LENGTH_LONG).show();
            }
        } else {
            if (isValidEmailAddress(email)) {
                // The controller applies Android's email pattern on top of this check before
                // sending the request.
                iForgotPasswordFragmentController.forgotPassword(email);
                return;
            }
            Toast.makeText(getContext(), "Invalid email address", Toast.LENGTH_LONG).show();
        }

    }

    public boolean isValidEmailAddress(String email) {
        String expression = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    @Override
    public void onResponseSuccess(long message) {

    }

    /**
     * Used by the controller for input errors and for failed or unreachable requests; the toast is
     * skipped once the view is gone.
     */
    @Override
    public void onResponseFailed(String message) {
        Log.e(TAG, "onResponseFailed: " + message);
        if (getView() != null) {
            CommonUtils.showToast(getContext(), message);
        }
    }

    @Override
    public void onShowProgress(boolean flag) {
        if (mListener != null) {
            mListener.showProgressIndicator(flag);
        }
    }

    /**
     * Shows the returned message, then replaces this fragment with ForgotSuccessFragment, passing
     * on type from the arguments.
     */
    @Override
    public void onForgotPasswordSuccess(String message) {
        Log.d(TAG, "onForgotPasswordSuccess: " + message);
        if (getView() != null) {
            CommonUtils.showToast(getContext(), message);
            CommonUtils.replaceFragment(getActivity().getSupportFragmentManager(), ForgotSuccessFragment.newInstance(type), true, true);
        }
    }

    @Override
    public void onForgotPasswordFailed(String message) {
        Log.e(TAG, "onForgotPasswordFailed: " + message);
        if (getView() != null) {
            CommonUtils.showToast(getContext(), message);
        }
    }


}
