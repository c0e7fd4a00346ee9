package com.sdk.pk98.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sdk.pk98.R;
import com.sdk.pk98.SdkTest;
import com.sdk.pk98.domain.OnPaymentListener;
import com.sdk.pk98.domain.PaymentCallbackInfo;
import com.sdk.pk98.domain.PaymentErrorMsg;
import com.sdk.pk98.util.SaveUserInfoManager;
import com.sdk.pk98.util.WancmsSDKAppService;
import com.sdk.pk98.view.BindDialog;
import com.sdk.pk98.view.ChangePwdDialog;
import com.sdk.pk98.view.IdentifyDialog;
import com.sdk.pk98.view.NotSlideViewpager;
import com.sdk.pk98.view.TipDialog;
import com.sdk.pk98.view.WancmsDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;


/** The user-centre start (and the charge screen for its -21 answer) against the server stand-in. */
public class UserCenterTest extends SdkTest {
	Activity a;
	ActivityController<UserCenterActivity> uc;

	void start(String user) {
		loggedIn(user);
		a = (uc = Robolectric.buildActivity(UserCenterActivity.class)).setup().get();
		waitIdle(() -> text(a.getWindow().getDecorView(), R.id.tv_account).contains(user));
	}

	/** A screen the user centre starts, opened with the intent it sent. */
	void open(Class<? extends Activity> screen) {
		a = Robolectric.buildActivity(screen, next()).setup().get();
	}

