/*
 * Validates account and password, then runs LoginTask with type "2". body builds a JSON request
 * from alternating key/value strings plus the shared ids. On success, LoginTask records the login
 * type and flags and stores the account. It then copies the user fields into the shared userinfo
 * and starts TrumpetActivity from the host activity with request code 800.
 */
package com.sdk.pk98.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.sdk.pk98.domain.ResultCode;
import com.sdk.pk98.util.AccountStore;
import com.sdk.pk98.util.DialogUtil;
import com.sdk.pk98.util.GetDataImpl;
import com.sdk.pk98.util.MResource;
import com.sdk.pk98.util.SaveUserInfoManager;
import com.sdk.pk98.util.WancmsSDKAppService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account login page (LoginView page 2). Its LoginTask also serves the two register pages.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {

    private EditText etUsername;
    private EditText etPassword;

    @Override
    protected String setContentView() {
        return "login_fragment_account";
    }

    @Override
    protected void initView() {
        etUsername = (EditText) contentView.findViewById(MResource.getIdByName(mContext, "id", "login_et_username"));
        etPassword = (EditText) contentView.findViewById(MResource.getIdByName(mContext, "id", "login_et_password"));
        contentView.findViewById(MResource.getIdByName(mContext, "id", "login_btn_login")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The username is trimmed but the password is not, so spaces in a password are kept.
        String username = etUsername.getText().toString().trim();
        String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(username)) {
            Toast.makeText(mContext, "请输入账号", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
        } else {
            // LoginTask.onPostExecute closes this dialog whatever the result.
            DialogUtil.showDialog(mContext, "登录中...");
            new LoginTask(this, "2", body("username", username, "password", password)).execute();
        }
    }

    /** Request body: the given key/value pairs plus the game's and the device's ids. */
    static JSONObject body(String... pairs) {
        JSONObject json = new JSONObject();
        try {
            // pairs must have even length: ("username","a","password","b") gives two entries,
            // while an odd count reads past the end and throws ArrayIndexOutOfBoundsException.
            for (int i = 0; i < pairs.length; i += 2) {
                json.put(pairs[i], pairs[i + 1]);
            }
            // The shared ids go in after the pairs, so a pair using one of these keys is
            // overwritten.
            json.put("appid", WancmsSDKAppService.appid);
            json.put("gameid", WancmsSDKAppService.gameid);
            json.put("agent", WancmsSDKAppService.agentid);
            json.put("imei", WancmsSDKAppService.dm.imei);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Sends the body to the endpoint of the page's login_type ("1" mobileRegister, "2" login,
     * "3" register); on success it does what QuickLoginFragment's success does.
     */
    static class LoginTask extends AsyncTask<Void, Void, ResultCode> {

        /**
         * Any BaseFragment works; only its mContext and host activity are used.
         */
        final BaseFragment fragment;
        final String loginType;
        final String body;

        LoginTask(BaseFragment fragment, String loginType, JSONObject body) {
            this.fragment = fragment;
            this.loginType = loginType;
            // The body becomes text here, on the calling thread, so the background step only sends
            // a string.
            this.body = body.toString();
        }

        @Override
        protected ResultCode doInBackground(Void... params) {
            GetDataImpl data = GetDataImpl.getInstance(fragment.mContext);
            if ("1".equals(loginType)) {
                return data.mobileRegister(body);
            }
            // Any type other than "1" or "2" goes to register, as "3" does.
            return "2".equals(loginType) ? data.login(body) : data.register(body);
        }

        @Override
        protected void onPostExecute(ResultCode code) {
            super.onPostExecute(code);
            DialogUtil.dismissDialog();
            // Any code other than 1 is a failure: its msg is shown and nothing is stored.
            if (code.code != 1) {
                Toast.makeText(fragment.mContext, code.msg, Toast.LENGTH_SHORT).show();
                return;
            }
            SaveUserInfoManager sp = SaveUserInfoManager.getInstance(fragment.mContext);
            sp.save("login_type", loginType);
            sp.save("authorized_quick_success", "1");
            sp.save("authorized_login_success", "1");
            // Any earlier entry for this username is removed before the new password is saved.
            if (AccountStore.getInstance(fragment.mContext).contains(code.username)) {
                AccountStore.getInstance(fragment.mContext).delete(code.username);
            }
            AccountStore.getInstance(fragment.mContext).save(code.username, code.password);
            WancmsSDKAppService.userinfo.username = code.username;
            WancmsSDKAppService.userinfo.password = code.password;
            // An empty or null age is stored as "-1", the value WancmsUserInfo starts with.
            WancmsSDKAppService.userinfo.age = TextUtils.isEmpty(code.age) ? "-1" : code.age;
            WancmsSDKAppService.userinfo.img_url = code.image_url;
            Activity activity = fragment.getActivity();
            Intent intent = new Intent(activity, TrumpetActivity.class);
            intent.putExtra("isRz", code.rz);
            // Started from the activity, not the fragment, so the host activity receives the
            // result under code 800, which LoginActivity.onActivityResult checks.
            activity.startActivityForResult(intent, 800);
            activity.overridePendingTransition(MResource.getIdByName(activity, "anim", "zoomin"), MResource.getIdByName(activity, "anim", "zoomout"));
        }
    }
}
