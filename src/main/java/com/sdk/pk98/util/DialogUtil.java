/*
 * Keeps one static progress dialog that showDialog replaces and dismissDialog clears, and builds
 * prompt dialogs that report the user's choice through ICallBack.
 */
package com.sdk.pk98.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * One progress dialog for the whole SDK, and the prompt dialogs.
 */
public class DialogUtil {

	/**
	 * At most one progress dialog is referenced at a time; each showDialog replaces it.
	 */
	private static ProgressDialog dialog;

	public interface ICallBack {
		void onOkClick();

		void onCancel();
	}

	public static void showDialog(Context context, String msg) {
		// Closes any earlier dialog first, so calls in a row never stack progress dialogs.
		dismissDialog();
		dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		// Back cannot close it; only dismissDialog does.
		dialog.setCancelable(false);
		dialog.show();
	}

	public static void dismissDialog() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		// Cleared even when it was not showing, so isShowing answers false afterwards.
		dialog = null;
	}

	public static boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	/**
	 * @param cancelable   whether back or a touch outside closes it (then onCancel)
	 * @param singleButton only the ok button is shown
	 */
	public static void popupWarmPromptDialog(Context context, boolean cancelable, boolean singleButton, String title,
			String content, String okText, String cancelText, final ICallBack callBack) {
		// callBack must be non-null. Ok calls onOkClick. Back or an outside touch, when
		// cancelable, calls onCancel, and so does the negative button, so the caller cannot tell
		// those apart.
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(content)
				.setCancelable(cancelable).setPositiveButton(okText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						callBack.onOkClick();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface d) {
						callBack.onCancel();
					}
				});
		// With singleButton true and cancelable false, ok is the only way out.
		if (!singleButton)
			builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					callBack.onCancel();
				}
			});
		builder.show();
	}

	public static void popLoginErrorDialog(Context context, ICallBack callBack) {
		popupWarmPromptDialog(context, true, false, "登录失败", "授权已失效，请打开盒子重新授权登录", "去盒子", "取消", callBack);
	}

	public static void rebateWarmTipDialog(Context context) {
		new AlertDialog.Builder(context).setTitle("返利说明")
				.setMessage("充值后按游戏返利规则发放返利；自动返利无需申请，手动返利请在盒子内提交申请。")
				.setPositiveButton("我知道了", null).show();
	}
}
