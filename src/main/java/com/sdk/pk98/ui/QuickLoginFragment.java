/*
 * Drives a one-tap login for the game: pressing the button either sends the user to a companion
 * app (or its download page in a browser) to get credentials, or, when that app's content provider
 * already holds an account and the last quick login was not marked failed, opens an authorization
 * screen. Credentials come back through onActivityResult under request code 800 and are written
 * into the shared static userinfo object, which UserLoginAsyTask serializes and posts to the
 * server. The task's result sets the "authorized_quick_success" and "authorized_login_success"
 * flags in SaveUserInfoManager, and onClick reads the quick flag on the next press to choose its
 * route. Every step reads and writes that one static userinfo object, so its fields must be set
 * before the task is executed.
 */
package com.sdk.pk98.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.sdk.pk98.domain.ResultCode;
import com.sdk.pk98.domain.WancmsUserInfo;
import com.sdk.pk98.util.AccountStore;
import com.sdk.pk98.util.AppUtil;
import com.sdk.pk98.util.DialogUtil;
import com.sdk.pk98.util.GetDataImpl;
import com.sdk.pk98.util.MResource;
import com.sdk.pk98.util.SaveUserInfoManager;
import com.sdk.pk98.util.WancmsSDKAppService;

import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class QuickLoginFragment extends BaseFragment implements View.OnClickListener  {

    /**
     * Argument keys written by newInstance; onCreate calls getArguments but reads neither key
     * back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Column names requested from the companion app's content provider in getBoxUserInfo.
     */
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String NICKNAME = "nickname";
    private Button btnQuickLogin;
    private ImageView iv_logo;

    /**
     * Clears username and password on the shared userinfo before querying, so a null cursor or an
     * empty table leaves both as empty strings instead of values from an earlier login. Returns
     * that same shared object, so the caller and WancmsSDKAppService.userinfo see the same fields.
     */
    private WancmsUserInfo getBoxUserInfo() {
        WancmsSDKAppService.userinfo.username = "";
        WancmsSDKAppService.userinfo.password = "";
        Uri uri = Uri.parse("content://com.aiqu.legendbox/userlogin");

        Cursor cursor = mContext.getContentResolver().query(uri, new String[] {USERNAME, PASSWORD}, null, null, null);
        if (cursor == null) return WancmsSDKAppService.userinfo;
        // With several rows in the provider, only the last one is copied.
        if (cursor.moveToLast()) {
            WancmsSDKAppService.userinfo.username = cursor.getString(cursor.getColumnIndex(USERNAME));
            WancmsSDKAppService.userinfo.password = cursor.getString(cursor.getColumnIndex(PASSWORD));
        }
        cursor.close();
        return WancmsSDKAppService.userinfo;
    }

    public static QuickLoginFragment newInstance(String param1, String param2) {
        QuickLoginFragment fragment = new QuickLoginFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String setContentView() {
        return "aiqu_fragment_quick_login";
    }

    @Override
    protected void initView() {
        // Views are resolved by name through MResource rather than R constants; the button label
        // is the channel name followed by "快捷登录" (quick login).
        btnQuickLogin = (Button) contentView.findViewById(MResource.getIdByName(mContext, "id", "btn_game_in"));
        btnQuickLogin.setText(WancmsSDKAppService.userinfo.channel_name + "快捷登录");
        btnQuickLogin.setOnClickListener(this);
        iv_logo = (ImageView) contentView.findViewById(MResource.getIdByName(mContext, "id", "iv_logo"));

        // Shows a placeholder while the channel image loads and the SDK logo if loading fails.
        ImageOptions imageOptions= new ImageOptions.Builder()
                .setLoadingDrawableId(MResource.getIdByName(mContext, "drawable", "img_square_emty"))
                .setFailureDrawableId(MResource.getIdByName(mContext, "drawable", "aiqu_logo"))
                .build();
        x.image().bind(iv_logo, WancmsSDKAppService.userinfo.channel_img_url, imageOptions);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The companion app or AppAuthActivity answered request 800 with 200: its "username" and
        // "pwd" extras replace the shared credentials, a loading dialog opens, and the login task
        // starts; the task dismisses the dialog in onPostExecute.
        if (requestCode == 800 && resultCode == 200) {
            WancmsSDKAppService.userinfo.username = data.getStringExtra("username");
            WancmsSDKAppService.userinfo.password = data.getStringExtra("pwd");
            DialogUtil.showDialog(mContext, "登录中...");
            new UserLoginAsyTask(QuickLoginFragment.this).execute();
        }
        // Result 1000, from any request, retries the login with whatever credentials userinfo
        // already holds, and opens no loading dialog first.
        if (resultCode == 1000) {
            new UserLoginAsyTask(QuickLoginFragment.this).execute();
        }
        // Result 500 restarts the companion flow: the deep link carries login_type=1000 and this
        // game's package name and is started for request 800 so the answer returns here; without
        // the app, the download page opens in a browser, which returns no result.
        if (resultCode == 500) {
            if (AppUtil.isAppInstalled(mContext, "com.aiqu.legendbox")) {
                Intent intent = new Intent("android.intent.action.VIEW");
                String url = "aiqu_box://com.aiqu.legendbox:8080/login?login_type=1000&game_box_name="+AppUtil.getPackageName(mContext);
                intent.setData(Uri.parse(url));
                startActivityForResult(intent, 800);
            } else {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("http://www.box-site.example/?channel=" + WancmsSDKAppService.agentid);
                intent.setData(content_url);
                startActivity(intent);   //启动浏览器
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // The companion route is taken when no stored username is found or the last quick login
        // saved "0"; otherwise AppAuthActivity gets the credentials. getBoxUserInfo runs inside
        // this condition and overwrites userinfo, so the else branch reads the values it just
        // loaded: provider row ("u1", "p1") with no "0" flag opens AppAuthActivity with "u1" and
        // "p1".
        if (v.getId() == btnQuickLogin.getId()) {
            if (TextUtils.isEmpty(getBoxUserInfo().username) || "0".equals(SaveUserInfoManager.getInstance(mContext).get("authorized_quick_success"))) {
                if (AppUtil.isAppInstalled(mContext, "com.aiqu.legendbox")) {
                    intent = new Intent("android.intent.action.VIEW");
                    String url = "aiqu_box://com.aiqu.legendbox:8080/login?login_type=1000&game_box_name="+AppUtil.getPackageName(mContext);
                    intent.setData(Uri.parse(url));
                } else {
                    // The browser branch returns early so the startActivityForResult call below is
                    // skipped for the browser intent.
                    intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse("http://www.box-site.example/?channel=" + WancmsSDKAppService.agentid);
                    intent.setData(content_url);
                    startActivity(intent);   //启动浏览器
                    return;
                }
                startActivityForResult(intent, 800);
            } else {
                intent = new Intent(mContext, AppAuthActivity.class);
                intent.putExtra("userName", WancmsSDKAppService.userinfo.username);
                intent.putExtra("pwd", WancmsSDKAppService.userinfo.password);
                startActivityForResult(intent, 800);
            }
        }
    }

    /**
     * Static nested task that holds the fragment explicitly and uses its context and activity
     * after the request finishes.
     */
    public static class UserLoginAsyTask extends AsyncTask<Void, Void, ResultCode> {

        final QuickLoginFragment fragment;

        public UserLoginAsyTask(QuickLoginFragment quickLoginFragment) {
            fragment = quickLoginFragment;
        }

        @Override
        protected ResultCode doInBackground(Void... params) {

            // The request body is built from the shared userinfo at run time, so credentials set
            // in onActivityResult just before execute are included.
            JSONObject body = WancmsSDKAppService.userinfo.buildJson(fragment.mContext);
            return GetDataImpl.getInstance(fragment.mContext).insertLogin(body.toString());
        }

        @Override
        protected void onPostExecute(ResultCode code) {
            super.onPostExecute(code);
            // The dialog is dismissed only if showing, since the retry for result 1000 starts the
            // task without one; a failure while dismissing is printed and ignored.
            if (DialogUtil.isShowing()) {
                try {
                    DialogUtil.dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // login_type is reset to "0" whatever the server answered.
            SaveUserInfoManager.getInstance(fragment.mContext).save("login_type", "0");
            LogUtil.e("insertLogin : " + code.code);
            // On code 1 both flags become "1" and the account is deleted then saved again, so the
            // store keeps one entry per username with the newest password. An empty age becomes
            // "-1". TrumpetActivity is started from the host activity for request 800, with the
            // rebate flag rz as "isRz" and zoom animations.
            if (code!=null && code.code == 1) {
                SaveUserInfoManager.getInstance(fragment.mContext).save("authorized_quick_success", "1");
                SaveUserInfoManager.getInstance(fragment.mContext).save("authorized_login_success", "1");
                if (AccountStore.getInstance(fragment.mContext).contains(code.username)) {
                    AccountStore.getInstance(fragment.mContext).delete(code.username);
                }
                AccountStore.getInstance(fragment.mContext).save(code.username, code.password);
                WancmsSDKAppService.userinfo.age = TextUtils.isEmpty(code.age) ? "-1" : code.age;
                WancmsSDKAppService.userinfo.img_url = code.image_url;
                Intent intent = new Intent(fragment.mContext, TrumpetActivity.class);
                intent.putExtra("isRz", code.rz);
                fragment.getActivity().startActivityForResult(intent, 800);
                fragment.getActivity().overridePendingTransition(MResource.getIdByName(fragment.mContext, "anim", "zoomin"), MResource.getIdByName(fragment.mContext, "anim", "zoomout"));
            } else if (code.code == -4) {
                SaveUserInfoManager.getInstance(fragment.mContext).save("authorized_quick_success", "0");

                if (AppUtil.isAppInstalled(fragment.mContext, "com.aiqu.legendbox")) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    String url = "aiqu_box://com.aiqu.legendbox:8080/login?login_type=1000&game_box_name="+AppUtil.getPackageName(fragment.mContext);
                    intent.setData(Uri.parse(url));
                    fragment.startActivityForResult(intent, 800);
                } else {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse("http://www.box-site.example/?channel=" + WancmsSDKAppService.agentid);
                    intent.setData(content_url);
                    fragment.startActivity(intent);   //启动浏览器
                }
                SaveUserInfoManager.getInstance(fragment.mContext).save("authorized_login_success", "0");
            } else if (code.code == -77) {
                SaveUserInfoManager.getInstance(fragment.mContext).save("authorized_quick_success", "0");
                SaveUserInfoManager.getInstance(fragment.mContext).save("authorized_login_success", "0");
                DialogUtil.popLoginErrorDialog(fragment.mContext, new DialogUtil.ICallBack() {
                    @Override
                    public void onOkClick() {
                        if (AppUtil.isAppInstalled(fragment.mContext, "com.aiqu.legendbox")) {
                            AppUtil.openOtherApp(fragment.mContext, "com.aiqu.legendbox");
                        } else {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse("http://www.box-site.example/?channel=" + WancmsSDKAppService.agentid);
                            intent.setData(content_url);
                            fragment.startActivity(intent);   //启动浏览器
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            } else {
                SaveUserInfoManager.getInstance(fragment.mContext).save("authorized_quick_success", "0");
                SaveUserInfoManager.getInstance(fragment.mContext).save("authorized_login_success", "0");

                Toast.makeText(fragment.mContext, code.msg, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
