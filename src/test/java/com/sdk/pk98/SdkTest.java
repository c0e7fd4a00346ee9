package com.sdk.pk98;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.aiqu.legendbox.UserLoginProvider;
import com.alipay.sdk.app.PayTask;
import com.sdk.pk98.domain.WancmsUserInfo;
import com.sdk.pk98.util.WancmsSDKAppService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/** Each test talks to a fresh server stand-in with the seed data, reached through the JVM proxy. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {

	protected SdkServer server;

	@Before
	public void startServer() throws Exception {
		server = SdkServer.start();
		WancmsSDKAppService.userinfo = new WancmsUserInfo();
		WancmsSDKAppService.ttb = WancmsSDKAppService.djq = WancmsSDKAppService.flb = 0;
		PayTask.resultStatus = "6001";
		UserLoginProvider.setAccount(null, null);
		Robolectric.setupContentProvider(UserLoginProvider.class, "com.aiqu.legendbox");
	}

	@After
	public void stopServer() {
		// the test's own requests end while its server is up, and their answers reach its screens
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitIdle(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle());
		server.stop();
	}

	/** What a login leaves behind: the SDK set up and the account in userinfo. */
	protected void loggedIn(String username) {
		WancmsSDKAppService.init(RuntimeEnvironment.getApplication());
		WancmsSDKAppService.userinfo.username = username;
		WancmsSDKAppService.userinfo.password = "123456";
	}

	/** Runs the main looper until the condition holds (background requests included), 5 s at most. */
	protected void waitIdle(BooleanSupplier until) {
		long end = System.currentTimeMillis() + 5000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (until.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("condition not met in 5 s");
	}

	protected static MotionEvent ev(int action, float x, float y) {
		return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
	}

	/** A drag across the view at height y, from x in nine steps of step px (leftward when negative). */
	protected static void swipe(View v, float x, float y, float step) {
		v.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, x, y));
		for (int i = 1; i < 9; i++)
			v.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, x + i * step, y));
		v.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, x + 9 * step, y));
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected void boxInstalled() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.aiqu.legendbox";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}
}
