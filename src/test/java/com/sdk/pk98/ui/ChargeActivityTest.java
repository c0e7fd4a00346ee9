/*
 * Exercises ChargeActivity as a game would. start logs in a seeded player, installs a payment
 * listener that records every report into got, and opens the activity with order extras; pick and
 * pay then select rows by channel id, and pay taps the pay button. got and a are reused across
 * several start calls within one test: each start clears got and replaces a, and done waits for
 * asynchronous reports. Web payments, coupons and the in-game menu are driven by building the
 * started activities by hand and feeding their results back.
 */
package com.sdk.pk98.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Paint;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sdk.pk98.R;
import com.sdk.pk98.SdkTest;
import com.sdk.pk98.domain.OnPaymentListener;
import com.sdk.pk98.domain.PaymentCallbackInfo;
import com.sdk.pk98.domain.PaymentErrorMsg;
import com.sdk.pk98.view.IdentifyDialog;
import com.sdk.pk98.view.MyNoFocusListView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class ChargeActivityTest extends SdkTest {
	/**
	 * Entries read ok plus the money on success, or the code plus the message on error, so
	 * toString gives forms like [ok 5.0].
	 */
	final List<String> got = new ArrayList<>();
	ChargeActivity a;

	/** The game's side: its listener, then ChargeActivity with the order extras; waits for the channels. */
	void start(String user, double money, double discount) {
		loggedIn(user);
		got.clear();
		// paymentListener is a static field, so each start replaces the listener set before.
		ChargeActivity.paymentListener = new OnPaymentListener() {
			public void paymentSuccess(PaymentCallbackInfo i) {
				got.add("ok " + i.money);
			}

			public void paymentError(PaymentErrorMsg e) {
				got.add(e.code + " " + e.msg);
			}
		};
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ChargeActivity.class).putExtra("roleid", "r9")
				.putExtra("serverid", "s1").putExtra("money", money).putExtra("discount", discount)
				.putExtra("productname", "60元宝").putExtra("productdesc", "元宝").putExtra("fcallbackurl", "http://game.example/cb")
				.putExtra("attach", "a1");
		a = Robolectric.buildActivity(ChargeActivity.class, i).setup().get();
		// pick and mark use getChildAt, which only covers laid-out rows, so this waits until every
		// row is a child.
		waitIdle(() -> list().getAdapter() != null && list().getChildCount() == list().getCount());
	}

	ListView list() {
		return (ListView) a.findViewById(R.id.lv_pay);
	}

	String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	int mark(int row) {
		// Gives the drawable resource the row's mark was loaded from, for comparison with
		// wancms_crossout1 and wancms_crossout2.
		return shadowOf(((ImageView) list().getChildAt(row).findViewById(R.id.select)).getDrawable()).getCreatedFromResId();
	}

	/** Picks the channel's row and taps the pay button. */
	void pay(int channelId) {
		pick(channelId);
		a.findViewById(R.id.btn_pay).performClick();
	}

	void pick(int channelId) {
		// A channel id that is not in charge_channels clicks nothing, so pay would then pay with
		// the current selection.
		for (int p = 0; p < a.charge_channels.size(); p++)
			if (a.charge_channels.get(p).channelId == channelId)
				list().performItemClick(list().getChildAt(p), p, p);
	}

	void done() {
		waitIdle(() -> !got.isEmpty());
	}

	@Test
	public void screenShowsOrderAndSwitchesUnits() {
		start("test001", 10, 0.8);
		assertEquals("60元宝", text(R.id.PropName));
		// 10 yuan is shown struck through as 100.0 platform coins, ten coins a yuan. The 0.8
		// discount gives 8.0折 and 80.0 coins due.
		assertEquals("100.0平台币", text(R.id.price));
		assertTrue((((TextView) a.findViewById(R.id.price)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals("(8.0折)", text(R.id.tv_discount));
		assertEquals("80.0平台币", text(R.id.tv_real_momey));
		assertEquals(8, list().getCount()); // 7 channels of the server, rebate coins (flb 20)
		assertTrue(list() instanceof MyNoFocusListView);
		assertEquals("平台币", ((TextView) list().getChildAt(0).findViewById(R.id.charge_tv_channel)).getText());
		assertEquals(R.drawable.wancms_crossout2, mark(0));
		pick(2);
		assertEquals(R.drawable.wancms_crossout1, mark(0));
		assertEquals(R.drawable.wancms_crossout2, mark(1));
		// Channel 2 switches the units to yuan: 10.0 is listed and 10 × 0.8 = 8.0 is due.
		assertEquals("10.0元", text(R.id.price));
		assertEquals("8.0元", text(R.id.tv_real_momey));
		pick(4);
		// Channel 4 ignores the discount and asks for the full 10.0.
		assertEquals("10.0元", text(R.id.tv_real_momey));
		pick(14);
		assertEquals("10.0返利币", text(R.id.tv_real_momey));
		// Rebate coins are undiscounted too, and the coupon row is hidden for them.
		assertEquals(View.GONE, a.findViewById(R.id.charge_rl_deduction).getVisibility());
		assertTrue(got.isEmpty());

		start("test001", 68, 0.88); // 59.84 yuan due
		// The amount due shows as 598.4 coins, at ten coins a yuan.
		assertEquals("598.4平台币", text(R.id.tv_real_momey));
	}

	@Test
	public void platformCoinsPayOrFailOnBalance() {
		start("test001", 5, 1); // 50 coins
		pay(1);
		done();
		assertEquals("[ok 5.0]", got.toString());
		assertTrue(a.isFinishing());

		// 60 yuan is 600 coins, beyond the player's balance. The error is reported at once, so no
		// done() is needed.
		start("test001", 60, 1);
		pay(1);
		assertEquals("[-1 平台币不够！快去充值吧，骚年]", got.toString());
		assertEquals("平台币不够！快去充值吧，骚年", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void payAnswerCodes() {
		start("pending01", 1, 1); // 11: paid, to be confirmed -> the order records
		pay(1);
		done();
		assertEquals("[ok 1.0]", got.toString());
		// A pending payment switches the screen to the order records, which list this order with
		// its status.
		ListView orders = (ListView) a.findViewById(R.id.charge_lv_order);
		waitIdle(() -> orders.getCount() == 1);
		assertTrue(orders.getItemAtPosition(0).toString().contains("60元宝  1.0元  待确认"));
		assertEquals("充值记录", text(R.id.charge_tv_title));

		start("noreal01", 1, 1); // -21: real-name dialog
		pay(1);
		done();
		assertTrue(ShadowDialog.getLatestDialog() instanceof IdentifyDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		start("minor01", 1, 1); // -22: the under-18 prompt, ok closes
		pay(1);
		done();
		// The dialog stays open after the report until its positive button finishes the activity.
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("您还未满18周岁", shadowOf(d).getTitle());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitIdle(() -> a.isFinishing());
	}

	@Test
	public void vouchersPay() {
		start("test001", 10, 0.5);
		// Channel 4 reports the full 10.0 even though the order carries a 0.5 discount.
		pay(4);
		done();
		assertEquals("[ok 10.0]", got.toString());
		assertTrue(a.isFinishing());
	}

	String url;

	/** Opens the web page of the pay answer, then comes back as the user does. */
	Activity webPay(int channelId, Class<? extends Activity> page, String urlKey) {
		pay(channelId);
		// The pay request is asynchronous; the web page is started for a result once the answer
		// arrives.
		waitIdle(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(page.getName(), r.intent.getComponent().getClassName());
		Activity w = Robolectric.buildActivity(page, r.intent).setup().get();
		WebView web = (WebView) w.findViewById(R.id.charge_webview);
		url = shadowOf(web).getLastLoadedUrl();
		// The page must load exactly the URL it was handed under urlKey.
		assertTrue(url.startsWith("https://sdk.example/pay/") && url.equals(r.intent.getStringExtra(urlKey)));
		w.findViewById(R.id.iv_back).performClick();
		assertTrue(w.isFinishing());
		// Leaving the page by back yields no data; the activity then reports -11 instead of
		// success and finishes.
		shadowOf(a).receiveResult(r.intent, shadowOf(w).getResultCode(), null);
		assertEquals("[-11 这不是准确回调，请以后台为准]", got.toString());
		assertTrue(a.isFinishing());
		return w;
	}

	@Test
	public void webPays() {
		start("test001", 0.5, 1); // under 1 yuan: no request
		pay(2);
		// The error is reported synchronously, and no web page is started for a result.
		assertEquals("[-1 支付的金额不能小于1元]", got.toString());
		assertEquals(null, shadowOf(a).peekNextStartedActivityForResult());

		start("test001", 10, 1); // WeChat missing
		// Channel 3 checks for the package installed further down. Without it, only a toast
		// appears, nothing is reported, and the pay button stays enabled.
		pay(3);
		assertEquals("请安装微信后再进行付款！", ShadowToast.getTextOfLatestToast());
		assertTrue(got.isEmpty() && !a.isFinishing() && a.findViewById(R.id.btn_pay).isEnabled());

		start("test001", 10, 1);
		Activity w = webPay(2, AiLeHuaWebPayActivity.class, "pay_url");
		assertEquals("支付", ((TextView) w.findViewById(R.id.charge_tv_title)).getText());

		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		// With that package installed, channel 3 opens the same web page class as channel 2.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
		start("test001", 10, 1);
		webPay(3, AiLeHuaWebPayActivity.class, "pay_url");

		start("test001", 10, 1);
		webPay(7, AlipayH5WebActivity.class, "url");

		start("test001", 10, 1);
		w = webPay(5, WechatH5WebPayActivity.class, "url"); // the order shown is the one the server got
		String order = ((TextView) w.findViewById(R.id.charge_tv_order)).getText().toString();
		// The order line starts with a four-character label, so substring(4, first space) is the
		// order id. For example, 订单号：A1  金额：10.0元 gives A1, which must appear as orderid=A1& in
		// the loaded URL.
		assertTrue(order, order.endsWith("  金额：10.0元") && url.contains("orderid=" + order.substring(4, order.indexOf(' ')) + "&"));
	}

	@Test
	public void alipayAppUnpaid() {
		start("test001", 10, 1);
		pay(6);
		// With the result status that SdkTest presets on PayTask, the app payment ends with 6001
		// and its message.
		done();
		assertEquals("[6001 用户中途取消]", got.toString());
		assertTrue(a.isFinishing());
	}

	@Test
	public void rebateCoins() {
		start("test001", 10, 1);
		pay(14);
		done();
		assertEquals("[ok 10.0]", got.toString());
		assertTrue(a.isFinishing());
	}

	/** Taps tv_deduction and then the coupon row in DeductionActivity; hands its answer back. */
	void coupon(int row) {
		a.findViewById(R.id.tv_deduction).performClick();
		IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		DeductionActivity d = Robolectric.buildActivity(DeductionActivity.class, r.intent).setup().get();
		ListView lv = (ListView) d.findViewById(R.id.charge_lv_deduction);
		waitIdle(() -> lv.getChildCount() > 0);
		// The first coupon offered is 满10减5. Tapping a row closes DeductionActivity with that
		// choice.
		assertEquals("满10减5", ((TextView) lv.getChildAt(0).findViewById(R.id.charge_tv_coupon_name)).getText());
		lv.performItemClick(lv.getChildAt(row), row, row);
		assertTrue(d.isFinishing());
		shadowOf(a).receiveResult(r.intent, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
	}

	@Test
	public void couponPickedAndDropped() {
		start("test001", 68, 0.88);
		coupon(0);
		assertEquals("-5元", text(R.id.tv_deduction));
		// The coupon comes off before the discount: (68 − 5) × 0.88 = 55.44 yuan, which is 554.4
		// coins.
		assertEquals("554.4平台币", text(R.id.tv_real_momey));
		// Picking the same coupon again clears it and restores 598.4.
		coupon(0);
		assertEquals("选择抵用券", text(R.id.tv_deduction));
		assertEquals("598.4平台币", text(R.id.tv_real_momey));

		start("test001", 5, 1); // no coupon reaches 5 yuan
		a.findViewById(R.id.tv_deduction).performClick();
		// With no usable coupon, the tap only changes the label and starts nothing.
		assertEquals("暂无可用的抵扣券", text(R.id.tv_deduction));
		assertEquals(null, shadowOf(a).peekNextStartedActivityForResult());
	}

	@Test
	public void noChannelsFromServer() throws Exception {
		// Emptying the seed before start makes the server return no channels.
		server.seed.put("channels", new JSONArray());
		start("frozen01", 10, 1); // no rebate coins either
		assertEquals(0, list().getCount());
		// Unlike with the rebate-coin channel, the coupon row stays visible when the list is
		// empty.
		assertEquals(View.VISIBLE, a.findViewById(R.id.charge_rl_deduction).getVisibility());
	}

	@Test
	public void menuPagesAndBack() {
		start("test001", 10, 1);
		for (int m = 0; m < 2; m++) {
			// iv_ingame opens a popup menu of two items: item 0 shows the order records and item 1
			// the charge explanation.
			a.findViewById(R.id.iv_ingame).performClick();
			ListView menu = (ListView) a.popupWindow.getContentView().findViewById(R.id.lv_menu);
			waitIdle(() -> menu.getChildCount() == 2);
			menu.performItemClick(menu.getChildAt(m), m, m);
			assertEquals(m == 0 ? "充值记录" : "充值说明", text(R.id.charge_tv_title));
			if (m == 0) {
				ListView orders = (ListView) a.findViewById(R.id.charge_lv_order);
				waitIdle(() -> orders.getCount() == 2);
			}
			// Back on a menu page returns to the pay list; back on the pay list finishes the
			// activity.
			a.findViewById(R.id.iv_back).performClick();
			assertTrue(a.findViewById(R.id.lv_pay) != null && !a.isFinishing());
		}
		a.findViewById(R.id.iv_back).performClick();
		assertTrue(a.isFinishing());
	}
}
