/*
 * A name-entry dialog whose title is picked from TITLES by mode. Ok hands the typed text to doBind
 * and cancel calls doCancel; neither button dismisses the dialog, which is left to the listener.
 */
package com.sdk.pk98.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sdk.pk98.util.MResource;

/**
 * 昵称输入弹窗：mode 0 设置昵称，1 添加小号，2 修改小号昵称
 */
public class WancmsDialog extends AlertDialog {
	/**
	 * Indexed by mode, so mode must be 0, 1 or 2; any other value throws
	 * ArrayIndexOutOfBoundsException when the dialog is created.
	 */
	private static final String[] TITLES = {"设置昵称", "添加小号", "修改小号昵称"};
	private Context context;
	private int mode;
	private ClickListenerInterface clickListenerInterface;

	public WancmsDialog(Context context, int themeResId, int mode) {
		super(context, themeResId);
		this.context = context;
		this.mode = mode;
	}

	public interface ClickListenerInterface {
		void doBind(String name);

		void doCancel();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "uc_dialog_name"), null);
		setContentView(view);
		((TextView) view.findViewById(MResource.getIdByName(context, "id", "uc_tv_dialog_title"))).setText(TITLES[mode]);
		final EditText etName = (EditText) view.findViewById(MResource.getIdByName(context, "id", "uc_et_name"));
		view.findViewById(MResource.getIdByName(context, "id", "uc_btn_ok")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the text exactly as typed, which may be empty. The listener is read at
				// tap time, so setClicklistener must be called before either button is tapped.
				clickListenerInterface.doBind(etName.getText().toString());
			}
		});
		view.findViewById(MResource.getIdByName(context, "id", "uc_btn_cancel")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListenerInterface.doCancel();
			}
		});
	}

	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}
}
