/*
 * Runs the in-game checkout screen: it reads the order from the launching intent, shows the list
 * and discounted prices, lets the player pick a coupon and a payment channel, and then sends the
 * order for that channel. onCreate starts a background balance refresh, builds the views, then
 * fetches coupons; only when the coupons arrive does getChannel load the channel list and fill the
 * price labels. Pressing pay branches on the selected channel's id. Each branch either charges a
 * stored balance, opens a web payment screen, or starts the Alipay SDK. Every outcome is reported
 * through the static paymentListener, and most then finish the activity. charge_money,
 * djqChargeMoney, cid and selectedPosition are shared between the coupon result, the list clicks
 * and the pay handlers.
 */
package com.sdk.pk98.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.sdk.pk98.domain.ChannelMessage;
import com.sdk.pk98.domain.DeductionInfo;
import com.sdk.pk98.domain.OnPaymentListener;
import com.sdk.pk98.domain.PaymentCallbackInfo;
import com.sdk.pk98.domain.PaymentErrorMsg;
import com.sdk.pk98.domain.ResultCode;
import com.sdk.pk98.util.AppUtil;
import com.sdk.pk98.util.DialogUtil;
import com.sdk.pk98.util.DimensionUtil;
import com.sdk.pk98.util.GetDataImpl;
import com.sdk.pk98.util.MResource;
import com.sdk.pk98.util.NetworkImpl;
import com.sdk.pk98.util.SaveUserInfoManager;
import com.sdk.pk98.util.ThreadPoolManager;
import com.sdk.pk98.util.WancmsSDKAppService;
import com.sdk.pk98.view.ChannelAdapter;
import com.sdk.pk98.view.ChargeExplainView;
import com.sdk.pk98.view.IdentifyDialog;
import com.sdk.pk98.view.OrderSearchView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ChargeActivity extends BaseActivity {
	private ImageView mNavPayIv;
	private ImageView mIvback;
	private ImageView iv_ingame;
	private ChargeMenuSelectAdapter adapter;
	private TextView charge_text_fanli;
	/**
	 * 支付结果异步通知
	 */
	public static OnPaymentListener paymentListener;
	Button btn_pay;
	/**
	 * Channels from the server, plus a rebate-coin entry when that balance is positive. The index
	 * into this list is selectedPosition, and each entry's channelId picks the pay branch.
	 */
	List<ChannelMessage> charge_channels;
	TextView tvprice ;
	TextView tvDeduction ;
	/**
	 * Amount to pay in yuan after the discount and any coupon, rounded to two decimals through df.
	 * Channel 1 shows it ten times over as platform coins.
	 */
	double charge_money;
	TextView propname ;
	TextView mTvRealMoney ;
	TextView mTvDiscount;

	PopupWindow popupWindow;
	boolean isPortrait; //是否是竖屏
	/**
	 * Multiplier applied to the price; 1 means no discount. The label shows discount*10 with 折, so
	 * 0.8 becomes 8 折.
	 */
	double discount = 1; // 折扣
	/**
	 * Message "what" used by payTask to hand the Alipay result to mHandler.
	 */
	static final int SDK_PAY_FLAG = 1000;
	/**
	 * Coupons for this order, sent whole to DeductionActivity. At most one entry has its select
	 * flag set after a coupon result returns.
	 */
	List<DeductionInfo> mDeductionInfoList = new ArrayList<>();
	/**
	 * Index of the highlighted row in charge_channels. It starts at 0, so the first channel is the
	 * default until the player taps another row.
	 */
	int selectedPosition = 0;
	/**
	 * Rounds money to two decimals. Results are usually parsed back with Double.valueOf, so 79.999
	 * becomes 80.0 rather than "80.00".
	 */
	DecimalFormat df = new DecimalFormat("#0.00");
	ChannelAdapter payAdapter;
	/**
	 * Popup menu labels, filled on the first tap of iv_ingame and read by ChargeMenuSelectAdapter.
	 */
	List<String> menus = new ArrayList<>();
	ListView lv_pay;
	String roleid;
	String serverid;
	/**
	 * Original price from the intent, before discount and coupon. The rebate-coin channel charges
	 * this amount unchanged.
	 */
	double cost_price;
	String productname;
	String productdesc;
	String fcallbackurl;
	String attach;
	/**
	 * Id of the chosen coupon, passed to every server pay call. The coupon result sets it to ""
	 * when nothing is chosen.
	 */
	String cid;
	/**
	 * Order number for the WeChat H5 payment, stored so it can be passed to
	 * WechatH5WebPayActivity.
	 */
	String orderNo;
	/**
	 * Price minus the coupon, with no discount applied. The voucher channel (4) uses it as its
	 * amount and checks it against the djq balance.
	 */
	double djqChargeMoney;
	RelativeLayout charge_rl_deduction;

	/**
	 * Shared click handler for the back arrow and the menu icon. It is also passed to the
	 * OrderSearchView and ChargeExplainView pages so their back buttons return through the same
	 * path.
	 */
	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == MResource.getIdByName(ChargeActivity.this, "id", "iv_back")) {
				// Releases any fixed orientation back to the sensor before leaving this page.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				ChargeActivity.this.popViewFromStack();
			} else if (v.getId() == MResource.getIdByName(ChargeActivity.this, "id", "iv_ingame")) {
				// Fills the menu only once; later taps reuse the same two labels.
				if (menus.size() <= 0) {
					menus.add("充值记录");
					menus.add("充值说明");
				}
				showPopupWindow(v);
			}
		}
	};
	/**
	 * Created on the main thread, so the Alipay result posted from payTask's worker thread is
	 * handled here on the UI thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG:
				{
					// 处理支付结果
					Map result = (Map) msg.obj;
					String resultInfo = (String) result.get("result");// 同步返回需要验证的信息
					String resultStatus = (String) result.get("resultStatus");
					// Only resultStatus "9000" counts as success. Any other status is parsed as an
					// integer and reported as the error code.
					if (TextUtils.equals(resultStatus, "9000")) {
						PaymentCallbackInfo info = new PaymentCallbackInfo();
						info.money = charge_money;
						info.msg = (String) result.get("memo");
						paymentListener.paymentSuccess(info);
					} else {
						PaymentErrorMsg info = new PaymentErrorMsg();
						info.code = Integer.valueOf(resultStatus);
						info.msg = (String) result.get("memo");
						info.money = charge_money;
						paymentListener.paymentError(info);
					}

					// The activity closes on both success and failure of an Alipay SDK payment.
					finish();
					break;
				}
				default:
					break;
			}
		}
	};


	/**
	 * Acts on a failed server reply. Code -21 opens the real-name form. Code -22 shows the
	 * under-18 notice, and either of its buttons closes the activity. Any other code shows msg and
	 * closes at once.
	 */
	final void dealRealName(int code , String msg) {

		if (code == -21) {
			realName();
		} else if (code == -22) {
			DialogUtil.popupWarmPromptDialog(mContext, false, true, "您还未满18周岁", "为响应国家规定,未满18周岁不能充值",
                    "我知道了", "关闭", new DialogUtil.ICallBack() {
				@Override
				public void onCancel() {
					finish();

				}

				@Override
				public void onOkClick() {
					finish();
				}
			});

		} else {
			Toast.makeText(ChargeActivity.this, msg, Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	/**
	 * Loads the payment channels off the main thread. On the UI thread it then sets the price
	 * labels for the first channel, because selectedPosition starts at 0, and binds the list.
	 */
	final  void getChannel() {
		new AsyncTask<Void, Void, List<ChannelMessage>>() {

			@Override
			protected List<ChannelMessage> doInBackground(Void... voids) {
				return GetDataImpl.getInstance(ChargeActivity.this).getChannelMsg(WancmsSDKAppService.appid);
			}

			@Override
			protected void onPostExecute(List<ChannelMessage> s) {
				super.onPostExecute(s);
				charge_channels = s;
				// The rebate-coin channel (id 14) is added only when the flb balance last stored
				// by getUserInfo is above zero.
				if (WancmsSDKAppService.flb > 0) {
					s.add(new ChannelMessage(14, "返利币支付", "返利币支付"));
				}
				// Labels follow the first channel. For example, with cost_price 100 and
				// charge_money 80.0: channel 1 shows 1000.0 platform coins crossed out and 800.0
				// to pay, channel 4 shows djqChargeMoney in yuan, and the others show 100.0 and
				// 80.0 yuan.
				if (charge_channels.size() > 0) {
					if (charge_channels.get(0).channelId == 4){
						tvprice.setText(cost_price + "元");
						mTvRealMoney.setText(djqChargeMoney+"元");
					}else if (charge_channels.get(0).channelId == 1){
						tvprice.setText(cost_price * 10 + "平台币");
						mTvRealMoney.setText(Double.valueOf(df.format(charge_money * 10)) + "平台币");
					}else {
						tvprice.setText(cost_price + "元");
						mTvRealMoney.setText(charge_money+"元");
					}
				}
				// The coupon row is hidden when the first channel is rebate coins, which take no
				// coupon, and shown otherwise.
				if (charge_channels.size() > 0 && charge_channels.get(0).channelId == 14) {
					charge_rl_deduction.setVisibility(View.GONE);
				} else {
					charge_rl_deduction.setVisibility(View.VISIBLE);

				}



				payAdapter = new ChannelAdapter(ChargeActivity.this, charge_channels);
				lv_pay.setAdapter(payAdapter);
				//设置支付方式listview高度
				setListViewHeightBasedOnChildren(lv_pay);
			}
		}.execute();
	}




	/**
	 * Builds an order number from the current milliseconds followed by four digits. nextInt(9999)
	 * gives 0..9998, so modulo 9000 plus 1000 gives 1000..9999; for example 9500 becomes 500 +
	 * 1000 = 1500.
	 */
	final String getOutTradeNo() {
		Random rd = new Random();
		int n = rd.nextInt(9999) % (9999 - 1000 + 1) + 1000;
		return System.currentTimeMillis() + "" + n;
	}
	/**
	 * Refreshes the shared balances in WancmsSDKAppService on a pool thread. Nothing waits for it,
	 * so the pay checks use whatever value was last stored.
	 */
	final void getUserInfo() {
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("cpsname", WancmsSDKAppService.agentid);
					jsonObject.put("username", WancmsSDKAppService.userinfo.username);
					jsonObject.put("gameid", WancmsSDKAppService.gameid);
					ResultCode resultCode = GetDataImpl.getInstance(mContext).getUserInfo(jsonObject.toString());
					// On success all three balances are replaced. On any other code ttb and djq
					// become -1, so any positive amount fails the channel 1 and 4 balance checks,
					// while flb keeps its old value.
					if (resultCode.code == 1) {
						JSONObject jsonObject2 = new JSONObject(resultCode.data);
						WancmsSDKAppService.ttb = jsonObject2.getDouble("ttb");
						WancmsSDKAppService.djq = jsonObject2.getDouble("djq");
						WancmsSDKAppService.flb = jsonObject2.getDouble("flb");
					} else {
						WancmsSDKAppService.ttb = -1;
						WancmsSDKAppService.djq = -1;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Looks up the views by resource name and wires every listener. It must run before
	 * getDeductionData, whose callbacks write to charge_rl_deduction, lv_pay and the price labels.
	 */
	private void initView() {
		tvprice = (TextView) findViewById(MResource.getIdByName(this, "id", "price"));
		// The original price is drawn struck through, next to the amount actually paid.
		tvprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		mNavPayIv = (ImageView) findViewById(MResource.getIdByName(ChargeActivity.this, "id", "iv_pay"));
		mNavPayIv.setVisibility(View.VISIBLE);

		propname = (TextView) findViewById(MResource.getIdByName(ChargeActivity.this, "id", "PropName"));
		mTvRealMoney = (TextView) findViewById(MResource.getIdByName(ChargeActivity.this, "id", "tv_real_momey"));
		mTvDiscount = (TextView) findViewById(MResource.getIdByName(this, "id", "tv_discount"));
		btn_pay = (Button) findViewById(MResource.getIdByName(ChargeActivity.this, "id", "btn_pay"));
		tvDeduction = (TextView) findViewById(MResource.getIdByName(this, "id", "tv_deduction"));
		tvDeduction.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens only when coupons were loaded. Its reply comes back in
				// onActivityResult with request code 1000.
				if (mDeductionInfoList.size() > 0) {
					Intent intent = new Intent(ChargeActivity.this, DeductionActivity.class);
					intent.putExtra("deductionInfoList", (Serializable) mDeductionInfoList);
					startActivityForResult(intent, 1000);
				} else {
					tvDeduction.setText("暂无可用的抵扣券");
				}
			}
		});
		charge_rl_deduction = (RelativeLayout) findViewById(MResource.getIdByName(ChargeActivity.this, "id", "charge_rl_deduction"));
		propname.setText(productname);
		// With discount 1, 1*10 == 10 and the label stays empty. With 0.85, df gives "8.50" and
		// Double.valueOf shows it as "(8.5折)".
		mTvDiscount.setText(discount * 10 == 10 ? "" : "(" + Double.valueOf(df.format(discount * 10)) + "折)");

		mIvback = (ImageView) findViewById(MResource.getIdByName(ChargeActivity.this, "id", "iv_back"));
		iv_ingame = (ImageView) findViewById(MResource.getIdByName(ChargeActivity.this, "id", "iv_ingame"));
		mIvback.setOnClickListener(onclick);
		iv_ingame.setOnClickListener(onclick);

		lv_pay = (ListView) findViewById(MResource.getIdByName(ChargeActivity.this, "id", "lv_pay"));
		lv_pay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Moves the check mark from the previous row to the tapped one. getChildAt takes
				// an index among the laid-out rows; it lines up with the position here because the
				// list is sized to show all of its rows.
				View tempView = parent.getChildAt(selectedPosition);
				ImageView tempImageView = (ImageView) tempView.findViewById(MResource.getIdByName(parent.getContext(), "id", "select"));
				tempImageView.setImageResource(MResource.getIdByName(parent.getContext(), "drawable", "wancms_crossout1"));

				ImageView tempImageView1 = (ImageView) view.findViewById(MResource.getIdByName(parent.getContext(), "id", "select"));
				tempImageView1.setImageResource(MResource.getIdByName(parent.getContext(), "drawable", "wancms_crossout2"));
				selectedPosition = position;

				// Relabels the prices for the chosen channel: voucher (4) in yuan without the
				// discount tag, platform coins (1) at ten per yuan, rebate coins (14) at
				// cost_price with no coupon row, and any other channel in discounted yuan.
				if (charge_channels.get(position).channelId == 4) {
					charge_rl_deduction.setVisibility(View.VISIBLE);
					propname.setText(productname);
					tvprice.setText(cost_price + "元");
					mTvRealMoney.setText(djqChargeMoney + "元");
					mTvDiscount.setText("");
				} else if (charge_channels.get(position).channelId == 1) {
					charge_rl_deduction.setVisibility(View.VISIBLE);
					propname.setText(productname);
					// For example, cost_price 100 with charge_money 80.0 shows 1000.0 crossed out
					// and 800.0 to pay. Unlike initView, the tag here uses df.format directly, so
					// 0.8 shows "(8.00折)".
					tvprice.setText(cost_price * 10 + "平台币");
					mTvRealMoney.setText(Double.valueOf(df.format(charge_money * 10)) + "平台币");
					if (discount * 10 == 10) {
						mTvDiscount.setText("");
					} else {
						mTvDiscount.setText("(" + df.format(discount * 10) + "折)");
					}


				} else if (charge_channels.get(position).channelId == 14) {
					charge_rl_deduction.setVisibility(View.GONE);
					propname.setText(productname);
					tvprice.setText(cost_price + "返利币");
					mTvRealMoney.setText(cost_price + "返利币");
					mTvDiscount.setText("");
				} else {
					charge_rl_deduction.setVisibility(View.VISIBLE);
					propname.setText(productname);
					tvprice.setText(cost_price + "元");
					mTvRealMoney.setText(charge_money + "元");
					if (discount * 10 == 10) {
						mTvDiscount.setText("");
					} else {
						mTvDiscount.setText("(" + df.format(discount * 10) + "折)");
					}
				}

				// Chooses the soft-keyboard mode from the row id the adapter reports. In
				// landscape, ids 5 and 0 stop the window from resizing. In portrait, id 5 stops it
				// and every other id resizes it.
				if (id >= 0) {
					int pos = (int) id;
					if (!isPortrait) {
						if (pos == 5 || pos == 0) {
							getWindow().setSoftInputMode(
									WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
						}
					} else {
						getWindow().setSoftInputMode(pos == 5 ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
					}
				} else {
					return;
				}
			}
		});

		charge_text_fanli = (TextView) findViewById(MResource.getIdByName(ChargeActivity.this, "id", "charge_text_fanli"));

		charge_text_fanli.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the installed box app if there is one; otherwise opens its download page
				// in a browser, tagged with the agent id.
				if (AppUtil.isAppInstalled(ChargeActivity.this,"com.aiqu.legendbox")){
					AppUtil.openOtherApp(ChargeActivity.this,"com.aiqu.legendbox");
				}else{
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse("http://www.gamebox.example/?channel=" + WancmsSDKAppService.agentid);
					intent.setData(content_url);
					startActivity(intent);
				}

			}
		});




		// Sends the payment for the selected channel. Server replies use code 1 for success or a
		// payment URL, 11 for an accepted order that opens the order search page, and anything
		// else for an error, which goes through dealRealName.
		btn_pay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is greyed out to block a second payment. Only channel 3's network and
				// install checks turn it back on.
				btn_pay.setEnabled(false);
				btn_pay.setBackgroundResource(MResource.getIdByName(ChargeActivity.this, "drawable", "aiqu_gray_bg5"));
				int channelId = charge_channels.get(selectedPosition).channelId;
				switch (channelId) {
					// Channel 1 charges the platform-coin balance. If charge_money is above ttb,
					// or ttb is -1 after a failed refresh, it reports code -1 and closes without
					// calling the server.
					case 1: {
						//通用平台币支付


						if (charge_money > WancmsSDKAppService.ttb) {
							PaymentErrorMsg info = new PaymentErrorMsg();
							info.code = -1;
							info.msg = "平台币不够！快去充值吧，骚年";
							info.money = charge_money;
							paymentListener.paymentError(info);
							Toast.makeText(ChargeActivity.this, "平台币不够！快去充值吧，骚年", Toast.LENGTH_SHORT).show();
							finish();
							return;
						}
						DialogUtil.showDialog(ChargeActivity.this, "正在充值中...");

						new AsyncTask<Void, Void, ResultCode>() {

							@Override
							protected ResultCode doInBackground(Void... voids) {
								// The device id is the saved "imei" value unless that is empty, in
								// which case the SDK's own dm.imei is used. Most other server
								// calls choose it the same way.
								return GetDataImpl.getInstance(ChargeActivity.this).chargeTTB("ptb", charge_money, discount, cost_price,
										SaveUserInfoManager.getInstance(ChargeActivity.this).get("imei").equals("") ?
												WancmsSDKAppService.dm.imei :
												SaveUserInfoManager.getInstance(ChargeActivity.this).get("imei")
										, WancmsSDKAppService.appid
										, WancmsSDKAppService.agentid
										, WancmsSDKAppService.userinfo.username
										, WancmsSDKAppService.userinfo.trumpetusername
										, roleid
										, serverid
										, WancmsSDKAppService.gameid
										, productname
										, productdesc
										, attach
										, cid);
							}

							@Override
							protected void onPostExecute(ResultCode s) {
								super.onPostExecute(s);
								try {
									DialogUtil.dismissDialog();
								} catch (Exception e) {
									e.printStackTrace();
								}
								// After a balance payment the balances are refreshed in the
								// background, and the activity finishes without waiting for the
								// refresh.
								if (s.code == 1) {
									getUserInfo();
									PaymentCallbackInfo info = new PaymentCallbackInfo();
									info.money = charge_money;
									info.msg = "游币充值成功";
									paymentListener.paymentSuccess(info);
									finish();
								} else if (s.code == 11) {
									//需要定时查询
									getUserInfo();
									String msg = TextUtils.isEmpty(s.msg) ? "支付成功" : s.msg;
									Toast.makeText(ChargeActivity.this, msg, Toast.LENGTH_SHORT).show();
									PaymentCallbackInfo info = new PaymentCallbackInfo();
									info.money = charge_money;
									info.msg = "游币充值成功";
									paymentListener.paymentSuccess(info);
									OrderSearchView v = new OrderSearchView(ChargeActivity.this);
									ChargeActivity.this.pushView2Stack(v.getContentView());
									v.setBackOnClick(onclick);
								} else {
									PaymentErrorMsg info = new PaymentErrorMsg();
									info.code = -1;
									info.msg = s.msg;
									info.money = charge_money;
									paymentListener.paymentError(info);
									dealRealName(s.code,s.msg);
								}
							}
						}.execute();

					}
					break;
					// Channel 2 and channel 3 refuse amounts under 1 yuan. Both request a payment
					// page from chargeJZ, with "zfb" here and "wx" in channel 3.
					case 2: {
						if (charge_money < 1) {
							PaymentErrorMsg info = new PaymentErrorMsg();
							info.code = -1;
							info.msg = "支付的金额不能小于1元";
							info.money = charge_money;
							paymentListener.paymentError(info);
							Toast.makeText(ChargeActivity.this, "支付的金额不能小于1元", Toast.LENGTH_SHORT).show();
							finish();
							return;
						}
						DialogUtil.showDialog(ChargeActivity.this, "正在充值中...");

						new AsyncTask<Void, Void, ResultCode>() {
							@Override
							protected ResultCode doInBackground(Void... voids) {
								return GetDataImpl.getInstance(ChargeActivity.this)
										.chargeJZ("zfb",
												charge_money,
												WancmsSDKAppService.userinfo.username,
												WancmsSDKAppService.userinfo.trumpetusername,
												roleid,
												serverid,
												discount,
												cost_price,
												WancmsSDKAppService.gameid,
												getOutTradeNo(),
												SaveUserInfoManager.getInstance(ChargeActivity.this).get("imei").equals("") ?
														WancmsSDKAppService.dm.imei :
														SaveUserInfoManager.getInstance(ChargeActivity.this).get("imei")
												, WancmsSDKAppService.appid
												, WancmsSDKAppService.agentid
												, productname
												, productdesc
												, fcallbackurl
												, attach
												, cid);
							}

							@Override
							protected void onPostExecute(ResultCode result) {
								super.onPostExecute(result);
								try {
									DialogUtil.dismissDialog();
								} catch (Exception e) {
									e.printStackTrace();
								}
								// result.data carries the payment page URL. The web activity
								// replies under request code 200, where result code 300 is handled
								// in onActivityResult.
								if (result.code == 1) {
									//跳转到web页面进行支付
									//拿到获取到的web的URL
									Intent intent = new Intent(ChargeActivity.this, AiLeHuaWebPayActivity.class);
									intent.putExtra("title", "支付");
									intent.putExtra("pay_url", result.data);
									ChargeActivity.this.startActivityForResult(intent, 200);

								} else if (result.code == 11) {
									String msg = TextUtils.isEmpty(result.msg) ? "支付成功" : result.msg;
									Toast.makeText(ChargeActivity.this, msg, Toast.LENGTH_SHORT).show();
									OrderSearchView v = new OrderSearchView(ChargeActivity.this);
									ChargeActivity.this.pushView2Stack(v.getContentView());
									v.setBackOnClick(onclick);

								} else {
									String msg = "";
									if (result == null) {

										msg = "本地服务器错误,生成预支付订单失败";
									} else {
										msg = result.msg;
									}
									PaymentErrorMsg info = new PaymentErrorMsg();
									info.code = -1;
									info.msg = msg;
									info.money = charge_money;
									paymentListener.paymentError(info);
									dealRealName(result.code,msg);
								}
							}
						}.execute();
					}
					break;
					// Same flow as channel 2, with two extra checks before the request. If either
					// fails, the button is turned back on so the player can try again.
					case 3: {
						if (charge_money < 1) {
							PaymentErrorMsg info = new PaymentErrorMsg();
							info.code = -1;
							info.msg = "支付的金额不能小于1元";
							info.money = charge_money;
							paymentListener.paymentError(info);
							Toast.makeText(ChargeActivity.this, "支付的金额不能小于1元", Toast.LENGTH_SHORT).show();
							finish();
							return;
						}
						if (!NetworkImpl.isNetWorkConneted(ChargeActivity.this)) {
							Toast.makeText(ChargeActivity.this, getString(MResource.getIdByName(ChargeActivity.this, "string", "net_error")), Toast.LENGTH_SHORT).show();
							btn_pay.setEnabled(true);
							btn_pay.setBackgroundResource(MResource.getIdByName(ChargeActivity.this, "color", "charge_main"));
							return;
						}
						// 检查是否安装微信
						boolean isInstall = AppUtil.isAppInstalled(ChargeActivity.this, "com.tencent.mm");
						// Payment stops here when the package com.tencent.mm is not installed.
						if (!isInstall) {
							Toast.makeText(ChargeActivity.this, "请安装微信后再进行付款！", Toast.LENGTH_SHORT).show();
							btn_pay.setEnabled(true);
							btn_pay.setBackgroundResource(MResource.getIdByName(ChargeActivity.this, "color", "charge_main"));
							return;
						}
						DialogUtil.showDialog(ChargeActivity.this, "正在充值中...");

						new AsyncTask<Void, Void, ResultCode>() {

							@Override
							protected ResultCode doInBackground(Void... voids) {
								// This call always sends dm.imei, without looking at the saved
								// "imei" value.
								return GetDataImpl.getInstance(ChargeActivity.this).chargeJZ("wx", charge_money, WancmsSDKAppService.userinfo.username, WancmsSDKAppService.userinfo.trumpetusername, roleid, serverid, discount, cost_price, WancmsSDKAppService.gameid, getOutTradeNo(), WancmsSDKAppService.dm.imei, WancmsSDKAppService.appid, WancmsSDKAppService.agentid
										, productname
										, productdesc
										, fcallbackurl
										, attach
										, cid);
							}

							@Override
							protected void onPostExecute(ResultCode result) {
								super.onPostExecute(result);
								try {
									DialogUtil.dismissDialog();
								} catch (Exception e) {
									e.printStackTrace();
								}

								if (result.code == 1) {
									//调起链接
									Intent intent = new Intent(ChargeActivity.this, AiLeHuaWebPayActivity.class);
									intent.putExtra("pay_url", result.data);
									ChargeActivity.this.startActivityForResult(intent, 200);
								} else if (result.code == 11) {
									String msg = TextUtils.isEmpty(result.msg) ? "支付成功" : result.msg;
									Toast.makeText(ChargeActivity.this, msg, Toast.LENGTH_SHORT).show();
									OrderSearchView v = new OrderSearchView(ChargeActivity.this);
									ChargeActivity.this.pushView2Stack(v.getContentView());
									v.setBackOnClick(onclick);
								} else {
									String msg = "";
									if (result == null) {
										msg = "本地服务器错误,生成预支付订单失败";
									} else {
										msg = result.msg;
									}
									//先提示什么原因
									PaymentErrorMsg info = new PaymentErrorMsg();
									info.code = -1;
									info.msg = msg;
									info.money = charge_money;
									paymentListener.paymentError(info);
									dealRealName(result.code,msg);

								}
							}
						}.execute();
					}
					break;
					//代金卷支付
					case 4: {
						// Channel 4 spends the djq balance. It charges djqChargeMoney, the price
						// minus the coupon with no discount, and reports that same amount in the
						// callbacks.
						if (djqChargeMoney > WancmsSDKAppService.djq) {
							PaymentErrorMsg info = new PaymentErrorMsg();
							info.code = -1;
							info.msg = "代金券不足！快去充值吧，骚年";
							info.money = charge_money;
							paymentListener.paymentError(info);
							Toast.makeText(ChargeActivity.this, "代金券不足！快去充值吧，骚年", Toast.LENGTH_SHORT).show();
							finish();
							return;
						}
						DialogUtil.showDialog(ChargeActivity.this, "正在充值中...");

						new AsyncTask<Void, Void, ResultCode>() {

							@Override
							protected ResultCode doInBackground(Void... voids) {
								// The argument order differs from chargeTTB: fcallbackurl and
								// cost_price come after attach here.
								return GetDataImpl.getInstance(ChargeActivity.this)
										.chargeDZQ("djq",
												djqChargeMoney,
												SaveUserInfoManager.getInstance(ChargeActivity.this).get("imei").equals("") ?
														WancmsSDKAppService.dm.imei :
														SaveUserInfoManager.getInstance(ChargeActivity.this).get("imei")
												, WancmsSDKAppService.appid
												, WancmsSDKAppService.agentid
												, WancmsSDKAppService.userinfo.username
												, WancmsSDKAppService.userinfo.trumpetusername
												, roleid
												, serverid
												, WancmsSDKAppService.gameid
												, productname
												, productdesc
												, attach
												, fcallbackurl
												, cost_price
												, cid);
							}


							@Override
							protected void onPostExecute(ResultCode s) {
								super.onPostExecute(s);
								try {
									DialogUtil.dismissDialog();
								} catch (Exception e) {
									e.printStackTrace();
								}
								// On success the listener is told first, then the balances are
								// refreshed, then the activity closes.
								if (s.code == 1) {
									PaymentCallbackInfo info = new PaymentCallbackInfo();
									info.money = djqChargeMoney;
									info.msg = "游币充值成功";
									paymentListener.paymentSuccess(info);
									//先获取用户数据然后
									getUserInfo();
									finish();
								} else if (s.code == 11) {
									//需要定时查询
									getUserInfo();
									String msg = TextUtils.isEmpty(s.msg) ? "支付成功" : s.msg;
									Toast.makeText(ChargeActivity.this, msg, Toast.LENGTH_SHORT).show();
									OrderSearchView v = new OrderSearchView(ChargeActivity.this);
									ChargeActivity.this.pushView2Stack(v.getContentView());
									v.setBackOnClick(onclick);
								} else {
									PaymentErrorMsg info = new PaymentErrorMsg();
									info.code = -1;
									info.msg = s.msg;
									info.money = djqChargeMoney;
									paymentListener.paymentError(info);
									dealRealName(s.code,s.msg);
								}
							}
						}.execute();
					}
					break;
					//微信H5支付
					case 5: {
						// Channel 5 is WeChat H5. No minimum amount or network check is made
						// before the request.
						DialogUtil.showDialog(ChargeActivity.this, "正在努力的加载...");
						new AsyncTask<Void, Void, ResultCode>() {

							@Override
							protected ResultCode doInBackground(Void... params) {
								// The new order number is stored in orderNo while the call is
								// being built, so onPostExecute can forward the same number.
								return GetDataImpl.getInstance(ChargeActivity.this).wxH5Pay("wx", charge_money, WancmsSDKAppService.userinfo.username, roleid, serverid, WancmsSDKAppService.gameid, orderNo = getOutTradeNo(), WancmsSDKAppService.dm.imei, WancmsSDKAppService.appid, WancmsSDKAppService.agentid
										, productname
										, discount + ""
										, productdesc
										, attach
										, cost_price + ""
										, cid);
							}

							@Override
							protected void onPostExecute(ResultCode result) {
								super.onPostExecute(result);
								try {
									DialogUtil.dismissDialog();
								} catch (Exception e) {
									e.printStackTrace();
								}
								if (result.code == 1) {
									//跳转到微信H5支付界面
									Intent intent = new Intent(ChargeActivity.this, WechatH5WebPayActivity.class);
									intent.putExtra("url", result.data);
									intent.putExtra("roleid", roleid);
									// WechatH5WebPayActivity replies under request code 600, where
									// result code 600 is treated as an unconfirmed result.
									intent.putExtra("orderid", orderNo);
									intent.putExtra("money", charge_money);
									startActivityForResult(intent, 600);
								} else if (result.code == 11) {
									String msg = TextUtils.isEmpty(result.msg) ? "支付成功" : result.msg;
									Toast.makeText(ChargeActivity.this, msg, Toast.LENGTH_SHORT).show();
									OrderSearchView v = new OrderSearchView(ChargeActivity.this);
									ChargeActivity.this.pushView2Stack(v.getContentView());
									v.setBackOnClick(onclick);
								} else {
									String msg = "";
									if (TextUtils.isEmpty(result.msg)) {
										msg = "服务端异常请稍后重试！";
									} else {
										msg = result.msg;
									}
									PaymentErrorMsg info = new PaymentErrorMsg();
									info.code = -1;
									info.msg = msg;
									info.money = charge_money;
									paymentListener.paymentError(info);
									dealRealName(result.code, msg);
								}
							}
						}.execute();
					}
					break;
					//支付宝SDK支付
					case 6: {
						// Channel 6 asks the server for an Alipay order string and hands it to
						// payTask. An empty data field on code 1 leaves the screen open with
						// nothing started.
						DialogUtil.showDialog(ChargeActivity.this, "正在努力的加载...");
						new AsyncTask<Void, Void, ResultCode>() {
							@Override
							protected ResultCode doInBackground(Void... voids) {
								return GetDataImpl.getInstance(ChargeActivity.this).alipay2server("zfb",
										charge_money,
										WancmsSDKAppService.userinfo.username,
										roleid, serverid,
										WancmsSDKAppService.gameid,
										getOutTradeNo(),
										SaveUserInfoManager.getInstance(ChargeActivity.this).get("imei").equals("") ?
												WancmsSDKAppService.dm.imei :
												SaveUserInfoManager.getInstance(ChargeActivity.this).get("imei")
										, WancmsSDKAppService.appid
										, WancmsSDKAppService.agentid
										, productname
										, productdesc
										, attach
										, discount + ""
										, cost_price + ""
										, cid);
							}

							@Override
							protected void onPostExecute(ResultCode result) {
								super.onPostExecute(result);
								try {
									DialogUtil.dismissDialog();
								} catch (Exception e) {
									e.printStackTrace();
								}
								// The payment itself is reported from mHandler once the SDK
								// returns.
								if (result.code == 1) {
									if (!TextUtils.isEmpty(result.data)) {
										payTask(result.data);
									}
								} else if (result.code == 11) {
									String msg = TextUtils.isEmpty(result.msg) ? "支付成功" : result.msg;
									Toast.makeText(ChargeActivity.this, msg, Toast.LENGTH_SHORT).show();
									OrderSearchView v = new OrderSearchView(ChargeActivity.this);
									ChargeActivity.this.pushView2Stack(v.getContentView());
									v.setBackOnClick(onclick);
								} else {
									String msg = "";
									if (TextUtils.isEmpty(result.msg)) {
										msg = "服务端异常请稍后重试！";
									} else {
										msg = result.msg;
									}
									PaymentErrorMsg info = new PaymentErrorMsg();
									info.code = -1;
									info.msg = msg;
									info.money = charge_money;
									paymentListener.paymentError(info);
									dealRealName(result.code, msg);
								}
							}
						}.execute();

					}
					break;
					case 7: {

						// Channel 7 opens an H5 payment page in AlipayH5WebActivity, which replies
						// under request code 400.
						DialogUtil.showDialog(ChargeActivity.this, "正在努力的加载...");
						new AsyncTask<Void, Void, ResultCode>() {

							@Override
							protected ResultCode doInBackground(Void... voids) {
								return GetDataImpl.getInstance(ChargeActivity.this).alipayH5Pay("zfb", charge_money, WancmsSDKAppService.userinfo.username, WancmsSDKAppService.userinfo.trumpetusername, roleid, serverid, discount, cost_price, WancmsSDKAppService.gameid, getOutTradeNo(), SaveUserInfoManager.getInstance(ChargeActivity.this).get("imei").equals("") ?
												WancmsSDKAppService.dm.imei :
												SaveUserInfoManager.getInstance(ChargeActivity.this).get("imei")
										, WancmsSDKAppService.appid
										, WancmsSDKAppService.agentid
										, productname
										, productdesc
										, fcallbackurl
										, attach
										, cid);
							}

							@Override
							protected void onPostExecute(ResultCode result) {
								super.onPostExecute(result);
								try {
									DialogUtil.dismissDialog();
								} catch (Exception e) {
									e.printStackTrace();
								}
								// The null check applies only to this first branch.
								if (result != null && result.code == 1) {
									//跳转到支付宝H5支付界面
									Intent intent = new Intent(ChargeActivity.this, AlipayH5WebActivity.class);
									intent.putExtra("url", result.data);
									startActivityForResult(intent, 400);
								} else if (result.code == 11) {
									String msg = TextUtils.isEmpty(result.msg) ? "支付成功" : result.msg;
									Toast.makeText(ChargeActivity.this, msg, Toast.LENGTH_SHORT).show();
									OrderSearchView v = new OrderSearchView(ChargeActivity.this);
									ChargeActivity.this.pushView2Stack(v.getContentView());
									v.setBackOnClick(onclick);
								} else {
									String msg = "";
									if (TextUtils.isEmpty(result.msg)) {
										msg = "服务端异常请稍后重试！";
									} else {
										msg = result.msg;
									}
									PaymentErrorMsg info = new PaymentErrorMsg();
									info.code = -1;
									info.msg = msg;
									info.money = charge_money;
									paymentListener.paymentError(info);
									dealRealName(result.code, msg);
								}
							}
						}.execute();


					}
					break;
					//返利币支付
					case 14: {
						// Channel 14 pays the full cost_price in rebate coins, with no discount
						// and no coupon id.
						DialogUtil.showDialog(ChargeActivity.this, "正在努力的加载...");
						new AsyncTask<Void, Void, ResultCode>() {

							@Override
							protected ResultCode doInBackground(Void... params) {
								// cost_price is passed both as the amount and as the last
								// argument.
								return GetDataImpl.getInstance(ChargeActivity.this).rebateCoinPay("flb",
										cost_price,
										SaveUserInfoManager.getInstance(ChargeActivity.this).get("imei").equals("") ?
												WancmsSDKAppService.dm.imei :
												SaveUserInfoManager.getInstance(ChargeActivity.this).get("imei")
										, WancmsSDKAppService.appid
										, WancmsSDKAppService.agentid
										, WancmsSDKAppService.userinfo.username
										, WancmsSDKAppService.userinfo.trumpetusername
										, roleid
										, serverid
										, WancmsSDKAppService.gameid
										, productname
										, productdesc
										, attach
										, fcallbackurl
										, cost_price);
							}

							@Override
							protected void onPostExecute(ResultCode result) {
								super.onPostExecute(result);
								try {
									DialogUtil.dismissDialog();
								} catch (Exception e) {
									e.printStackTrace();
								}
								// Success reports cost_price and refreshes the balances. Failure
								// shows msg instead of going through dealRealName, and both paths
								// close the activity.
								if (result != null && result.code == 1) {

									PaymentCallbackInfo info = new PaymentCallbackInfo();
									info.money = cost_price;
									info.msg = "游币充值成功";
									paymentListener.paymentSuccess(info);
									getUserInfo();

								} else {
									String msg = "";
									if (TextUtils.isEmpty(result.msg)) {
										msg = "服务端异常请稍后重试！";
									} else {
										msg = result.msg;
									}
									PaymentErrorMsg info = new PaymentErrorMsg();
									info.code = -1;
									info.msg = msg;
									info.money = cost_price;
									paymentListener.paymentError(info);
									Toast.makeText(ChargeActivity.this, msg, Toast.LENGTH_SHORT).show();
								}
								finish();
							}
						}.execute();
					}
				}
			}
		});
	}


	/**
	 * Runs the Alipay SDK payment for a server-signed order string on a new thread. The SDK call
	 * blocks until the user finishes, and its result map is posted to mHandler.
	 */
	final  void payTask(final String orderInfo) {
		final Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// The activity is passed so the SDK can show its payment screen over it.
				PayTask alipay = new PayTask(ChargeActivity.this);
				Map<String, String> result = alipay.payV2(orderInfo, true);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				// The message is handled on the main thread, which then calls paymentListener and
				// finishes.
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Shows the real-name form that cannot be dismissed, opened when the server replies -21. A
	 * successful check closes the activity, and the player has to start the payment again;
	 * cancelling also closes it.
	 */
	private void realName() {
		final IdentifyDialog builder = new IdentifyDialog(ChargeActivity.this);
		builder.setCanceledOnTouchOutside(false);
		builder.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		EditText et = new EditText(ChargeActivity.this);
		builder.setView(et);
		builder.setCancelable(false);
		builder.show();
		builder.setClicklistener(new IdentifyDialog.ClickListenerInterface() {

			@Override
			public void doBind(final String name, final String id) {
				// Empty fields only show a message and keep the form open; the request is sent
				// only when both fields are filled.
				if (name.equals("")) {
					Toast.makeText(ChargeActivity.this, "请填写真实姓名", Toast.LENGTH_LONG).show();
				}
				else if (id.equals("")) {
					Toast.makeText(ChargeActivity.this, "请填写身份证号", Toast.LENGTH_LONG).show();
				}
				else {
					new AsyncTask<Void, Void, ResultCode>() {
						@Override
						protected ResultCode doInBackground(Void... params) {
							JSONObject jsonObject = new JSONObject();
							try {
								jsonObject.put("username", WancmsSDKAppService.userinfo.username);
								jsonObject.put("idcard", id);
								jsonObject.put("gameid", WancmsSDKAppService.gameid);
								jsonObject.put("realname", name);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							return GetDataImpl.getInstance(ChargeActivity.this).identify(jsonObject.toString());
						}

						@Override
						protected void onPostExecute(ResultCode s) {
							super.onPostExecute(s);
							// On success the returned age is stored, or "-1" when none came back,
							// and the user is marked as verified. On failure the form stays open
							// with the server's message.
							if (s.code == 1) {
								if (!TextUtils.isEmpty(s.age)) {
									WancmsSDKAppService.userinfo.age = s.age;
								} else {
									WancmsSDKAppService.userinfo.age = "-1";

								}
								WancmsSDKAppService.userinfo.isRz = true;
								Toast.makeText(ChargeActivity.this, "实名认证成功", Toast.LENGTH_SHORT).show();
								builder.dismiss();
								finish();
							} else {
								Toast.makeText(ChargeActivity.this, s.msg, Toast.LENGTH_SHORT).show();
							}
						}
					}.execute();
				}
			}

			@Override
			public void doCancel() {
				finish();
			}

		});


	}

	/**
	 * Makes the list exactly as tall as its rows so that every channel is shown. Each row is
	 * inflated and measured, the heights are summed, and one divider is added between each pair of
	 * rows. Any exception leaves the height as it was.
	 */
	final  void setListViewHeightBasedOnChildren(ListView listView) {
		try {
			// 获取ListView对应的Adapter
			ChannelAdapter listAdapter = (ChannelAdapter) listView.getAdapter();
			if (listAdapter == null) {
				return;
			}
			int totalHeight = 0;
			for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
				View listItem = listAdapter.getView(i, null, listView);
				// 计算子项View 的宽高
				listItem.measure(0, 0);
				// 统计所有子项的总高度
				totalHeight += listItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// For example, three rows of 50 px with a 2 px divider give 150 + 2 * 2 = 154 px.
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			listView.setLayoutParams(params);
		} catch (Exception e) {
		}
	}
	/**
	 * Shows the two-item menu under the menu icon. The adapter is reused, but a new popup and list
	 * are inflated on each tap. The item click dismisses the popup before pushing the chosen page.
	 */
	final  void showPopupWindow(View anchor) {
		if (adapter == null) {
			adapter = new ChargeMenuSelectAdapter(this);
		}
		View layout = getLayoutInflater().inflate(MResource.getIdByName(ChargeActivity.this, "layout", "ttw_menu_list"), null);
		ListView menuList = (ListView) layout.findViewById(MResource.getIdByName(ChargeActivity.this, "id", "lv_menu"));
		popupWindow   = new PopupWindow(layout, DimensionUtil.dip2px(ChargeActivity.this ,100), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		int distance = DimensionUtil.dip2px(ChargeActivity.this,10);
		// showAsDropDown lines the popup's left edge up with the anchor's left edge. Shifting left
		// by the popup width minus 10 dp leaves its right edge 10 dp past the anchor's left edge,
		// so it opens toward the left.
		int xoff = -popupWindow.getWidth() + distance;
		int yoff = 0;
		popupWindow.showAsDropDown(anchor, xoff, yoff);
		menuList.setCacheColorHint(0);
		menuList.setAdapter(adapter);
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Entries are matched by label text, so they must stay equal to the strings added
				// in onclick.
				String menu = menus.get(position);
				popupWindow.dismiss();
				if ("充值记录".equals(menu)) {
					OrderSearchView v = new OrderSearchView(ChargeActivity.this);
					ChargeActivity.this.pushView2Stack(v.getContentView());
					v.setBackOnClick(onclick);
				} else if ("充值说明".equals(menu)) {
					ChargeExplainView v = new ChargeExplainView(ChargeActivity.this);
					ChargeActivity.this.pushView2Stack(v.getContentView());
					v.setBackOnClick(onclick);
				}
			}
		});
	}

	/**
	 * Fetches the coupons that apply to cost_price for this user and game. The result replaces
	 * mDeductionInfoList with every flag cleared, and only then is getChannel called, so the
	 * channel list always loads after the coupons.
	 */
	public void getDeductionData(){
		new AsyncTask<Void, Void, List<DeductionInfo>>() {
			@Override
			protected List<DeductionInfo> doInBackground(Void... voids) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("z", WancmsSDKAppService.userinfo.username);
					jsonObject.put("e", WancmsSDKAppService.gameid);
					jsonObject.put("f", WancmsSDKAppService.agentid);
					jsonObject.put("b", WancmsSDKAppService.appid);
					jsonObject.put("mm", cost_price);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return GetDataImpl.getInstance(ChargeActivity.this).checkDeduction(jsonObject.toString());
			}

			@Override
			protected void onPostExecute(List<DeductionInfo> deductionList) {
				super.onPostExecute(deductionList);
				// The list is cleared before refilling, so a second fetch cannot leave duplicates.
				mDeductionInfoList.clear();
				if (deductionList == null || deductionList.size() == 0) {
					charge_rl_deduction.setVisibility(View.GONE);
				} else {
					for (int i = 0; i < deductionList.size(); i++) {
						deductionList.get(i).setSelect(false);
						mDeductionInfoList.add(deductionList.get(i));
					}
				}
				// getChannel sets charge_rl_deduction's visibility again from the first channel
				// after this.
				getChannel();
			}
		}.execute();
	}

	/**
	 * Handles replies from the web payment screens and the coupon picker. The pairs 400/500,
	 * 200/300 and 600/600 are all reported with code -11 as results that cannot be confirmed on
	 * the device, and the activity closes. Any other result code from those screens leaves the
	 * activity open.
	 */
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 400 && resultCode == 500) {
			PaymentErrorMsg info = new PaymentErrorMsg();
			info.code = -11;
			info.msg = "这不是准确回调，请以后台为准";
			info.money = charge_money;
			paymentListener.paymentError(info);
			finish();
		}
		if (requestCode == 200 && resultCode == 300) {
			PaymentErrorMsg info = new PaymentErrorMsg();
			info.code = -11;
			info.msg = "这不是准确回调，请以后台为准";
			info.money = charge_money;
			paymentListener.paymentError(info);
			finish();
		}
		if (requestCode == 600 && resultCode == 600) {
			PaymentErrorMsg info = new PaymentErrorMsg();
			info.code = -11;
			info.msg = "这不是准确回调，请以后台为准";
			info.money = charge_money;
			paymentListener.paymentError(info);
			finish();
		}
		// The picker returns the tapped position and whether it is now selected. A position below
		// 0 changes nothing.
		if (requestCode == 1000 && resultCode == 1000) {
			// 刷新金额
			int position = data.getIntExtra("position", -1);
			if (position >= 0) {
				boolean isSelect = data.getBooleanExtra("isSelect", false);

				if (isSelect) {
					mDeductionInfoList.get(position).setSelect(true);
					for (int i = 0; i < mDeductionInfoList.size(); i++) {
						if (position != i) {
							mDeductionInfoList.get(i).setSelect(false);
						}
					}
					cid = mDeductionInfoList.get(position).getCid();
					tvDeduction.setText("-" + mDeductionInfoList.get(position).getCoupon_money() + "元");
					// Coupon first, then discount, then rounding. For example, cost 100, coupon
					// "10" and discount 0.8 give (100 - 10) * 0.8 = 72.0, and djqChargeMoney
					// becomes 90.0. getCoupon_money must parse as a number.
					charge_money = (cost_price - Double.valueOf(mDeductionInfoList.get(position).getCoupon_money())) * discount;
					charge_money = Double.valueOf(df.format(charge_money));

					djqChargeMoney = cost_price - Double.valueOf(mDeductionInfoList.get(position).getCoupon_money());
					djqChargeMoney = Double.valueOf(df.format(djqChargeMoney));


					// The pay label is refreshed for the channel that is currently selected, using
					// the same unit rules as the list click.
					if (charge_channels.get(selectedPosition).channelId == 1) {
						mTvRealMoney.setText(Double.valueOf(df.format(charge_money * 10)) + "平台币");
					} else if (charge_channels.get(selectedPosition).channelId == 4) {
						mTvRealMoney.setText(djqChargeMoney + "元");
					} else if (charge_channels.get(selectedPosition).channelId == 14) {
						mTvRealMoney.setText(cost_price + "返利币");
					} else {
						mTvRealMoney.setText(charge_money + "元");
					}

				} else {
					mDeductionInfoList.get(position).setSelect(false);
					for (int i = 0; i < mDeductionInfoList.size(); i++) {
						if (position != i) {
							mDeductionInfoList.get(i).setSelect(false);
						}
					}
					// Deselecting clears the coupon id and puts both amounts back to their
					// no-coupon values, for example 80.0 and 100.0 for cost 100 at 0.8.
					cid = "";
					tvDeduction.setText("选择抵用券");
					charge_money = cost_price * discount;
					charge_money = Double.valueOf(df.format(charge_money));
					djqChargeMoney = cost_price;
					djqChargeMoney = Double.valueOf(df.format(djqChargeMoney));

					if (charge_channels.get(selectedPosition).channelId == 1) {
						mTvRealMoney.setText(Double.valueOf(df.format(charge_money * 10)) + "平台币");
					} else if (charge_channels.get(selectedPosition).channelId == 4) {
						mTvRealMoney.setText(djqChargeMoney + "元");
					} else if (charge_channels.get(selectedPosition).channelId == 14) {
						mTvRealMoney.setText(cost_price + "返利币");
					} else {
						mTvRealMoney.setText(charge_money + "元");
					}

				}
			}
		}

	}

	/**
	 * Reads the order from the intent. Money defaults to 1 and discount defaults to 1. The string
	 * extras may be null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(MResource.getIdByName(this, "layout", "ttw_charge"));

		Intent intent = getIntent();
		roleid = intent.getStringExtra("roleid");
		serverid = intent.getStringExtra("serverid");
		//原价格
		cost_price = intent.getDoubleExtra("money", 1);
		//折扣
		discount = intent.getDoubleExtra("discount", 1);
		//当前金额 = 原价格 * 折扣
		charge_money = cost_price * discount;

		// The voucher amount starts at the full price because it never takes the discount.
		djqChargeMoney = cost_price;

		// For example, money 99.99 with discount 0.9 gives 89.991, which rounds to 89.99.
		charge_money = Double.valueOf(df.format(charge_money));

		productname = intent.getStringExtra("productname");
		productdesc = intent.getStringExtra("productdesc");
		fcallbackurl = intent.getStringExtra("fcallbackurl");//callback URL
		attach = intent.getStringExtra("attach");
		// Saved once, so the soft-keyboard choice in the list click uses the orientation at
		// creation time.
		isPortrait = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		// The balance refresh is started first but is not awaited. getDeductionData must follow
		// initView because its callbacks use the views.
		getUserInfo();
		initView();
		getDeductionData();
	}
}
