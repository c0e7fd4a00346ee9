/*
 * A dialog that collects a name and an ID number and passes them to the callback set through
 * setClicklistener. onCreate inflates the layout by name through MResource and wires each control:
 * submit hands over both fields, cancel dismisses and notifies the callback, and a detail button
 * and a back arrow swap between the form panel and a web panel. A further button opens a prompt
 * dialog whose confirm action launches an activity in a fixed package when that app is installed,
 * or opens a web page otherwise. setClicklistener has to be called before the user can tap submit
 * or cancel, because both handlers call the callback directly.
 */
package com.sdk.pk98.view;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sdk.pk98.domain.ResultCode;
import com.sdk.pk98.util.AppUtil;
import com.sdk.pk98.util.CountDownTimerUtils;
import com.sdk.pk98.util.DialogUtil;
import com.sdk.pk98.util.GetDataImpl;
import com.sdk.pk98.util.MResource;
import com.sdk.pk98.util.WancmsSDKAppService;

import org.json.JSONObject;

/**
 * 实名认证弹窗
 *
 */
public class IdentifyDialog extends AlertDialog {
	/**
	 * 实名认证回调接口
	 */
	ClickListenerInterface clickListenerInterface;
	EditText et_phone;
	EditText et_identify;
	Button btn_get_identifycode;
	Context context;
	WebView webview;
	/**
	 * ll_web and ll_content are shown one at a time: btn_detail shows the web panel and hides the
	 * form, and iv_back reverses that.
	 */
	LinearLayout ll_web;
	LinearLayout ll_content;
	private ImageView iv_back;

	/** 输入框姓名 **/
	EditText et_name;
	private EditText et_yzm;
	private Button btn_get;
	private Button btn_in;
	private Button btn_detail;
	private Button btn_cancel;


	/**
	 * 继承父类的构造器
	 *
	 * @param context
	 * @param themeResId
	 *            显示主题
	 */
	public IdentifyDialog(Context context, int themeResId) {
		// 会调用父类的同名构造方法
		super(context, themeResId);
		// Kept for resource lookups by name, for inflation in onCreate and for the startActivity
		// call made from the prompt dialog.
		this.context = context;
	}

	/**
	 * Same as the other constructor, but uses the default dialog theme.
	 */
	public IdentifyDialog(Context context) {
		// 会调用父类的同名构造方法
		super(context);
		this.context = context;
	}

	/**
	 * 实名认证回调
	 */
	public interface ClickListenerInterface {
		/**
		 * 提交实名认证
		 *
		 * @param username
		 *            姓名
		 * @param idcard
		 *            身份证号
		 */
		public void doBind(String username, String idcard);

		/**
		 * Called by the cancel button after the dialog has already been dismissed.
		 */
		public void doCancel();
	}

	// 声明单击事件监听的内部类
	class BindClickListener implements View.OnClickListener {

		/**
		 * Matches the tapped view against the btn_in id, resolved by name on every click. It
		 * passes the current text of both fields as is, empty strings included, with no checks
		 * made here.
		 */
		public void onClick(View v) {
			// 点击提交按钮时回调姓名和身份证号
			if (v.getId() == MResource.getIdByName(context, "id", "btn_in")) {
				clickListenerInterface.doBind(et_name.getText().toString(), et_identify.getText().toString());
			}
		}

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The parent's onCreate must run before setContentView replaces the dialog content.
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with a null parent, so the layout root's own layout parameters are not applied.
		// The view is then looked up by resource name, not by a generated id.
		View view = inflater.inflate(
				MResource.getIdByName(context, "layout", "wancms_indentify"), null);
		setContentView(view);
		et_name = (EditText) view.findViewById(MResource
				.getIdByName(context, "id", "et_username"));
		et_name.setOnClickListener(new BindClickListener());
		et_identify = (EditText) view.findViewById(MResource.getIdByName(context, "id", "et_identify"));

