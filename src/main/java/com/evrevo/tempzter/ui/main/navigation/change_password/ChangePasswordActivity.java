/*
 * Screen where the logged-in user changes their password. The toolbar's tick action reads the
 * three fields and checks them locally. Only when every check passes does it send the current and
 * new password, plus the stored user id, to ChangePasswordActivityController. The activity acts as
 * that controller's callback: it switches between progress bar and content, shows toasts for
 * results and closes itself after a successful change. The "reset it here" link opens
 * ForgotPasswordActivity instead.
 */
package com.evrevo.tempzter.ui.main.navigation.change_password;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.ui.BaseActivity;
import com.evrevo.tempzter.ui.account.forgot_password.ForgotPasswordActivity;
import com.evrevo.tempzter.utils.CommonUtils;

public class ChangePasswordActivity extends BaseActivity implements IChangePasswordActivityControllerCallback, View.OnClickListener {
    private static final String TAG = ChangePasswordActivity.class.getSimpleName();

    IChangePasswordActivityController iChangePasswordActivityController;

    private String userId, currentPassword, newPassword, confirmPassword;

    EditText etCurrentPassword, etNewPassword, etConfirmPassword;
    TextView text_password,tvResetHere;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initProgressBarUtil(R.id.progressBar, R.id.content_layout);

        setupToolbar();
        initViews();
        showContent();

        // The user id comes from preferences and falls back to "0" when none is stored; it is read
        // once here and reused for every submit.
        userId = GlobalPreferManager.getString("logged_id", "0");

        iChangePasswordActivityController = new ChangePasswordActivityController(this);
    }

    @Override
    protected void initViews() {
        etCurrentPassword = findViewById(R.id.et_current_password);
        etNewPassword = findViewById(R.id.et_new_password);
        etConfirmPassword = findViewById(R.id.et_confirm_password);
        text_password = findViewById(R.id.pw_text);
        tvResetHere = findViewById(R.id.tvResetHere);
        text_password.setText(Html.fromHtml("<font color=#959595>If you've forgotten your password, you can </font>"));
        tvResetHere.setText(Html.fromHtml("<font color=#9458FF><u>reset it here</u></font>"));
        // The activity is the only click listener, and onClick ignores which view was tapped, so
        // any view registered this way would open the forgot-password screen.
        tvResetHere.setOnClickListener(this);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            Drawable backButton = getResources().getDrawable(R.drawable.backarroww);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(backButton);
            getSupportActionBar().setTitle(Html.fromHtml("<b>Password</b>"));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_password, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the tick item submits; every other item, including home/up, goes to the superclass.
        if (id == R.id.action_tick) {
            onChangePassword();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void onChangePassword() {
        currentPassword = etCurrentPassword.getText().toString();
        newPassword = etNewPassword.getText().toString();
        confirmPassword = etConfirmPassword.getText().toString();

        // When validation fails, no request is sent and the errors stay on the fields.
        if (!isDataValid()) return;

        iChangePasswordActivityController.changePassword(currentPassword, newPassword, userId);
    }

    /**
     * All three checks always run instead of stopping at the first failure, so each bad field gets
     * its own error. Each failing check calls requestFocus, so focus ends on the last failing
     * field. Example: an empty current password and a mismatched confirmation show two errors,
     * with focus on the confirm field.
     */
    private boolean isDataValid() {
        boolean valid = true;

        if (TextUtils.isEmpty(currentPassword)) {
            etCurrentPassword.setError("Please enter this field!");
            etCurrentPassword.requestFocus();
            valid = false;
        }

        if (TextUtils.isEmpty(newPassword)) {
            etNewPassword.setError("Please enter this field!");
            etNewPassword.requestFocus();
            valid = false;
        } else if (etNewPassword.length() < 6) {
            etNewPassword.setError("Password should be at least 6 characters!");
            etNewPassword.requestFocus();
            valid = false;
        }

        if (TextUtils.isEmpty(confirmPassword)) {
            etConfirmPassword.setError("Please enter this field!");
            etConfirmPassword.requestFocus();
            valid = false;
        } else if (!newPassword.equals(confirmPassword)) {
            etConfirmPassword.setError("Passwords did not match!");
            etConfirmPassword.requestFocus();
            valid = false;
        }

        return valid;
    }

    @Override
    public void onResponseSuccess(long timeInMilliSec) {

    }

    @Override
    public void onResponseFailed(String msg) {
        CommonUtils.showToast(this, msg);
    }

    @Override
    public void onShowProgress(boolean showProgress) {
        if(showProgress)
            showProgressBar();
        else
            showContent();
    }

    /**
     * finish closes the screen only on success; on failure the typed values stay for another try.
     */
    @Override
    public void onChangePasswordSuccess(String msg) {
        CommonUtils.showToast(this, msg);
        finish();
    }

    @Override
    public void onChangePasswordFailed(String msg) {
        CommonUtils.showToast(this, msg);
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(ChangePasswordActivity.this, ForgotPasswordActivity.class));
    }
}
