/*
 * Drives a user account screen: it fills a profile panel from a server, manages a list of
 * sub-accounts, and routes taps to dialogs, activities and stored switches. Each network call
 * builds a JSON request from the session values held in WancmsSDKAppService and runs a GetDataImpl
 * request in an AsyncTask. The ResultCode is then applied on the main thread, where code 1 counts
 * as success and any other code shows msg in a toast. initView binds the views, restores the
 * quick-login switch and loads the sub-account list into mDatas, which the adapter shares.
 * onResume and the phone dialog re-run getUserInfo, which also writes phone, uid and weidu back
 * onto the shared userinfo.
 */
package com.sdk.pk98.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.pk98.domain.ResultCode;
import com.sdk.pk98.domain.TrumpetResult;
import com.sdk.pk98.util.AppUtil;
import com.sdk.pk98.util.GetDataImpl;
import com.sdk.pk98.util.MResource;
import com.sdk.pk98.util.SaveUserInfoManager;
import com.sdk.pk98.util.WancmsSDKAppService;
import com.sdk.pk98.view.BindDialog;
import com.sdk.pk98.view.ChangePwdDialog;
import com.sdk.pk98.view.IdentifyDialog;
import com.sdk.pk98.view.TipDialog;
import com.sdk.pk98.view.TrumpetManageAdapter;
import com.sdk.pk98.view.WancmsDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the click listener for most views in initView, and onClick tells them apart by
 * view id. The channel row, the add button and the list rows use their own anonymous listeners
 * instead.
 */
public class UserCenterFragment extends BaseFragment implements View.OnClickListener {

    TextView tvPtb, tvDjq, tv_rebate;
    private TextView tvService, tvCharge, tv_snatch;
    TextView tv_nick, tv_message;
    private TextView tv_ptb_flag, tv_flb_flag, tv_deduction_flag;
    ImageView iv_icon;
    /**
     * Holds "1" until getUserInfo replaces it with the server's show_tel value, and onClick
     * forwards it to the service screen.
     */
    String isShowTel = "1";
    RelativeLayout rl_real_name, rl_phone_binding;
    private RelativeLayout rl_small_account, rl_change_pwd, rl_channel;
    TextView tv_real_name, tv_account, tv_phone_bind;
    private TextView tv_channel_flag, tv_channel;
    private RelativeLayout rl_small_account_view;
    private LinearLayout ll_ptb;
    LinearLayout ll_rebate;
    private ImageView iv_back;
    private ImageView iv_change_nick;
    private ImageView iv_login_switch;
    ImageView iv_float_switch;
    /**
     * Flipped each time onDisplaySettingButton detects five quick taps on the channel row.
     */
    private boolean mShow = true;
    /**
     * Wraps the very list held in mDatas, so callbacks that change mDatas only need
     * notifyDataSetChanged to refresh the rows.
     */
    TrumpetManageAdapter adapter;
    private Button btnAdd;
    private ListView lvTrumpet;
    /**
     * Created in initView. getTrumpet appends server rows, addTrumpet replaces the whole content
     * and a rename edits one entry in place.
     */
    List<TrumpetResult.DataBean> mDatas;

    @Override
    protected String setContentView() {
        // Returns a layout resource name rather than an id.
        return "aiqu_fragment_user_center";
    }

