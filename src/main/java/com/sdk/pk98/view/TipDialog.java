/*
 * A non-cancelable dialog with one button that runs a listener supplied before the dialog is first
 * created; the dialog does not dismiss itself.
 */
package com.sdk.pk98.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.sdk.pk98.util.MResource;

/**
 * 提示弹窗：一段提示和一个按钮
 */
public class TipDialog extends Dialog {
	private View.OnClickListener listener;

	public TipDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(getContext(), "layout", "uc_dialog_tip"));
		setCancelable(false);
		// The listener is read only here, so a setOnClickListener call made after creation never
		// reaches the button.
		findViewById(MResource.getIdByName(getContext(), "id", "uc_btn_ok")).setOnClickListener(listener);
	}

	public void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}
}
