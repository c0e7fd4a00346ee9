/*
 * Drives LoginActivity under Robolectric through its ViewPager of login pages. Tabs btn1 to btn3
 * turn the pages, and the quick, phone, account and register logins each end, on success, with a
 * started TrumpetActivity and saved login state. Views are found by resource name through
 * MResource, and each click idles the main looper so posted work runs. answer waits for the
 * progress dialog to close before taking the next started activity. Tests that need an activity
 * result either build the started activity by hand or feed a result straight back.
 */
package com.sdk.pk98.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.aiqu.legendbox.UserLoginProvider;
import com.sdk.pk98.SdkTest;
import com.sdk.pk98.util.AccountStore;
import com.sdk.pk98.util.DialogUtil;
import com.sdk.pk98.util.MResource;
import com.sdk.pk98.util.SaveUserInfoManager;
import com.sdk.pk98.util.WancmsSDKAppService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LoginViewTest extends SdkTest {

    private Activity login;

    private void open() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Waits until the login button can be found, so the pages are inflated before any other
        // lookup.
        waitIdle(() -> view("login_btn_login") != null);
    }

    private <T> T view(String id) {
        // This is an unchecked cast to whatever type the caller expects, so a wrong type fails at
        // the call site.
        return (T) login.findViewById(MResource.getIdByName(login, "id", id));
    }

    private int page() {
        return this.<ViewPager>view("viewPager").getCurrentItem();
    }

    private void type(String id, String text) {
        this.<TextView>view(id).setText(text);
    }

    private void click(String id) {
        this.<View>view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String pref(String key) {
        return SaveUserInfoManager.getInstance(login).get(key);
    }

    /** Waits for the request's answer: TrumpetActivity started (returned) or a toast. */
    private Intent answer() {
        // A request shows a DialogUtil dialog while it runs, so the answer is in once the dialog
        // is gone. A null return means the answer was a toast or a dialog rather than a started
        // activity.
        waitIdle(() -> !DialogUtil.isShowing());
        return shadowOf(login).getNextStartedActivity();
    }

    private void assertToast(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private void assertLoggedIn(Intent trumpet, String username, String loginType) {
        assertEquals(TrumpetActivity.class.getName(), trumpet.getComponent().getClassName());
        assertEquals(username, WancmsSDKAppService.userinfo.username);
        // login_type records the kind of login: 0 quick, 1 phone, 2 account, 3 register, as the
        // tests below check.
        assertEquals(loginType, pref("login_type"));
        assertEquals("1", pref("authorized_quick_success"));
        assertTrue(AccountStore.getInstance(login).contains(username));
    }

    @Test
    public void tabsTurnPagesAndSlideIndicator() {
        open();
        // With no saved login type and no box package, the start page is 3.
        assertEquals(3, page());
        // The drag covers 270 px, nine steps of 30, starting at x 20, y 300.
        swipe(view("viewPager"), 20, 300, 30); // a drag over the page's empty part turns nothing
        assertEquals(3, page());
        View indicator = view("view_indicator");
        Animation before = indicator.getAnimation();
        click("btn1");
        assertEquals(0, page());
        // Each tab click starts a new indicator animation object.
        assertNotSame(before, indicator.getAnimation());
        click("btn3");
        assertEquals(2, page());
    }

    @Test
    public void startPageIsSavedLoginTypeElseQuickLoginWithBox() {
        // Saved before the activity opens, login type 1 selects page 1.
        SaveUserInfoManager.getInstance(RuntimeEnvironment.getApplication()).save("login_type", "1");
        open();
        assertEquals(1, page());
        SaveUserInfoManager.getInstance(login).save("login_type", "");
        // An empty saved type with the package from boxInstalled present selects page 0.
        boxInstalled();
        open();
        assertEquals(0, page());
    }

    @Test
    public void noNetworkTabClickOnlyToasts() {
        open();
        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the tab click leaves the page at 3 and only shows a toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        click("btn1");
        assertEquals(3, page());
        assertToast("网络连接错误，请检查当前网络状态！");
    }

    @Test
    public void quickLoginWithBoxAccount() {
        boxInstalled();
        UserLoginProvider.setAccount("test001", "123456");
        open();
        assertEquals("测试盒子快捷登录", this.<Button>view("btn_game_in").getText().toString());
        click("btn_game_in");
        // The quick-login tap starts AppAuthActivity, which is built here by hand. Confirming
        // returns 200, and feeding that result back performs the login as type 0.
        Intent auth = shadowOf(login).getNextStartedActivity();
        Activity authActivity = Robolectric.buildActivity(AppAuthActivity.class, auth).setup().get();
        TextView account = (TextView) authActivity.findViewById(MResource.getIdByName(login, "id", "login_tv_account"));
        assertTrue(account.getText().toString().contains("test001"));
        authActivity.findViewById(MResource.getIdByName(login, "id", "login_btn_confirm")).performClick();
        assertEquals(200, shadowOf(authActivity).getResultCode());
        shadowOf(login).receiveResult(auth, 200, shadowOf(authActivity).getResultIntent());
        assertLoggedIn(answer(), "test001", "0");
    }

    @Test
    public void quickLoginCodesMinus4AndMinus77() {
        boxInstalled();
        UserLoginProvider.setAccount("nobody01", "123456");
        open();
        click("btn_game_in");
        Intent auth = shadowOf(login).getNextStartedActivity();
        // The auth result is faked directly, for an account the server does not know.
        shadowOf(login).receiveResult(auth, 200, new Intent().putExtra("username", "nobody01").putExtra("pwd", "123456"));
        Intent box = answer();
        // The server's answer for the unknown account starts an aiqu_box URI and stores 0 for
        // authorized_quick_success.
        assertEquals("aiqu_box", box.getData().getScheme());
        assertEquals("0", pref("authorized_quick_success"));
        // A box reply with a wrong password starts nothing and ends in the 登录失败 alert.
        shadowOf(login).receiveResult(box, 200, new Intent().putExtra("username", "test001").putExtra("pwd", "bad"));
        assertNull(answer());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("登录失败", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void accountLogin() {
        open();
        click("btn3");
        type("login_et_username", "test001");
        type("login_et_password", "123456");
        click("login_btn_login");
        assertLoggedIn(answer(), "test001", "2");
        // age comes from the server's seed for test001.
        assertEquals("30", WancmsSDKAppService.userinfo.age);
    }

    @Test
    public void accountLoginWrongPasswordShowsServerMsg() {
        open();
        type("login_et_username", "test001");
        type("login_et_password", "654321");
        click("login_btn_login");
        assertNull(answer());
        assertToast("密码错误");
        // A rejected login leaves login_type empty.
        assertEquals("", pref("login_type"));
    }

    @Test
    public void emptyFieldsToastWithoutRequest() {
        open();
        type("login_et_username", "test001");
        // Each missing field is caught locally with a toast, in this order: password, phone, code,
        // then the register account. No progress dialog shows and nothing starts.
        click("login_btn_login");
        assertToast("请输入密码");
        click("login_btn_phone_login");
        assertToast("请输入手机号");
        type("login_et_phone", "13800000001");
        click("login_btn_phone_login");
        assertToast("请输入验证码");
        click("login_btn_register");
        assertToast("请输入账号");
        assertFalse(DialogUtil.isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void phoneLoginWithCodeAndCountdown() {
        open();
        click("btn2");
        type("login_et_phone", "13800000001");
        click("login_btn_get_code");
        Button getCode = view("login_btn_get_code");
        // The code request disables the button once the countdown starts, with text ending in
        // s后重新获取.
        waitIdle(() -> !getCode.isEnabled());
        assertTrue(getCode.getText().toString().endsWith("s后重新获取"));
        // server.smsCode returns the code the server issued for that number.
        type("login_et_code", server.smsCode("13800000001"));
        click("login_btn_phone_login");
        assertLoggedIn(answer(), "13800000001", "1");
        // Advancing the main looper by 61 s runs the countdown out and re-enables the button as
        // 重新获取.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(getCode.isEnabled());
        assertEquals("重新获取", getCode.getText().toString());
    }

    @Test
    public void registerAndAgreementLink() {
        open();
        click("login_tv_agreement");
        // The agreement link opens an alert titled 用户协议.
        assertEquals("用户协议", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        type("login_et_reg_username", "newbie01");
        type("login_et_reg_password", "abc123");
        click("login_btn_register");
        assertLoggedIn(answer(), "newbie01", "3");
    }

    @Test
    public void pickSubAccountClosesLogin() {
        open();
        type("login_et_username", "test001");
        type("login_et_password", "123456");
        click("login_btn_login");
        Intent trumpet = answer();
        Activity activity = Robolectric.buildActivity(TrumpetActivity.class, trumpet).setup().get();
        ListView list = (ListView) activity.findViewById(MResource.getIdByName(login, "id", "login_lv_trumpet"));
        // The sub-account list loads asynchronously; test001 has one entry, shown as
        // 小号1（test001_xh1）.
        waitIdle(() -> list.getCount() == 1);
        assertEquals("小号1（test001_xh1）", list.getItemAtPosition(0));
        // A null view is accepted. The click stores the sub-account's username and finishes the
        // screen.
        list.performItemClick(null, 0, 0);
        assertEquals("test001_xh1", WancmsSDKAppService.userinfo.trumpetusername);
        assertTrue(activity.isFinishing());
        // Feeding its result code back with no data is what makes the login finish.
        shadowOf(login).receiveResult(trumpet, shadowOf(activity).getResultCode(), null);
        assertTrue(login.isFinishing());
    }
}
