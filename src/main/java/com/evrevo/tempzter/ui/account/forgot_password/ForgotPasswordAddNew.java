/*
 * Collects a new password for the RegistrationData handed over in the arguments and sends it
 * through ResetPasswordController. The arguments are decoded in onCreate and the views are bound
 * in onViewCreated. The Next button then runs validation, shows the loader and makes the reset
 * call. On success MainActivity is started and the hosting activity finished; on failure a dialog
 * shows the message from the reply.
 */
package com.evrevo.tempzter.ui.account.forgot_password;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.dialog_fragments.FullScreenLoader;
import com.evrevo.tempzter.ui.BaseFragment;
import com.evrevo.tempzter.ui.account.ResetPasswordController;
import com.evrevo.tempzter.ui.account.model.RegistrationData;
import com.evrevo.tempzter.ui.main.MainActivity;
import com.evrevo.tempzter.utils.CommonUtils;

public class ForgotPasswordAddNew extends BaseFragment implements View.OnClickListener {

    private EditText et_password;
    private Button btnNext;
    private FullScreenLoader mFullScreenLoader;
    private String password;
    private RegistrationData mRegData;
    /**
     * The RegistrationData is serialized to a string with CommonUtils so it fits in the Bundle;
     * onCreate turns it back into an object under the same registration_data key.
     */
    public static ForgotPasswordAddNew newInstance(RegistrationData regData) {
        ForgotPasswordAddNew fragment = new ForgotPasswordAddNew();
        Bundle args = new Bundle();
        args.putString("registration_data",CommonUtils.getStringForObject(regData));
        fragment.setArguments(args);
        return fragment;
    }

    public ForgotPasswordAddNew() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are present whenever the fragment is built through newInstance.
        if (getArguments() != null) {
            mRegData=CommonUtils.getObjectFromString(getArguments().getString("registration_data"), RegistrationData.class);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return  inflater.inflate(R.layout.fragment_password, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    protected void initViews(View view) {
        mFullScreenLoader=new FullScreenLoader(getContext(),false);
        et_password=view.findViewById(R.id.et_password);
        btnNext=view.findViewById(R.id.btn_next);
        // Clicks on the password field also reach onClick but match no case, so only btn_next
        // acts.
        et_password.setOnClickListener(this);
        btnNext.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_next:
                onNavigateToNextScreen();
                break;
        }
    }

    private void onNavigateToNextScreen() {
        // The text is kept in the password field so isDataValid can check it without parameters.
        password=et_password.getText().toString();
        if(!isDataValid()){
            return;
        }
        // Only reached after validation, so the stored password is non-empty and at least 6
        // characters long.
        mRegData.setPassword(password);

        mFullScreenLoader.show();
        // The callback dismisses the loader first in both outcomes. It then either opens
        // MainActivity and finishes the host activity, so Back does not return to the reset flow,
        // or shows the returned message in a dialog.
        ResetPasswordController resetPasswordController=new ResetPasswordController(getContext(),new ResetPasswordController.DirectAuthCallBacks() {
            @Override
            public void onPasswordResetResponse(boolean status, String message, int code) {
                mFullScreenLoader.dismiss();
                if(status){
                    Intent intent=new Intent(getContext(), MainActivity.class);
                    startActivity(intent);
                    requireActivity().finish();
                }else{
                    CommonUtils.showSimpleDialog(getActivity(), "Something went wrong", message,
                            "Back", null);
                }
            }
        });
        resetPasswordController.resetPassword(mRegData);


    }

    /**
     * Emptiness is checked before length, so an empty entry gets the "enter this field" error
     * rather than the length error. For example, "abc12" has length 5 and fails, while "abc123"
     * passes. On failure the error is set on the field and focus moves to it.
     */
    private boolean isDataValid() {
        boolean isValid=false;
        if(TextUtils.isEmpty(password)){
            et_password.setError("Please enter this field!");
            et_password.requestFocus();
        }else if(password.length()<6){
            et_password.setError("Password should be at least 6 characters!");
            et_password.requestFocus();
        }else{
            isValid=true;
        }
        return isValid;
    }
}