		btn_cancel = (Button) view.findViewById(MResource.getIdByName(context, "id", "btn_cancel"));
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				// Dismisses first, so the dialog is already closed by the time the caller's
				// doCancel runs.
				dismiss();
				clickListenerInterface.doCancel();
			}
		});
		btn_in = (Button) view.findViewById(MResource.getIdByName(context, "id", "btn_in"));
		btn_in.setOnClickListener(new BindClickListener());
		btn_detail = (Button) view.findViewById(MResource.getIdByName(context, "id", "btn_detail"));
		webview = (WebView) view.findViewById(MResource.getIdByName(context, "id", "webview"));
		ll_content = (LinearLayout) view.findViewById(MResource.getIdByName(context, "id", "ll_content"));
		ll_web = (LinearLayout) view.findViewById(MResource.getIdByName(context, "id", "ll_web"));
		btn_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				// Hides the form before loading, so the page shows in place of the inputs and not
				// beside them.
				ll_web.setVisibility(View.VISIBLE);
				ll_content.setVisibility(View.GONE);
				webview.loadUrl("http://sdk.gamebox.example/Cdcloud/information/fcm");
			}
		});
		iv_back = (ImageView) view.findViewById(MResource.getIdByName(context, "id", "iv_back"));
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				ll_web.setVisibility(View.GONE);
				ll_content.setVisibility(View.VISIBLE);

			}
		});

		//点击领取跳转客户端
		btn_get = (Button) view.findViewById(MResource.getIdByName(context, "id", "btn_get"));
		btn_get.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				DialogUtil.popupWarmPromptDialog(context, true, false, "\u53bb\u9886\u53d6\u9996\u5145", "\u5b8c\u6210\u5b9e\u540d\u8ba4\u8bc1\u5373\u53ef\u9886\u53d6200\u5143\u62b5\u7528\u5238" + "\n" + "\u66f4\u6709\u9001648\u5145\u503c\u5361\uff0c\u8be6\u60c5\u8bf7\u70b9\u51fb\u9886\u53d6\u6309\u94ae\uff0c\u53bb\u76d2\u5b50\u65b0\u4eba\u89c1\u9762\u793c\u9886\u53d6", "\u53bb\u9886\u53d6", "\u5173\u95ed",
						new DialogUtil.ICallBack() {

							@Override
							public void onCancel() {
							}

							@Override
							public void onOkClick() {
								Intent intent;
								// The installed check chooses the target. If the app is installed,
								// its main activity is launched directly; if not, a browser view
								// of a web page is opened.
								final boolean isAppInstalled = AppUtil.isAppInstalled(context, "com.aiqu.legendbox");
								if (isAppInstalled) {
									intent = new Intent();
									// An explicit component addresses the activity by class name.
									// CLEAR_TOP together with SINGLE_TOP reuses an instance that
									// is already running instead of stacking a new one.
									intent.setComponent(new ComponentName("com.aiqu.legendbox", "com.aiqu.legendbox.activity.main.MainActivity"));
									intent.putExtra("type", 1);
									intent.setAction(Intent.ACTION_VIEW);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
								}else{
									intent=new Intent();
									intent.setAction(Intent.ACTION_VIEW);
									//需要给URL加的参数
									intent.setData(Uri.parse("http://www.gamebox.example/?channel="+ WancmsSDKAppService.agentid));
								}
								context.startActivity(intent);
							}
						});
			}
		});
	}


	private class GetIdentifyCodeTask extends AsyncTask<Void, Void, ResultCode> {

		@Override
		protected ResultCode doInBackground(Void... voids) {
			JSONObject json = WancmsSDKAppService.userinfo.buildIdentifyJson(et_phone.getText().toString(), "15");
			GetDataImpl getData = GetDataImpl.getInstance(context);
			return getData.getIdentifyCode(json.toString());
		}

		@Override
		protected void onPostExecute(ResultCode resultBean){
			super.onPostExecute(resultBean);
			if (resultBean.code==1){
				CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(context, btn_get_identifycode, 60000, 1000);
				mCountDownTimerUtils.start();
				Toast.makeText(context, "\u83b7\u53d6\u9a8c\u8bc1\u7801\u6210\u529f,\u8bf7\u67e5\u770b\u624b\u673a!", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(context, resultBean.password!=null?resultBean.password:"\u53c2\u6570\u9519\u8bef", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * 设置实名认证回调接口
	 *
	 */
	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		// Replaces any earlier callback. Only one listener is held at a time.
		this.clickListenerInterface = clickListenerInterface;
	}

}
