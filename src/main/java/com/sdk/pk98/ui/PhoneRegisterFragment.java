/*
 * Both buttons first require a phone number. The get-code button asks the server for a code
 * through getYzm and, on success, starts a countdown on that button. The login button also
 * requires the code and passes phone and code to LoginFragment.LoginTask with type "1", which
 * calls mobileRegister.
 */
package com.sdk.pk98.ui;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sdk.pk98.domain.ResultCode;
import com.sdk.pk98.util.CountDownTimerUtils;
import com.sdk.pk98.util.DialogUtil;
import com.sdk.pk98.util.GetDataImpl;
import com.sdk.pk98.util.MResource;

/**
 * Phone login/register page (LoginView page 1): a code sent to the phone logs in, registering
 * the phone first if it is new.
 */
public class PhoneRegisterFragment extends BaseFragment implements View.OnClickListener {

    private EditText etPhone;
    private EditText etCode;
    private Button btnGetCode;

    @Override
    protected String setContentView() {
        return "login_fragment_phone";
    }

    @Override
    protected void initView() {
        etPhone = (EditText) contentView.findViewById(MResource.getIdByName(mContext, "id", "login_et_phone"));
        etCode = (EditText) contentView.findViewById(MResource.getIdByName(mContext, "id", "login_et_code"));
        btnGetCode = (Button) contentView.findViewById(MResource.getIdByName(mContext, "id", "login_btn_get_code"));
        btnGetCode.setOnClickListener(this);
        contentView.findViewById(MResource.getIdByName(mContext, "id", "login_btn_phone_login")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Checked before the button is told apart, so an empty phone blocks both actions.
        final String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (v.getId() == btnGetCode.getId()) {
            new AsyncTask<Void, Void, ResultCode>() {

                @Override
                protected ResultCode doInBackground(Void... params) {
                    // Unlike LoginTask, this builds its body on the background thread, from the
                    // phone plus the shared ids.
                    return GetDataImpl.getInstance(mContext).getYzm(LoginFragment.body("phone", phone).toString());
                }

                @Override
                protected void onPostExecute(ResultCode result) {
                    super.onPostExecute(result);
                    if (result.code == 1) {
                        // The timer starts only after the server accepts, so a failed request
                        // leaves the button as it was.
                        new CountDownTimerUtils(mContext, btnGetCode, 60000, 1000).start();
                        Toast.makeText(mContext, "验证码已发送，请查看手机", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }.execute();
            // Returning keeps a get-code tap from going on to the code check and the login.
            return;
        }
        String code = etCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the login shows a progress dialog, and LoginTask closes it; the get-code request
        // shows none.
        DialogUtil.showDialog(mContext, "登录中...");
        new LoginFragment.LoginTask(this, "1", LoginFragment.body("phone", phone, "code", code)).execute();
    }
}