    /**
     * Fetches the signed-in profile and refreshes the header, balances, verification row and phone
     * row. The request carries the agent id, username, sign, game id and login timestamp from the
     * shared session. A JSONException while building it is only printed, so the request still goes
     * out with whatever keys were added before it.
     */
    final void getUserInfo() {
        new AsyncTask<Void, Void, ResultCode>() {

            @Override
            protected ResultCode doInBackground(Void... params) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("cpsname", WancmsSDKAppService.agentid);
                    jsonObject.put("username", WancmsSDKAppService.userinfo.username);
                    jsonObject.put("sign", WancmsSDKAppService.userinfo.sign);
                    jsonObject.put("gameid", WancmsSDKAppService.gameid);
                    jsonObject.put("logintime", WancmsSDKAppService.userinfo.timeStamp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return GetDataImpl.getInstance(getActivity()).getUserInfo(jsonObject.toString());
            }

            @Override
            protected void onPostExecute(ResultCode result) {
                super.onPostExecute(result);
                // Any code other than 1 only toasts the server's msg and leaves every view as it
                // was.
                if (result.code == 1) {
                    JSONObject jsonObject;
                    try {
                        // getString and getInt throw JSONException on a missing key. Views updated
                        // before that key keep their new values, and the ones after it stay
                        // unchanged.
                        jsonObject = new JSONObject(result.data);
                        // An empty user_nicename shows a prompt to set a nickname instead of a
                        // blank header.
                        if (!TextUtils.isEmpty(jsonObject.getString("user_nicename"))){
                            tv_nick.setText(jsonObject.getString("user_nicename"));
                        }else {
                            tv_nick.setText( "请设置昵称");
                        }
                        tv_account.setText("账号：" + jsonObject.getString("username"));
                        // Balances are shown exactly as the strings the server sends, without
                        // formatting.
                        tvPtb.setText(jsonObject.getString("ttb"));
                        tvDjq.setText(jsonObject.getString("djq"));
                        tv_rebate.setText(jsonObject.getString("flb"));
                        // The rebate row shows only for a positive flb. For example, "0.00" parses
                        // to 0.0 and hides it, while "12.5" shows it.
                        if (Float.valueOf(jsonObject.getString("flb")) <= 0) {
                            ll_rebate.setVisibility(View.GONE);
                        } else {
                            ll_rebate.setVisibility(View.VISIBLE);
                        }
                        // is_real equal to "1" marks the account verified and disables the row, so
                        // taps no longer open the identify dialog.
                        if (jsonObject.getString("is_real").equals("1")) {
                            rl_real_name.setEnabled(false);
                            tv_real_name.setText("已认证");
                        } else {
                            rl_real_name.setEnabled(true);
                            tv_real_name.setText("未认证");
                        }
                        // An empty bind_phone clears the cached phone, which makes the binding
                        // dialog open with 1. Otherwise the number is cached and masked to its
                        // first three and last four digits, so "12345678901" becomes
                        // "123****8901".
                        if (TextUtils.isEmpty(jsonObject.getString("bind_phone"))) {
                            rl_phone_binding.setEnabled(true);
                            tv_phone_bind.setText("点击绑定");
                            WancmsSDKAppService.userinfo.phone = "";
                        } else {
                            WancmsSDKAppService.userinfo.phone = jsonObject.getString("bind_phone");
                            tv_phone_bind.setText(WancmsSDKAppService.userinfo.phone.substring(0, 3) +
                                    "****" +
                                    WancmsSDKAppService.userinfo.phone.substring(WancmsSDKAppService.userinfo.phone.length() - 4,
                                            WancmsSDKAppService.userinfo.phone.length()));
                        }
                        // Kept for onClick, which passes it to the service screen.
                        isShowTel = jsonObject.getString("show_tel");
                        // The loading placeholder and the failure fallback are looked up by
                        // resource name, and the avatar is drawn circular.
                        ImageOptions imageOptions = new ImageOptions.Builder()
                                .setLoadingDrawableId(MResource.getIdByName(mContext, "drawable", "img_square_emty"))
                                .setFailureDrawableId(MResource.getIdByName(mContext, "drawable", "aiqu_user_icon"))
                                .setCircular(true)
                                .build();
                        x.image().bind(iv_icon, jsonObject.getString("avatar"), imageOptions);
                        // uid is cached on the shared session because the snatch tap sends it as
                        // an extra.
                        WancmsSDKAppService.userinfo.uid = jsonObject.getString("uid");
                        // The dot icon shows while the unread count is positive, the plain icon
                        // when it is 0. The count is cached on userinfo either way.
                        if (jsonObject.getInt("weidu") > 0) {
                            // setCompoundDrawables does not size the drawable, so bounds are set
                            // first. The dot variant is 130 px square and the plain one 110 px.
                            Drawable drawable_message = mContext.getResources().getDrawable(MResource.getIdByName(mContext, "drawable", "aiqu_system_message_point"));
                            drawable_message.setBounds(0, 0, 130, 130);
                            tv_message.setCompoundDrawables(null, drawable_message, null, null);
                        } else {
                            Drawable drawable_message = mContext.getResources().getDrawable(MResource.getIdByName(mContext, "drawable", "aiqu_system_message"));
                            drawable_message.setBounds(0, 0, 110, 110);
                            tv_message.setCompoundDrawables(null, drawable_message, null, null);
                        }
                        WancmsSDKAppService.userinfo.weidu = jsonObject.getInt("weidu");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /**
     * Creates a sub-account called name, sending the session username, game id, agent id and app
     * id under keys z, c, e and f, with the name under x.
     */
    public void addTrumpet(final String name) {
        new AsyncTask<Void, Void, ResultCode>() {

            @Override
            protected ResultCode doInBackground(Void... params) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("z", WancmsSDKAppService.userinfo.username);
                    jsonObject.put("c", WancmsSDKAppService.gameid);
                    jsonObject.put("e", WancmsSDKAppService.agentid);
                    jsonObject.put("f", WancmsSDKAppService.appid);
                    jsonObject.put("x", name);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return GetDataImpl.getInstance(mContext).addtrumpet(jsonObject.toString());
            }

            @Override
            protected void onPostExecute(ResultCode result) {
                super.onPostExecute(result);
                if (result.code == 1) {
                    Toast.makeText(mContext, "添加成功", Toast.LENGTH_SHORT).show();
                    // Clearing before addAll makes the server's list replace the rows that
                    // getTrumpet loaded, rather than duplicate them.
                    mDatas.clear();
                    mDatas.addAll(result.mdatas);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /**
     * Loads the user's sub-accounts with the same keys as addTrumpet but without a name. Rows are
     * appended, so it relies on mDatas starting empty, and initView calls it right after creating
     * the list.
     */
    public void getTrumpet() {
        new AsyncTask<Void, Void, ResultCode>() {

            @Override
            protected ResultCode doInBackground(Void... params) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("z", WancmsSDKAppService.userinfo.username);
                    jsonObject.put("c", WancmsSDKAppService.gameid);
                    jsonObject.put("e", WancmsSDKAppService.agentid);
                    jsonObject.put("f", WancmsSDKAppService.appid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return GetDataImpl.getInstance(mContext).gettrumpet(jsonObject.toString());
            }

            @Override
            protected void onPostExecute(ResultCode result) {
                super.onPostExecute(result);
                // On failure mDatas stays as it was, and the list stays empty until a later
                // addTrumpet succeeds.
                if (result.code == 1) {
                    mDatas.addAll(result.mdatas);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /**
     * Looks up every view by name through MResource, attaches listeners and icons, restores the
     * quick-login switch and starts the sub-account load. getUserInfo's callback writes into the
     * views found here, so they must be bound before its result arrives.
     */
    @Override
    protected void initView() {
        rl_small_account_view = (RelativeLayout) contentView.findViewById(MResource.getIdByName(mContext, "id", "rl_small_account_view"));
        tv_nick = (TextView) contentView.findViewById(MResource.getIdByName(mContext, "id", "tv_nick"));
        tvPtb = (TextView) contentView.findViewById(MResource.getIdByName(mContext, "id", "tv_ptb"));
        tvDjq = (TextView) contentView.findViewById(MResource.getIdByName(mContext, "id", "tv_djq"));
        tv_rebate = (TextView) contentView.findViewById(MResource.getIdByName(mContext, "id", "tv_rebate"));
        iv_icon = (ImageView) contentView.findViewById(MResource.getIdByName(mContext, "id", "iv_icon"));
        tvService = (TextView) contentView.findViewById(MResource.getIdByName(mContext, "id", "tv_service"));
        tvService.setOnClickListener(this);
        Drawable drawable_service = getResources().getDrawable(MResource.getIdByName(mContext, "drawable", "aiqu_service"));
        // Bounds must be set because setCompoundDrawables uses them as given. This icon sits 5 px
        // in and is 115 by 110, unlike the 110 px square message and wallet icons.
        drawable_service.setBounds(5, 0, 120, 110);
        tvService.setCompoundDrawables(null, drawable_service, null, null);

        tv_message = (TextView) contentView.findViewById(MResource.getIdByName(mContext, "id", "tv_message"));
        tv_message.setOnClickListener(this);
        Drawable drawable_message = getResources().getDrawable(MResource.getIdByName(mContext, "drawable", "aiqu_system_message"));
        drawable_message.setBounds(0, 0, 110, 110);
        tv_message.setCompoundDrawables(null, drawable_message, null, null);

        tvCharge = (TextView) contentView.findViewById(MResource.getIdByName(mContext, "id", "tv_charge"));
        tvCharge.setOnClickListener(this);
        Drawable drawable_charge = getResources().getDrawable(MResource.getIdByName(mContext, "drawable", "aiqu_qianbao"));
        drawable_charge.setBounds(0, 0, 110, 110);
        tvCharge.setCompoundDrawables(null, drawable_charge, null, null);

        tv_snatch = (TextView) contentView.findViewById(MResource.getIdByName(mContext, "id", "tv_snatch"));
        tv_snatch.setOnClickListener(this);

        Drawable drawable_snatch = getResources().getDrawable(MResource.getIdByName(mContext, "drawable", "aiqu_mouth"));
        drawable_snatch.setBounds(5, 0, 120, 110);
        tv_snatch.setCompoundDrawables(null, drawable_snatch, null, null);

        tv_channel_flag = (TextView) contentView.findViewById(MResource.getIdByName(mContext, "id", "tv_channel_flag"));
        tv_ptb_flag = (TextView) contentView.findViewById(MResource.getIdByName(mContext, "id", "tv_ptb_flag"));

        Drawable drawable_ptb = getResources().getDrawable(MResource.getIdByName(mContext, "drawable", "aiqu_user_ptb"));
        // The three balance labels get left-side icons: 60 px square for the first two and 70 by
        // 50 px for the third.
        drawable_ptb.setBounds(0, 0, 60, 60);
        tv_ptb_flag.setCompoundDrawables(drawable_ptb, null, null, null);
        tv_flb_flag = (TextView) contentView.findViewById(MResource.getIdByName(mContext, "id", "tv_flb_flag"));
        Drawable drawable_flb = getResources().getDrawable(MResource.getIdByName(mContext, "drawable", "aiqu_rebate"));
        drawable_flb.setBounds(0, 0, 60, 60);
        tv_flb_flag.setCompoundDrawables(drawable_flb, null, null, null);
        tv_deduction_flag = (TextView) contentView.findViewById(MResource.getIdByName(mContext, "id", "tv_deduction_flag"));
        Drawable drawable_flag = getResources().getDrawable(MResource.getIdByName(mContext, "drawable", "aiqu_daijinquan"));
        drawable_flag.setBounds(0, 0, 70, 50);
        tv_deduction_flag.setCompoundDrawables(drawable_flag, null, null, null);
        iv_change_nick = (ImageView) contentView.findViewById(MResource.getIdByName(mContext, "id", "iv_change_nick"));
        iv_change_nick.setOnClickListener(this);
        rl_small_account = (RelativeLayout) contentView.findViewById(MResource.getIdByName(mContext, "id", "rl_small_account"));
        rl_small_account.setOnClickListener(this);
        rl_change_pwd = (RelativeLayout) contentView.findViewById(MResource.getIdByName(mContext, "id", "rl_change_pwd"));
        rl_change_pwd.setOnClickListener(this);
        rl_real_name = (RelativeLayout) contentView.findViewById(MResource.getIdByName(mContext, "id", "rl_real_name"));
        rl_real_name.setOnClickListener(this);
        tv_channel = (TextView) contentView.findViewById(MResource.getIdByName(mContext, "id", "tv_channel"));
        rl_phone_binding = (RelativeLayout) contentView.findViewById(MResource.getIdByName(mContext, "id", "rl_phone_binding"));
        rl_phone_binding.setOnClickListener(this);
        iv_login_switch = (ImageView) contentView.findViewById(MResource.getIdByName(mContext, "id", "iv_login_switch"));
        iv_login_switch.setOnClickListener(this);
        iv_float_switch = (ImageView) contentView.findViewById(MResource.getIdByName(mContext, "id", "iv_float_switch"));
        iv_float_switch.setOnClickListener(this);
        rl_channel = (RelativeLayout) contentView.findViewById(MResource.getIdByName(mContext, "id", "rl_channel"));
        // The channel row has its own listener so that each tap feeds the five-tap counter in
        // onDisplaySettingButton.
        rl_channel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDisplaySettingButton();
            }
        });
        tv_real_name = (TextView) contentView.findViewById(MResource.getIdByName(mContext, "id", "tv_real_name"));
        tv_account = (TextView) contentView.findViewById(MResource.getIdByName(mContext, "id", "tv_account"));
        tv_phone_bind = (TextView) contentView.findViewById(MResource.getIdByName(mContext, "id", "tv_phone_bind"));
        ll_ptb = (LinearLayout) contentView.findViewById(MResource.getIdByName(mContext, "id", "ll_ptb"));
        ll_ptb.setOnClickListener(this);
        ll_rebate = (LinearLayout) contentView.findViewById(MResource.getIdByName(mContext, "id", "ll_rebate"));

        // An unset is_quick_login is saved as "1", so the switch defaults to on. Any stored value
        // other than "1" shows it off.
        if (TextUtils.isEmpty(SaveUserInfoManager.getInstance(mContext).get("is_quick_login"))) {
            SaveUserInfoManager.getInstance(mContext).save("is_quick_login", "1");
            iv_login_switch.setImageResource(MResource.getIdByName(mContext, "drawable", "switch_open"));
        } else {
            if (!SaveUserInfoManager.getInstance(mContext).get("is_quick_login").equals("1")) {
                iv_login_switch.setImageResource(MResource.getIdByName(mContext, "drawable", "switch_close"));
            } else {
                iv_login_switch.setImageResource(MResource.getIdByName(mContext, "drawable", "switch_open"));
            }
        }
        // The list must exist before getTrumpet, whose callback appends into it, and before the
        // adapter below wraps it.
        mDatas = new ArrayList<>();
        getTrumpet();
        iv_back = (ImageView) contentView.findViewById(MResource.getIdByName(mContext, "id", "iv_back"));
        iv_back.setOnClickListener(this);
        btnAdd = (Button) contentView.findViewById(MResource.getIdByName(mContext, "id", "trumpet_add"));
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes 1 as the dialog's third argument, while the nickname and rename dialogs
                // pass 0 and 2.
                final WancmsDialog dialog = new WancmsDialog(mContext, MResource.getIdByName(mContext, "style", "MyDialogStyle"), 1);
                // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for text fields
                // inside the dialog.
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                EditText editText = new EditText(mContext);
                dialog.setView(editText);
                // Outside touches do not close it, so only doBind or doCancel dismiss it.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                dialog.setClicklistener(new WancmsDialog.ClickListenerInterface() {
                    @Override
                    public void doBind(String name) {
                        // A name of 1 to 7 characters is sent, and an empty one or one of 8 or
                        // more only toasts. The dialog closes in every case, so a rejected name
                        // must be typed again in a new dialog.
                        if (name.equals("")) {
                            Toast.makeText(mContext, "昵称不能为空", Toast.LENGTH_SHORT).show();
                        }else if (name.length()< 8){
                            addTrumpet(name);
                        }
                        else {
                            Toast.makeText(mContext, "昵称长度不能超过8位", Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void doCancel() {
                        dialog.dismiss();
                    }
                });
            }
        });
        lvTrumpet = (ListView) contentView.findViewById(MResource.getIdByName(mContext, "id", "trumpet_listview"));
        // The adapter is given mDatas itself rather than a copy of its rows.
        adapter = new TrumpetManageAdapter(mContext, mDatas);
        lvTrumpet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final WancmsDialog dialog = new WancmsDialog(mContext, MResource.getIdByName(mContext, "style", "MyDialogStyle"), 2);
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                EditText editText = new EditText(mContext);
                dialog.setView(editText);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                dialog.setClicklistener(new WancmsDialog.ClickListenerInterface() {
                    @Override
                    public void doBind(final String nickname) {
                        if (nickname.equals("")) {
                            Toast.makeText(mContext, "昵称不能为空", Toast.LENGTH_SHORT).show();
                        }else if (nickname.length()< 8){
                            // Renames the sub-account at the clicked row. It accepts the same
                            // length range as adding, 1 to 7 characters. Its name is read here, on
                            // the main thread, which alone changes mDatas.
                            final String xiaohao = mDatas.get(position).getUsername();
                            new AsyncTask<Void, Void, ResultCode>() {

                                @Override
                                protected ResultCode doInBackground(Void... params) {
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("z", WancmsSDKAppService.userinfo.username);
                                        jsonObject.put("c", WancmsSDKAppService.gameid);
                                        jsonObject.put("e", WancmsSDKAppService.agentid);
                                        jsonObject.put("f", WancmsSDKAppService.appid);
                                        jsonObject.put("xiaohao", xiaohao);
                                        jsonObject.put("x", nickname);
                                        // index is the 1-based row number, so tapping the first
                                        // row sends "1".
                                        jsonObject.put("index", String.valueOf(position + 1));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    return GetDataImpl.getInstance(mContext).changeTrumpetNick(jsonObject.toString());
                                }

                                @Override
                                protected void onPostExecute(ResultCode result) {
                                    super.onPostExecute(result);
                                    if (result.code == 1) {
                                        // The stored nickname comes from result.data, not from
                                        // what was typed. The toast shows msg whether or not the
                                        // rename succeeded.
                                        mDatas.get(position).setNickname(result.data);
                                        adapter.notifyDataSetChanged();
                                    }
                                    Toast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();
                                }
                            }.execute();
                        }
                        else {
                            Toast.makeText(mContext, "昵称长度不能超过8位", Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void doCancel() {
                        dialog.dismiss();
                    }
                });
            }
        });
        lvTrumpet.setAdapter(adapter);
    }

    /**
     * Compares the tapped view's id with each bound view in turn and runs the branch that matches.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == tvService.getId()) {
            // isShowTel is "1" until a profile load replaces it with the server's value.
            Intent intent = new Intent(mContext, SeviceActivity.class);
            intent.putExtra("show_tel", isShowTel);
            startActivity(intent);
        }
        if (v.getId() == rl_change_pwd.getId()) {
            // The password dialog handles its own input, and nothing here reacts to its outcome.
            ChangePwdDialog changePwdDialog = new ChangePwdDialog(mContext, MResource.getIdByName(mContext, "style", "MyDialogStyle"));
            changePwdDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            EditText editText = new EditText(mContext);
            changePwdDialog.setView(editText);
            changePwdDialog.show();
        }
        if (v.getId() == rl_real_name.getId()) {
            final IdentifyDialog dialog = new IdentifyDialog(mContext, MResource.getIdByName(mContext, "style", "MyDialogStyle"));
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            EditText editText = new EditText(mContext);
            dialog.setView(editText);
            // Back and outside taps cannot cancel it and its doCancel is empty, so this code
            // dismisses it only after a successful verification.
            dialog.setCancelable(false);
            dialog.show();
            dialog.setClicklistener(new IdentifyDialog.ClickListenerInterface() {

                @Override
                public void doCancel() {

                }

                @Override
                public void doBind(final String realName, final String idCard) {
                    // An empty name or ID number shows a toast and returns, which leaves the
                    // dialog open for correction.
                    if (realName.equals("")) {
                        Toast.makeText(mContext, "请填写真实姓名", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (idCard.equals("")) {
                        Toast.makeText(mContext, "请填写身份证号", Toast.LENGTH_LONG).show();
                        return;
                    }
                    new AsyncTask<Void, Void, ResultCode>() {

                        @Override
                        protected ResultCode doInBackground(Void... params) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("username", WancmsSDKAppService.userinfo.username);
                                jsonObject.put("idcard", idCard);
                                jsonObject.put("gameid", WancmsSDKAppService.gameid);
                                jsonObject.put("realname", realName);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return GetDataImpl.getInstance(mContext).identify(jsonObject.toString());
                        }

                        @Override
                        protected void onPostExecute(ResultCode result) {
                            super.onPostExecute(result);
                            // Success disables the row, marks it verified and caches result.age on
                            // the shared session. Failure keeps the dialog open and shows the
                            // server's msg.
                            if (result.code == 1) {
                                rl_real_name.setEnabled(false);
                                tv_real_name.setText("已认证");
                                WancmsSDKAppService.userinfo.age = result.age;
                                Toast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            } else {
                                Toast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }.execute();
                }
            });
        }
        if (v.getId() == rl_phone_binding.getId()) {
            BindDialog changePhoneDialog;
            // The cached phone, set by getUserInfo, picks the dialog's mode: 1 when no phone is on
            // record and 2 when one is bound.
            if (TextUtils.isEmpty(WancmsSDKAppService.userinfo.phone)) {
                changePhoneDialog = new BindDialog(mContext, 1, MResource.getIdByName(mContext, "style", "corner_dialog_style"));

            } else {
                changePhoneDialog = new BindDialog(mContext, 2, MResource.getIdByName(mContext, "style", "corner_dialog_style"));
            }
            EditText editText = new EditText(mContext);
            changePhoneDialog.setView(editText);
            changePhoneDialog.setCanceledOnTouchOutside(false);
            changePhoneDialog.show();
            changePhoneDialog.setClicklistener(new BindDialog.ClickListenerInterface() {
                @Override
                public void doCancel() {
                    changePhoneDialog.dismiss();
                    // Both cancel and success reload the profile so the phone row and the cached
                    // phone match the server.
                    getUserInfo();
                }

                @Override
                public void doSuccess() {
                    getUserInfo();
                }

                @Override
                public void getCode(String phone, Button btnGetCode) {
                }
            });
        }
        if (v.getId() == iv_change_nick.getId()) {
            // Passes 0 as the third argument. No empty or length check is done before sending, and
            // the dialog is dismissed as soon as the request starts.
            final WancmsDialog dialog = new WancmsDialog(mContext, MResource.getIdByName(mContext, "style", "MyDialogStyle"), 0);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            EditText editText = new EditText(mContext);
            dialog.setView(editText);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            dialog.setClicklistener(new WancmsDialog.ClickListenerInterface() {
                @Override
                public void doBind(final String name) {
                    new AsyncTask<Void, Void, ResultCode>() {

                        @Override
                        protected ResultCode doInBackground(Void... params) {
                            // The username and the new name are passed directly as arguments, not
                            // as a JSON string.
                            return GetDataImpl.getInstance(mContext).getChangeNameUrl(WancmsSDKAppService.userinfo.username, name);
                        }

                        @Override
                        protected void onPostExecute(ResultCode result) {
                            super.onPostExecute(result);
                            if (result.code == 1) {
                                // On success the header shows the typed name. A failure with an
                                // empty msg falls back to a generic failure toast.
                                tv_nick.setText(name);
                                Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
                            } else {
                                if (!TextUtils.isEmpty(result.msg)) {
                                    Toast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mContext, "修改失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }.execute();
                    dialog.dismiss();
                }

                @Override
                public void doCancel() {
                    dialog.dismiss();
                }
            });
        }
        if (v.getId() == iv_float_switch.getId()) {
            // The image turns off at once and back on when the tip dialog's button is pressed, and
            // no setting is saved.
            iv_float_switch.setImageResource(MResource.getIdByName(mContext, "drawable", "switch_close"));
            final TipDialog dialog = new TipDialog(mContext, MResource.getIdByName(mContext, "style", "MyDialogStyle"));
            dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    iv_float_switch.setImageResource(MResource.getIdByName(mContext, "drawable", "switch_open"));
                }
            });
            dialog.show();
        }
        if (v.getId() == iv_login_switch.getId()) {
            // An unset flag counts as on, which matches initView's default, so the first tap saves
            // "0".
            if (TextUtils.isEmpty(SaveUserInfoManager.getInstance(mContext).get("is_quick_login")) ||
                    SaveUserInfoManager.getInstance(mContext).get("is_quick_login").equals("1")) {
                SaveUserInfoManager.getInstance(mContext).save("is_quick_login", "0");
                iv_login_switch.setImageResource(MResource.getIdByName(mContext, "drawable", "switch_close"));
            } else {
                SaveUserInfoManager.getInstance(mContext).save("is_quick_login", "1");
                iv_login_switch.setImageResource(MResource.getIdByName(mContext, "drawable", "switch_open"));

            }
        }
        // The sub-account panel is shown here and hidden again by the back icon.
        if (v.getId() == rl_small_account.getId()) {
            rl_small_account_view.setVisibility(View.VISIBLE);
        }
        if (v.getId() == iv_back.getId()) {
            rl_small_account_view.setVisibility(View.GONE);
        }
        if (v.getId() == tvCharge.getId()) {
            startActivity(new Intent(mContext, PtbActivity.class));
        }
        if (v.getId() == tv_message.getId()) {
            startActivity(new Intent(mContext, SystemMessageActivity.class));
        }
        if (v.getId() == tv_snatch.getId()) {
            // If the checked package is not installed, a VIEW intent opens a web page with the
            // agent id as its channel parameter. Otherwise an activity in that package is launched
            // directly with the cached uid, under request code 800.
            if (!AppUtil.isAppInstalled(mContext, "com.aiqu.legendbox")){
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("http://www.portal.example/?channel="+WancmsSDKAppService.agentid);
                intent.setData(content_url);
                startActivity(intent);
            }
            else {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.aiqu.legendbox",
                        "com.aiqu.legendbox.activity.function.mouthcard.MouthCardActivity"));
                intent.putExtra("uid",WancmsSDKAppService.userinfo.uid);
                intent.setAction("android.intent.action.VIEW");
                startActivityForResult(intent,800);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Holds the uptime in milliseconds of the last five channel-row taps, oldest first. It is null
     * before the first tap and after each successful reveal.
     */
    long[] mHits = null;

    /*** 连续点击5次（1秒内）时显示渠道信息 ***/
    public void onDisplaySettingButton() {
        // Slots not yet filled hold 0, so once uptime passes one second the check below cannot
        // succeed until five real taps are stored. For example, taps at 10000, 10200, 10400, 10600
        // and 10900 ms give 10900 - 10000 = 900, which is within 1000, so the channel shows.
        if (mHits == null) {
            mHits = new long[5];
        }
        // 将mHits数组中的所有元素向前挪一位，移动过程中队首元素直接消失，即mHits[0]位元素被移除掉
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        // 将当前开机时长的毫秒数存到数组最后一位
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        // 如果最早一次点击距今不超过1s，则证明1s内连续点击了5次
        if (SystemClock.uptimeMillis() - mHits[0] <= 1000) {
            // Resetting the array means the next reveal needs five new taps, not just one more tap
            // inside the old window.
            mHits = null;
            if (mShow){
                tv_channel_flag.setText("游戏渠道");
                // The channel label and the agent id are written on every reveal.
                tv_channel.setText(WancmsSDKAppService.agentid);
                mShow = false;
            }else {
                tv_channel_flag.setText("游戏渠道");
                tv_channel.setText(WancmsSDKAppService.agentid);
                mShow = true;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the profile each time the fragment resumes, for example after the wallet,
        // message or service screens close, so balances and the unread icon are fetched again.
        getUserInfo();
    }

}
