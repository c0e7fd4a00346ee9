/*
 * Plays one player session end to end under Robolectric. LoginActivity signs in on its account
 * tab, and the intent it starts is used to build TrumpetActivity; that screen's result is fed back
 * to close the login, then UserCenterActivity and ChargeActivity open for the same account. Each
 * step waits on shown text or on a started activity, because the screens load through background
 * requests. The account passes between screens only through the static
 * WancmsSDKAppService.userinfo.
 */
package com.sdk.pk98;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sdk.pk98.domain.OnPaymentListener;
import com.sdk.pk98.domain.PaymentCallbackInfo;
import com.sdk.pk98.domain.PaymentErrorMsg;
import com.sdk.pk98.ui.ChargeActivity;
import com.sdk.pk98.ui.LoginActivity;
import com.sdk.pk98.ui.TrumpetActivity;
import com.sdk.pk98.ui.UserCenterActivity;
import com.sdk.pk98.util.WancmsSDKAppService;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start: opens the login and signs in there as a player does, then the user centre
 * and the charge screen (as a game starts it) for that account, against the server stand-in, and prints
 * what each screen shows. Run: mvn test -Dtest=Starts
 */
public class Starts extends SdkTest {

	@Test
	public void run() {
		final Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Waits for the text 快捷登录 so the login pages are in place before any clicks.
		waitIdle(() -> text(login.getWindow().getDecorView()).contains("快捷登录"));
		print("login", login);

		// the player signs in on the account page and picks a sub-account; the login then closes
		login.findViewById(R.id.btn3).performClick();
		((TextView) login.findViewById(R.id.login_et_username)).setText("test001");
		((TextView) login.findViewById(R.id.login_et_password)).setText("123456");
		login.findViewById(R.id.login_btn_login).performClick();
		// Login reports success by starting the next activity, so its first pending start marks
		// the answer.
		waitIdle(() -> shadowOf(login).peekNextStartedActivity() != null);
		final Intent pick = shadowOf(login).getNextStartedActivity();
		System.out.println("==== login: " + WancmsSDKAppService.userinfo.username + " signed in ====");
		// Robolectric does not launch started activities, so the sub-account screen is built by
		// hand from the captured intent.
		final Activity trumpet = Robolectric.buildActivity(TrumpetActivity.class, pick).setup().get();
		final ListView list = (ListView) trumpet.findViewById(R.id.login_lv_trumpet);
		waitIdle(() -> list.getChildCount() > 0);
		print("sub-account pick", trumpet);
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Feeding the sub-account result back lets the login finish. pick is passed as the request
		// intent to match the pending start.
		shadowOf(login).receiveResult(pick, shadowOf(trumpet).getResultCode(), shadowOf(trumpet).getResultIntent());
		System.out.println("==== picked " + WancmsSDKAppService.userinfo.trumpetusername + ", login closed: "
				+ login.isFinishing() + " ====");

		final String account = WancmsSDKAppService.userinfo.username;
		final Activity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		waitIdle(() -> text(center.getWindow().getDecorView()).contains(account)
				&& !text(((ViewGroup) center.findViewById(R.id.uc_viewpager)).getChildAt(1).findViewById(R.id.tv_rebate))
						.isEmpty()); // the rebate page's rules too
		print("user centre", center);

		// The static listener is set before ChargeActivity starts, because the order's outcome is
		// reported through it.
		ChargeActivity.paymentListener = new OnPaymentListener() {
			@Override
			public void paymentSuccess(PaymentCallbackInfo info) {
				System.out.println("game: paid " + info.money + " " + info.msg);
			}

			@Override
			public void paymentError(PaymentErrorMsg msg) {
				System.out.println("game: not paid " + msg.code + " " + msg.msg);
			}
		};
		Intent order = new Intent().putExtra("roleid", "r1").putExtra("serverid", "s1").putExtra("money", 12.0)
				.putExtra("discount", 1.0).putExtra("productname", "60钻石").putExtra("productdesc", "60颗钻石")
				.putExtra("fcallbackurl", "http://game.example/notify").putExtra("attach", "order-1");
		// Setting an explicit class name in the SDK package makes the intent target
		// ChargeActivity.
		final Activity charge = Robolectric.buildActivity(ChargeActivity.class,
				order.setClassName("com.sdk.pk98", ChargeActivity.class.getName())).setup().get();
		waitIdle(() -> text(charge.getWindow().getDecorView()).contains("平台币"));
		print("charge", charge);
	}

	private static void print(String title, Activity activity) {
		System.out.println("==== " + title + " ====\n" + text(activity.getWindow().getDecorView()));
	}

	/** The texts of the shown views, one a line. */
	private static String text(View view) {
		// Skips GONE and INVISIBLE views together with their subtrees, so hidden pages add
		// nothing.
		if (view.getVisibility() != View.VISIBLE)
			return "";
		StringBuilder sb = new StringBuilder();
		// Buttons and edit fields are TextViews too, so their texts are included. Output is
		// depth-first, in child order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			sb.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				sb.append(text(((ViewGroup) view).getChildAt(i)));
		return sb.toString();
	}
}
