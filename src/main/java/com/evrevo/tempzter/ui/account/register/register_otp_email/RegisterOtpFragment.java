package com.evrevo.tempzter.ui.account.register.register_otp_email;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evrevo.tempzter.App;
import com.evrevo.tempzter.R;
import com.evrevo.tempzter.dialog_fragments.FullScreenLoader;
import com.evrevo.tempzter.ui.BaseFragment;
import com.evrevo.tempzter.ui.account.model.RegistrationData;
import com.evrevo.tempzter.ui.account.register.register_password.RegisterPasswordFragment;
import com.evrevo.tempzter.utils.CommonUtils;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Code step after the email step of sign-up: the server mailed a code when the address was checked
 * (Usercontroller/checkemail, which "resend" calls again). The typed code is checked with
 * Usercontroller/verifyOtp; then the password step opens.
 */
public class RegisterOtpFragment extends BaseFragment implements View.OnClickListener {

    private static final String NETWORK_ERROR = "Something went wrong. Please check with network";

    private RegistrationData mRegData;
    private EditText etOtpCode;
    private TextView tvResend;
    private Button btnNext;
    private FullScreenLoader mFullScreenLoader;

    public static RegisterOtpFragment newInstance(RegistrationData regData) {
        RegisterOtpFragment fragment = new RegisterOtpFragment();
        Bundle args = new Bundle();
        args.putString("registration_data", CommonUtils.getStringForObject(regData));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mRegData = CommonUtils.getObjectFromString(getArguments().getString("registration_data"), RegistrationData.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_otp, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    protected void initViews(View view) {
        mFullScreenLoader = new FullScreenLoader(getContext(), false);
        TextView tvDescription = view.findViewById(R.id.tv_otp_description);
        etOtpCode = view.findViewById(R.id.et_otp_code);
        tvResend = view.findViewById(R.id.tv_resend);
        btnNext = view.findViewById(R.id.btn_next);
        tvDescription.setText("Enter the code we sent to " + mRegData.getEmail());
        tvResend.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_resend:
                resendCode();
                break;
            case R.id.btn_next:
                String code = etOtpCode.getText().toString().trim();
                if (code.isEmpty()) {
                    etOtpCode.setError("Please enter the code!");
                    etOtpCode.requestFocus();
                } else {
                    verifyCode(code);
                }
                break;
        }
    }

    private void verifyCode(String code) {
        mFullScreenLoader.show();
        App.getService().verifyMobile(mRegData.getEmail(), code).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                mFullScreenLoader.dismiss();
                if (!response.isSuccessful()) {
                    showMessage(NETWORK_ERROR);
                    return;
                }
                JsonObject body = response.body();
                String status = body.get("status").getAsString();
                if (status.equals("success")) {
                    if (getView() != null) {
                        CommonUtils.replaceFragment(getActivity().getSupportFragmentManager(),
                                RegisterPasswordFragment.newInstance(mRegData), true, true);
                    }
                } else if (status.equals("error")) {
                    showMessage(body.get("message").getAsString());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mFullScreenLoader.dismiss();
                showMessage(NETWORK_ERROR);
            }
        });
    }

    private void resendCode() {
        mFullScreenLoader.show();
        App.getService().verifyEmail(mRegData.getEmail()).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                mFullScreenLoader.dismiss();
                if (response.isSuccessful()) {
                    showMessage(response.body().get("message").getAsString());
                } else {
                    showMessage(NETWORK_ERROR);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mFullScreenLoader.dismiss();
                showMessage(NETWORK_ERROR);
            }
        });
    }

    private void showMessage(String message) {
        if (getView() != null) {
            CommonUtils.showToast(getContext(), message);
        }
    }
}