	ChargeActivity charge(String user, List<String> got) {
		loggedIn(user);
		ChargeActivity.paymentListener = new OnPaymentListener() {
			public void paymentSuccess(PaymentCallbackInfo i) {
				got.add("ok");
			}

			public void paymentError(PaymentErrorMsg e) {
				got.add(e.code + " " + e.msg);
			}
		};
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ChargeActivity.class).putExtra("roleid", "r1")
				.putExtra("serverid", "s1").putExtra("money", 6.0).putExtra("discount", 1.0).putExtra("productname", "60元宝")
				.putExtra("productdesc", "元宝").putExtra("fcallbackurl", "http://game.example/cb").putExtra("attach", "a1");
		ChargeActivity c = Robolectric.buildActivity(ChargeActivity.class, i).setup().get();
		ListView lv = (ListView) c.findViewById(R.id.lv_pay);
		waitIdle(() -> lv.getCount() > 0 && lv.getChildCount() == lv.getCount());
		return c;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	String text(int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	void click(int id) {
		a.findViewById(id).performClick();
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static void type(Dialog d, int id, String s) {
		((EditText) d.findViewById(id)).setText(s);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static int res(Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}

	Intent next() {
		Intent[] i = new Intent[1];
		waitIdle(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
		return i[0];
	}

	@Test
	public void profileShowsAccountBalancesAndStates() {
		start("test001");
		assertEquals("请设置昵称", text(R.id.tv_nick));
		assertEquals("50", text(R.id.tv_ptb));
		assertEquals("30", text(R.id.tv_djq));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_rebate).getVisibility());
		assertEquals("已认证", text(R.id.tv_real_name));
		assertFalse(a.findViewById(R.id.rl_real_name).isEnabled());
		assertEquals("点击绑定", text(R.id.tv_phone_bind));
		assertEquals(R.drawable.aiqu_system_message_point,
				res(((TextView) a.findViewById(R.id.tv_message)).getCompoundDrawables()[1]));

		start("noreal01");
		assertEquals("未认证", text(R.id.tv_real_name));
		assertTrue(a.findViewById(R.id.rl_real_name).isEnabled());
		start("frozen01"); // no rebate coins
		assertEquals(View.GONE, a.findViewById(R.id.ll_rebate).getVisibility());
	}

	@Test
	public void realNameFromTheUserCentre() {
		start("noreal01");
		click(R.id.rl_real_name);
		Dialog d = dialog();
		assertTrue(d instanceof IdentifyDialog);
		d.findViewById(R.id.btn_in).performClick();
		assertEquals("请填写真实姓名", toast());
		type(d, R.id.et_username, "张三");
		d.findViewById(R.id.btn_in).performClick();
		assertEquals("请填写身份证号", toast());

		d.findViewById(R.id.btn_detail).performClick();
		assertEquals(View.GONE, d.findViewById(R.id.ll_content).getVisibility());
		assertEquals(View.VISIBLE, d.findViewById(R.id.ll_web).getVisibility());
		d.findViewById(R.id.iv_back).performClick();
		assertEquals(View.VISIBLE, d.findViewById(R.id.ll_content).getVisibility());

		d.findViewById(R.id.btn_get).performClick();
		((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("http://www.gamebox.example/?channel=default", next().getDataString());
		boxInstalled();
		d.findViewById(R.id.btn_get).performClick();
		((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("com.aiqu.legendbox.activity.main.MainActivity", next().getComponent().getClassName());

		type(d, R.id.et_identify, "110101199001011234");
		d.findViewById(R.id.btn_in).performClick();
		waitIdle(() -> !d.isShowing());
		assertEquals("已认证", text(R.id.tv_real_name));
		assertEquals(String.valueOf(Period.between(LocalDate.of(1990, 1, 1), LocalDate.now()).getYears()),
				WancmsSDKAppService.userinfo.age);
	}

	@Test
	public void realNameFromTheChargeScreensMinus21() {
		List<String> got = new ArrayList<>();
		ChargeActivity c = charge("noreal01", got);
		c.findViewById(R.id.btn_pay).performClick();
		waitIdle(() -> dialog() instanceof IdentifyDialog);
		assertEquals("[-1 根据国家规定，充值前请先完成实名认证]", got.toString());
		type(dialog(), R.id.et_username, "张三");
		type(dialog(), R.id.et_identify, "110101199001011234");
		dialog().findViewById(R.id.btn_in).performClick();
		waitIdle(c::isFinishing);
		assertTrue(WancmsSDKAppService.userinfo.isRz);
	}

	@Test
	public void nicknameIsSet() {
		start("test001");
		click(R.id.iv_change_nick);
		Dialog d = dialog();
		assertTrue(d instanceof WancmsDialog);
		assertEquals("设置昵称", text(d.getWindow().getDecorView(), R.id.uc_tv_dialog_title));
		type(d, R.id.uc_et_name, "大侠");
		d.findViewById(R.id.uc_btn_ok).performClick();
		waitIdle(() -> "大侠".equals(text(R.id.tv_nick)));
		assertFalse(d.isShowing());
	}

	void name(String s) {
		type(dialog(), R.id.uc_et_name, s);
		dialog().findViewById(R.id.uc_btn_ok).performClick();
	}

	String row(ListView lv, int i) {
		return text(lv.getAdapter().getView(i, null, lv), R.id.uc_tv_nickname);
	}

	@Test
	public void subAccountsTakeOneToSevenCharacters() {
		start("test001");
		ListView lv = (ListView) a.findViewById(R.id.trumpet_listview);
		waitIdle(() -> lv.getCount() == 1);
		click(R.id.rl_small_account);
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_small_account_view).getVisibility());
		assertEquals("小号1", row(lv, 0));
		assertEquals("账号：test001_xh1", text(lv.getAdapter().getView(0, null, lv), R.id.uc_tv_username));

		for (String bad : new String[] {"", "八个字的小号名称"}) {
			click(R.id.trumpet_add);
			name(bad);
			assertEquals(bad.isEmpty() ? "昵称不能为空" : "昵称长度不能超过8位", toast());
			lv.performItemClick(null, 0, 0);
			name(bad);
			assertEquals(bad.isEmpty() ? "昵称不能为空" : "昵称长度不能超过8位", toast());
		}
		click(R.id.trumpet_add);
		name("七个字的小号名");
		waitIdle(() -> lv.getCount() == 2);
		assertEquals("七个字的小号名", row(lv, 1));
		lv.performItemClick(null, 0, 0);
		name("主力");
		waitIdle(() -> "主力".equals(row(lv, 0)));
		click(R.id.iv_back);
		assertEquals(View.GONE, a.findViewById(R.id.rl_small_account_view).getVisibility());
	}

	@Test
	public void phoneIsBoundThenChangedWithSmsCodes() {
		start("test001");
		click(R.id.rl_phone_binding);
		Dialog d = dialog();
		assertTrue(d instanceof BindDialog);
		type(d, R.id.uc_et_phone, "13800000001");
		d.findViewById(R.id.uc_btn_code).performClick();
		waitIdle(() -> !d.findViewById(R.id.uc_btn_code).isEnabled());
		type(d, R.id.uc_et_code, server.smsCode("13800000001"));
		type(d, R.id.uc_et_password, "123456");
		d.findViewById(R.id.uc_btn_ok).performClick();
		waitIdle(() -> "138****0001".equals(text(R.id.tv_phone_bind)));
		assertFalse(d.isShowing());

		click(R.id.rl_phone_binding);
		Dialog d2 = dialog();
		assertEquals("修改绑定手机", text(d2.getWindow().getDecorView(), R.id.uc_tv_dialog_title));
		d2.findViewById(R.id.uc_btn_code).performClick();
		waitIdle(() -> !d2.findViewById(R.id.uc_btn_code).isEnabled());
		type(d2, R.id.uc_et_code, server.smsCode("13800000001"));
		d2.findViewById(R.id.uc_btn_ok).performClick();
		waitIdle(() -> "点击绑定".equals(text(R.id.tv_phone_bind)));
	}

	@Test
	public void passwordChangeShowsTheServersMessage() {
		start("test001");
		click(R.id.rl_change_pwd);
		Dialog d = dialog();
		assertTrue(d instanceof ChangePwdDialog);
		type(d, R.id.uc_et_old_pwd, "000000");
		type(d, R.id.uc_et_new_pwd, "654321");
		d.findViewById(R.id.uc_btn_ok).performClick();
		waitIdle(() -> "原密码错误".equals(toast()));
		assertTrue(d.isShowing());
		type(d, R.id.uc_et_old_pwd, "123456");
		d.findViewById(R.id.uc_btn_ok).performClick();
		waitIdle(() -> "密码修改成功".equals(toast()));
		assertFalse(d.isShowing());
	}

	@Test
	public void quickLoginSwitchIsSavedAndFloatSwitchShowsATip() {
		start("test001");
		ImageView login = (ImageView) a.findViewById(R.id.iv_login_switch);
		assertEquals(R.drawable.switch_open, res(login.getDrawable()));
		click(R.id.iv_login_switch);
		assertEquals("0", SaveUserInfoManager.getInstance(a).get("is_quick_login"));
		assertEquals(R.drawable.switch_close, res(login.getDrawable()));
		click(R.id.iv_login_switch);
		assertEquals("1", SaveUserInfoManager.getInstance(a).get("is_quick_login"));

		ImageView floating = (ImageView) a.findViewById(R.id.iv_float_switch);
		click(R.id.iv_float_switch);
		assertEquals(R.drawable.switch_close, res(floating.getDrawable()));
		assertTrue(dialog() instanceof TipDialog);
		dialog().findViewById(R.id.uc_btn_ok).performClick();
		assertFalse(dialog().isShowing());
		assertEquals(R.drawable.switch_open, res(floating.getDrawable()));
	}

	void taps(long apartMillis) {
		for (int i = 0; i < 5; i++) {
			click(R.id.rl_channel);
			ShadowSystemClock.advanceBy(Duration.ofMillis(apartMillis));
		}
	}

	@Test
	public void fiveTapsWithinOneSecondShowTheAgent() {
		start("test001");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // a device has been up a while
		taps(300);
		assertEquals("", text(R.id.tv_channel));
		taps(200);
		assertEquals("游戏渠道", text(R.id.tv_channel_flag));
		assertEquals("default", text(R.id.tv_channel));
	}

	@Test
	public void serviceShowsThePhoneOnlyWhenShowTelIs1() {
		start("test001");
		click(R.id.tv_service);
		open(SeviceActivity.class);
		waitIdle(() -> text(R.id.uc_tv_qq).equals("客服QQ：800012345"));
		assertEquals("客服电话：400-000-0000", text(R.id.uc_tv_tel));
		assertEquals(View.VISIBLE, a.findViewById(R.id.uc_tv_tel).getVisibility());

		a = Robolectric.buildActivity(SeviceActivity.class, new Intent().putExtra("show_tel", "0")).setup().get();
		waitIdle(() -> !text(R.id.uc_tv_qq).isEmpty());
		assertEquals(View.GONE, a.findViewById(R.id.uc_tv_tel).getVisibility());
	}

	@Test
	public void ptbRechargeOpensThePayPageOfTheChosenChannel() {
		start("test001");
		click(R.id.tv_charge);
		open(PtbActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.uc_lv_channel);
		waitIdle(() -> lv.getCount() == 2);
		click(R.id.uc_btn_pay);
		assertEquals("请输入充值金额", toast());
		((EditText) a.findViewById(R.id.uc_et_amount)).setText("10");
		click(R.id.uc_btn_pay);
		Intent pay = next();
		assertEquals(AiLeHuaWebPayActivity.class.getName(), pay.getComponent().getClassName());
		assertTrue(pay.getStringExtra("pay_url").matches(".*/Ptbpay/alipayH5\\?orderid=\\d+&money=10\\b.*"));
		lv.performItemClick(null, 1, 1);
		click(R.id.uc_btn_pay);
		assertTrue(next().getStringExtra("pay_url").contains("/Ptbpay/wxH5?"));
	}

	@Test
	public void messageOpensAndIsMarkedRead() {
		loggedIn("test001");
		synchronized (server) { // the server answers nothing until the user centre is left
			Robolectric.buildActivity(UserCenterActivity.class).setup().pause().stop().destroy();
		}
		waitIdle(() -> WancmsSDKAppService.userinfo.weidu == 2);
		start("test001");
		TextView tv = (TextView) a.findViewById(R.id.tv_message);
		waitIdle(() -> messageIcon(tv) == R.drawable.aiqu_system_message_point);
		click(R.id.tv_message);
		open(SystemMessageActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.uc_lv_message);
		waitIdle(() -> lv.getCount() == 2);
		Map<?, ?> first = (Map<?, ?>) lv.getItemAtPosition(0);
		assertEquals("2024-05-01 10:00  未读", first.get("state"));
		lv.performItemClick(null, 0, 0);
		assertEquals("欢迎来到测试游戏，祝您游戏愉快。", shadowOf((AlertDialog) dialog()).getMessage());
		waitIdle(() -> "2024-05-01 10:00  已读".equals(first.get("state")));
		lv.performItemClick(null, 1, 1);
		waitIdle(() -> "2024-05-02 09:30  已读".equals(((Map<?, ?>) lv.getItemAtPosition(1)).get("state")));
		uc.pause().resume(); // back in the user centre: the dot goes
		waitIdle(() -> messageIcon(tv) == R.drawable.aiqu_system_message);
	}

	static int messageIcon(TextView tv) {
		return shadowOf(tv.getCompoundDrawables()[1]).getCreatedFromResId();
	}

	@Test
	public void monthCardOpensTheBoxOrThePortal() {
		start("test001");
		click(R.id.tv_snatch);
		assertEquals("http://www.portal.example/?channel=default", next().getDataString());
		boxInstalled();
		click(R.id.tv_snatch);
		Intent card = next();
		assertEquals("com.aiqu.legendbox.activity.function.mouthcard.MouthCardActivity", card.getComponent().getClassName());
		assertEquals("1001", card.getStringExtra("uid"));
	}

	/** The rebate page of a fresh user centre whose game answers the given isvip. */
	View rebate(String isvip) throws Exception {
		server.seed.getJSONObject("game").getJSONObject("vip").put("isvip", isvip);
		start("test001");
		click(R.id.uc_btn_rebate);
		View page = ((FragmentActivity) a).getSupportFragmentManager().getFragments().get(1).getView();
		waitIdle(() -> !text(page, R.id.tv_rebate).isEmpty());
		return page;
	}

	@Test
	public void rebatePageShowsTheRulesAndApplies() throws Exception {
		View page = rebate("1");
		assertEquals(1, ((NotSlideViewpager) a.findViewById(R.id.uc_viewpager)).getCurrentItem());
		assertEquals("返利", text(page, R.id.tv_title));
		assertEquals("单日充值满100元返10%，次日自动到账", text(page, R.id.tv_rebate));
		assertEquals("自动返利", text(page, R.id.btn_rebate));
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_empty).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.lv_vip).getVisibility());
		assertEquals("送VIP", text(page, R.id.tv_vip));

		page.findViewById(R.id.iv_question).performClick();
		assertEquals("返利说明", shadowOf((AlertDialog) dialog()).getTitle());
		page.findViewById(R.id.btn_rebate).performClick();
		assertEquals("http://www.box-site.example/?channel=default", next().getDataString());
		boxInstalled();
		page.findViewById(R.id.btn_rebate).performClick();
		assertEquals("com.aiqu.legendbox", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getPackage());
	}

	@Test
	public void vipShowsFullLevelOrTheList() throws Exception {
		View page = rebate("2");
		assertEquals("送满级VIP", text(page, R.id.tv_vip));
		assertEquals(R.drawable.aiqu_game_vip_full, res(((ImageView) page.findViewById(R.id.iv_vip)).getDrawable()));

		page = rebate("0");
		ListView lv = (ListView) page.findViewById(R.id.lv_vip);
		assertEquals(View.GONE, page.findViewById(R.id.ll_empty).getVisibility());
		assertEquals(3, lv.getCount());
		assertEquals("VIP1", text(lv.getAdapter().getView(0, null, lv), R.id.uc_tv_level));
	}

	/** A drag on the list from (200, 40) by (dx, dy): whether the list takes it. */
	boolean drag(ListView lv, float dx, float dy) {
		lv.onInterceptTouchEvent(ev(MotionEvent.ACTION_DOWN, 200, 40));
		boolean taken = lv.onInterceptTouchEvent(ev(MotionEvent.ACTION_MOVE, 200 + dx, 40 + dy));
		lv.onInterceptTouchEvent(ev(MotionEvent.ACTION_UP, 200 + dx, 40 + dy));
		return taken;
	}

	@Test
	public void pagesTurnByButtonsAndTheListTakesOnlyVerticalDrags() {
		start("test001");
		NotSlideViewpager pager = (NotSlideViewpager) a.findViewById(R.id.uc_viewpager);
		swipe(pager, 300, 200, -30);
		assertEquals(0, pager.getCurrentItem());
		click(R.id.uc_btn_rebate);
		assertEquals(1, pager.getCurrentItem());
		click(R.id.uc_btn_user);
		assertEquals(0, pager.getCurrentItem());
		pager.setSlide(true);
		swipe(pager, 300, 200, -30);
		assertEquals(1, pager.getCurrentItem());

		ListView lv = (ListView) charge("test001", new ArrayList<>()).findViewById(R.id.lv_pay);
		assertTrue(drag(lv, 0, 90)); // down, at a point further right than down
		assertFalse(drag(lv, -150, 20));
	}
}
