/*
 * Validates a new account name and password and passes them to LoginFragment.LoginTask with type
 * "3". The register endpoint is called, and a success goes through the same storing and
 * sub-account step as a login. The agreement link only calls the listener set from outside, if
 * there is one.
 */
package com.sdk.pk98.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.sdk.pk98.domain.OnAgreementClickListener;
import com.sdk.pk98.util.DialogUtil;
import com.sdk.pk98.util.MResource;

/**
 * Account register page (LoginView page 3); a new account is logged in at once.
 */
public class NormalRegisterFragment extends BaseFragment implements View.OnClickListener {

    private EditText etUsername;
    private EditText etPassword;
    private View tvAgreement;
    /**
     * May stay null; a tap on the agreement link then does nothing.
     */
    private OnAgreementClickListener onAgreementClickListener;

    public void setOnAgreementClickListener(OnAgreementClickListener onAgreementClickListener) {
        this.onAgreementClickListener = onAgreementClickListener;
    }

    @Override
    protected String setContentView() {
        return "login_fragment_register";
    }

    @Override
    protected void initView() {
        etUsername = (EditText) contentView.findViewById(MResource.getIdByName(mContext, "id", "login_et_reg_username"));
        etPassword = (EditText) contentView.findViewById(MResource.getIdByName(mContext, "id", "login_et_reg_password"));
        tvAgreement = contentView.findViewById(MResource.getIdByName(mContext, "id", "login_tv_agreement"));
        tvAgreement.setOnClickListener(this);
        contentView.findViewById(MResource.getIdByName(mContext, "id", "login_btn_register")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both clicks share this listener, so the agreement tap must return here before the form
        // checks run.
        if (v == tvAgreement) {
            if (onAgreementClickListener != null) {
                onAgreementClickListener.onAgreementClick();
            }
            return;
        }
        // Same checks as the login page: a trimmed non-empty name first, then a non-empty
        // password.
        String username = etUsername.getText().toString().trim();
        String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(username)) {
            Toast.makeText(mContext, "请输入账号", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
        } else {
            DialogUtil.showDialog(mContext, "注册中...");
            new LoginFragment.LoginTask(this, "3", LoginFragment.body("username", username, "password", password)).execute();
        }
    }
}
