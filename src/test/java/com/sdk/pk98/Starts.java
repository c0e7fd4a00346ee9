package com.sdk.pk98;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sdk.pk98.domain.OnPaymentListener;
import com.sdk.pk98.domain.PaymentCallbackInfo;
import com.sdk.pk98.domain.PaymentErrorMsg;
import com.sdk.pk98.ui.ChargeActivity;
import com.sdk.pk98.ui.LoginActivity;
import com.sdk.pk98.ui.UserCenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start: opens S1 (login), S2 (user centre) and S3 (charge, as a game starts it)
 * against the server stand-in and prints what each screen shows. Run: mvn test -Dtest=Starts
 */
public class Starts extends SdkTest {

	@Test
	public void run() {
		final Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		waitIdle(() -> text(login.getWindow().getDecorView()).contains("快捷登录"));
		print("S1 login", login);

		loggedIn("test001");
		final Activity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		waitIdle(() -> text(center.getWindow().getDecorView()).contains("test001"));
		print("S2 user centre", center);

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
		final Activity charge = Robolectric.buildActivity(ChargeActivity.class,
				order.setClassName("com.sdk.pk98", ChargeActivity.class.getName())).setup().get();
		waitIdle(() -> text(charge.getWindow().getDecorView()).contains("平台币"));
		print("S3 charge", charge);
	}

	private static void print(String title, Activity activity) {
		System.out.println("==== " + title + " ====\n" + text(activity.getWindow().getDecorView()));
	}

	/** The texts of the shown views, one a line. */
	private static String text(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return "";
		StringBuilder sb = new StringBuilder();
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			sb.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				sb.append(text(((ViewGroup) view).getChildAt(i)));
		return sb.toString();
	}
}
