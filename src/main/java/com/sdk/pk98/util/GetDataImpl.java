/*
 * Sends a game SDK's requests to its server and turns the replies into result objects. Each public
 * request method either builds a JSON body from its arguments and WancmsSDKAppService's static
 * fields, or takes a prepared string. It hands that body to doRequest, which runs it through
 * Encrypt.encode, gzips it and POSTs it. The reply goes to unzip, which gunzips it and returns the
 * Encrypt.decode output, and a ResultCode parser or a list builder reads that. getInstance keeps
 * one shared instance and a static Context, which the older-Android path uses to obtain its
 * HttpClient. Every call blocks the calling thread, including sleeps of up to 3 seconds between
 * retries.
 */
package com.sdk.pk98.util;

import android.content.Context;
import android.os.Build;

import com.sdk.pk98.domain.ChannelMessage;
import com.sdk.pk98.domain.DeductionInfo;
import com.sdk.pk98.domain.ResultCode;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers reach the request methods only through getInstance, because the constructor is private.
 * Request methods do not throw checked exceptions: a network or parse failure gives back an empty
 * ResultCode, a null, or a partly filled object, depending on the method.
 */
public class GetDataImpl {

	/**
	 * The single shared instance, created lazily by getInstance.
	 */
	private static GetDataImpl getdataImpl;
	/**
	 * Static, so every caller shares it. doRequest reads it only on the API < 28 path, to build
	 * the HttpClient.
	 */
	private static Context ctx;

	/**
	 * Overwrites the static ctx, so the context passed to the latest construction is the one all
	 * later requests use.
	 */
	private GetDataImpl(Context context) {
		ctx = context;
	}

	private static final String TAG = "GetDataImpl";

	/**
	 * 
	 * 数据压缩
	 * 
	 * @throws IOException
	 */
	public static void compress(InputStream in, OutputStream out) throws IOException {
		// Closing gout at the end also closes out, so the caller's output stream is unusable after
		// this returns.
		GZIPOutputStream gout = new GZIPOutputStream(out);
		byte[] buffer = new byte[1024];
		int offset = -1;
		// Copies in 1024-byte chunks until read returns -1. Writing only offset bytes keeps the
		// stale tail of the buffer out of a short last chunk.
		while ((offset = in.read(buffer, 0, buffer.length)) != -1) {
			gout.write(buffer, 0, offset);
		}
		// finish writes the gzip trailer. Without it the receiver would get a truncated archive.
		gout.finish();
		gout.close();
	}

	/**
	 * Gzips a whole byte array in memory. Any exception is logged and swallowed, and the method
	 * then returns null instead of the compressed bytes.
	 */
	public static byte[] compress(byte[] org) {
		try {
			ByteArrayInputStream in = new ByteArrayInputStream(org);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			compress(in, out);
			// The bytes are taken before out is closed. For a ByteArrayOutputStream the flush and
			// close that follow have no effect on the result.
			byte[] zip = out.toByteArray();
			out.flush();
			out.close();
			in.close();
			return zip;
		} catch (Exception e) {
			Logger.msg("数据压缩异常!");
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Creates the instance when none exists or when ctx is null. Otherwise the existing instance
	 * is returned and the context argument is ignored, so a new context does not replace the
	 * stored one.
	 */
	public static GetDataImpl getInstance(Context context) {
		if (getdataImpl == null || ctx == null) {
			getdataImpl = new GetDataImpl(context);
		}
		return getdataImpl;
	}

	/**
	 * Reverses doRequest's encoding: gunzip the stream, build a string, and return what
	 * Encrypt.decode gives for it. It returns null for a null stream or on any IOException, for
	 * example a reply that is not gzip. Every request method treats a null result as "no reply".
	 */
	public static String unzip(InputStream in) {
		try {
			if (in == null) {
				Logger.msg("没有输入流========");
				return null;
			}
			// The GZIPInputStream constructor reads the gzip header at once, so a non-gzip reply
			// fails here with an IOException.
			GZIPInputStream gzip = new GZIPInputStream(new BufferedInputStream(in));
			Logger.msg("文件解压成功");

			ByteArrayOutputStream bopStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int offset;
			// Reads until read returns 0 or less. gzip.close also closes the stream that doRequest
			// returned.
			while ((offset = gzip.read(buffer)) > 0) {
				bopStream.write(buffer, 0, offset);
			}
			gzip.close();
			bopStream.close();
			// Uses the platform default charset, since no charset is given.
			String result = new String(bopStream.toByteArray());
			// In debug builds Encrypt.decode runs twice, once for the log line and once for the
			// return value.
			if (UConstants.isdebug)
				Logger.msg("service back data:" + Encrypt.decode(result));
			return Encrypt.decode(result);

		} catch (IOException e) {
			Logger.msg("解压文件异常:" + e.getMessage());
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取游戏优惠券列表
	 */
	public ResultCode DeductionList() {
		// Coupon list for the current game. It reads userinfo.username, so userinfo must be
		// non-null. Otherwise the NullPointerException goes past the JSONException catch.
		ResultCode code = new ResultCode();
		try {
			JSONObject obj = new JSONObject();
			obj.put("gid", WancmsSDKAppService.gameid);
			obj.put("appid", WancmsSDKAppService.appid);
			obj.put("cpsname", WancmsSDKAppService.agentid);
			obj.put("username", WancmsSDKAppService.userinfo.username);

			// Whatever happens, the caller gets a ResultCode. It is filled only when the reply
			// arrived and parsed as a JSON object.
			InputStream in = doRequest("https://sdk.example/Sdkapi2/Coupon/gameCoupon", obj.toString());
			String str = unzip(in);
			if (str != null) {
				JSONObject json = new JSONObject(str);
				code.parseCodeDataMsgJson(json);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * The caller's own coupons, one page at a time. page is sent as a string under pagecode, for
	 * example 2 becomes "2".
	 */
	public ResultCode MyDeduction(int page) {
		ResultCode code = new ResultCode();
		try {
			JSONObject obj = new JSONObject();
			obj.put("pagecode", String.valueOf(page));
			obj.put("appid", WancmsSDKAppService.appid);
			obj.put("cpsname", WancmsSDKAppService.agentid);
			obj.put("username", WancmsSDKAppService.userinfo.username);
			InputStream in = doRequest("https://sdk.example/Sdkapi2/Coupon/mycoupons", obj.toString());
			String str = unzip(in);
			if (str != null) {
				JSONObject json = new JSONObject(str);
				code.parseCodeDataMsgJson(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * 本地账号添加小号
	 */
	public ResultCode addtrumpet(String s) {
		// Sends the caller's prepared string unchanged as the body. doRequest then encodes and
		// gzips it like every other body.
		InputStream is = doRequest("https://sdk.example/Sdkapi2/login/addxiaohao", s);
		ResultCode result = new ResultCode();
		try {
			String str = unzip(is);
			if (str != null) {
				JSONObject json = new JSONObject(str);
				result.parseTrumpetJson(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * 支付宝第三方支付（服务器端）
	 */
	public ResultCode alipay2server(String out_trade_no, double totalFee, String subject, String body, String payuid,
			String paybule, String edition, String av, String payerName, String productId, String callbackUrl,
			String discountinfo, String remark, String xx, String payPrice, String couponid) {
		// Single-letter keys carry the order fields. Which argument goes under which key differs
		// between payment methods, so change the mapping to match each endpoint, not the parameter
		// names.
		ResultCode result = new ResultCode();

		try {
			JSONObject obj = new JSONObject();
			obj.put("z", out_trade_no);
			// totalFee is sent as a JSON number. A NaN or infinite value makes put throw
			// JSONException, and the method then returns an unfilled ResultCode.
			obj.put("b", totalFee);
			obj.put("c", subject);
			obj.put("d", body);
			obj.put("e", payuid);
			obj.put("f", paybule);
			// Constant platform marker sent with this order. Several other payment methods send
			// the same os value.
			obj.put("os", "an");
			obj.put("x", edition);
			obj.put("h", av);
			obj.put("j", payerName);
			obj.put("k", productId);
			obj.put("l", callbackUrl);
			obj.put("y", discountinfo);
			obj.put("n", remark);
			obj.put("xx", xx);
			// Reads the secondary account name from the logged-in user, so userinfo must be set
			// before paying.
			obj.put("tr", WancmsSDKAppService.userinfo.trumpetusername);
			obj.put("p", payPrice);
			obj.put("cid", couponid);

			InputStream is = doRequest("https://sdk.example/Sdkapi2/AlipayappCouponTwo/apppay", obj.toString());
			String s = unzip(is);
			if (s != null) {
				JSONObject json = new JSONObject(s);
				result.parseAlipayJson(json);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;

	}

	/**
	 * 支付宝H5支付
	 */
	public ResultCode alipayH5Pay(String out_trade_no, double totalFee, String subject, String body, String payuid,
			String paybule, Double edition, Double av, String payerName, String productId, String callbackUrl,
			String returnurl, String notifyurl, String imei, String macaddress, String remark,
			String discountandcontent, String couponid) {
		// Same key set as chargeJZ, with a different endpoint. In this mapping body travels under
		// tr and payuid under d.
		ResultCode result = new ResultCode();

		try {
			JSONObject obj = new JSONObject();
			obj.put("z", out_trade_no);
			obj.put("b", totalFee);
			obj.put("c", subject);
			obj.put("d", payuid);
			obj.put("e", paybule);
			obj.put("f", payerName);
			// edition and av are boxed Doubles. A null one leaves its key out, because Android's
			// JSONObject.put with a null value removes the key.
			obj.put("xx", edition);
			obj.put("p", av);
			obj.put("tr", body);
			obj.put("x", productId);
			obj.put("y", macaddress);
			obj.put("h", callbackUrl);
			obj.put("j", returnurl);
			obj.put("k", notifyurl);
			obj.put("l", imei);
			obj.put("n", discountandcontent);
			// remark is the value sent under fcallbackurl here. Keep that key if the server reads
			// the callback from it.
			obj.put("fcallbackurl", remark);
			obj.put("cid", couponid);

			InputStream is = doRequest("https://sdk.example/Sdkapi2/Alipayh5CouponTwo/h5pay", obj.toString());
			String s = unzip(is);
			if (s != null) {
				JSONObject json = new JSONObject(s);
				result.parseAlipayJson(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 支付宝官方支付
	 */
	public ResultCode alipayOfficialOff(String out_trade_no, double totalFee, String subject, String uid, String paybule,
			String body, String imei, String webname, String payerName) {
		// Unlike most methods, result stays null unless a reply is both received and parsed. The
		// caller gets null on network failure and also on a JSONException.
		ResultCode result = null;

		try {
			JSONObject obj = new JSONObject();
			obj.put("z", out_trade_no);
			obj.put("b", totalFee);
			obj.put("c", subject);
			obj.put("os", "an");
			obj.put("h", imei);
			obj.put("x", paybule);
			obj.put("j", body);
			obj.put("k", uid);
			obj.put("l", webname);
			// payerName is sent under the imei key, while imei itself goes under h.
			obj.put("imei", payerName);

			// The URL comes from UConstants, not a literal, so this endpoint can change there.
			InputStream is = doRequest(UConstants.ptb_alipay_official_url, obj.toString());
			String s = unzip(is);
			if (s == null)
				return null;
			JSONObject json = new JSONObject(s);

			result = new ResultCode();
			result.parseCodeDataMsgJson(json);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * 修改密码
	 */
	public ResultCode changePwd(String s) {
		// Password change. The reply is read with the dedicated parseChangePwdJson instead of the
		// generic code/data/msg parser.
		InputStream is = doRequest("https://sdk.example/Sdkapi2/Sdkuser/userpwd", s);
		ResultCode result = new ResultCode();
		try {
			String str = unzip(is);
			if (str != null) {
				JSONObject json = new JSONObject(str);
				result.parseChangePwdJson(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 修改小号昵称
	 */
	public ResultCode changeTrumpetNick(String s) {
		// Nickname change for a secondary account, using the generic code/data/msg parser.
		InputStream is = doRequest("https://sdk.example/Sdkapi2/LoginTwo/editnickname", s);
		ResultCode result = new ResultCode();
		try {
			String str = unzip(is);
			if (str != null) {
				JSONObject json = new JSONObject(str);
				result.parseCodeDataMsgJson(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 代金券支付接口
	 */
	public ResultCode chargeDZQ(String out_trade_no, double totalFee, String subject, String body, String payuid,
			String paybule, String edition, String av, String payerName, String productId, String callbackUrl,
			String remark, String discountinfo, String mCallbackUrl, double payPrice, String couponid) {
		// Sends both totalFee (b) and payPrice (p) unscaled, unlike chargeTTB. The reply is read
		// with parseTTBJson.
		ResultCode result = new ResultCode();

		try {
			JSONObject obj = new JSONObject();
			obj.put("z", out_trade_no);
			obj.put("b", totalFee);
			obj.put("p", payPrice);
			obj.put("c", subject);
			obj.put("d", body);
			obj.put("e", payuid);
			obj.put("f", paybule);
			obj.put("tr", edition);
			obj.put("x", av);
			obj.put("h", payerName);
			obj.put("j", productId);
			obj.put("k", callbackUrl);
			obj.put("l", remark);
			obj.put("y", discountinfo);
			obj.put("cid", couponid);
			// mCallbackUrl is sent under fcallbackurl, while callbackUrl goes under k.
			obj.put("fcallbackurl", mCallbackUrl);

			InputStream is = doRequest("https://sdk.example/Sdkapi2/NewDjqCouponTwo/djqpay", obj.toString());
			String s = unzip(is);
			if (s != null) {
				JSONObject json = new JSONObject(s);
				result.parseTTBJson(json);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;

	}

	/**
	 * Jzpay支付
	 */
	public ResultCode chargeJZ(String out_trade_no, double totalFee, String subject, String body, String payuid,
			String paybule, Double edition, Double av, String payerName, String productId, String callbackUrl,
			String returnurl, String notifyurl, String imei, String macaddress, String remark,
			String discountandcontent, String couponid) {

		// Same field layout as alipayH5Pay except for the endpoint and the position of cid. The
		// reply is read with parseAlipayJson.
		ResultCode result = new ResultCode();

		try {
			JSONObject obj = new JSONObject();
			obj.put("z", out_trade_no);
			obj.put("b", totalFee);
			obj.put("c", subject);
			obj.put("d", payuid);
			obj.put("e", paybule);
			obj.put("f", payerName);
			obj.put("xx", edition);
			obj.put("p", av);
			obj.put("tr", body);
			obj.put("x", productId);
			obj.put("y", macaddress);
			obj.put("h", callbackUrl);
			obj.put("j", returnurl);
			obj.put("k", notifyurl);
			obj.put("l", imei);
			obj.put("n", discountandcontent);
			obj.put("cid", couponid);
			obj.put("fcallbackurl", remark);
			InputStream is = doRequest("https://sdk.example/Sdkapi2/JzpayZkCouponTwo/pay", obj.toString());
			String s = unzip(is);
			if (s != null) {
				JSONObject json = new JSONObject(s);
				result.parseAlipayJson(json);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;

	}

	/**
	 * 爱乐华支付
	 */
	public ResultCode chargePtbWithAileHua(String out_trade_no, double totalFee, String subject, String body,
			String clientIp, String appKey, String deviceInfo, String productId, String remark, String payerName,
			String notifyUrl, String mCallbackUrl) {
		// result stays null on a missing reply or a parse error, as in alipayOfficialOff.
		ResultCode result = null;

		try {
			JSONObject obj = new JSONObject();
			obj.put("z", out_trade_no);
			obj.put("b", totalFee);
			obj.put("c", subject);
			obj.put("f", body);
			obj.put("x", clientIp);
			obj.put("y", payerName);
			obj.put("h", appKey);
			obj.put("j", deviceInfo);
			obj.put("k", productId);
			obj.put("l", remark);
			// mCallbackUrl goes under n and notifyUrl under fcallbackurl. The two are swapped
			// relative to their parameter names.
			obj.put("n", mCallbackUrl);
			obj.put("fcallbackurl", notifyUrl);

			// Uses UConstants.JZpay_url, so this call and chargeJZ can reach different servers.
			InputStream is = doRequest(UConstants.JZpay_url, obj.toString());
			String s = unzip(is);
			if (s == null)
				return null;
			JSONObject json = new JSONObject(s);
			result = new ResultCode();
			result.parseCodeDataMsgJson(json);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * TTB支付接口，金额按十倍提交
	 */
	public ResultCode chargeTTB(String out_trade_no, double totalFee, double xx, double payPrice, String subject,
			String body, String payuid, String paybule, String edition, String payerName, String av, String productId,
			String callbackUrl, String remark, String discountinfo, String couponid) {
		// Only totalFee and payPrice are multiplied by ten. For example, totalFee 6.5 and payPrice
		// 5.0 go out as 65.0 and 50.0, while xx goes out unchanged.
		ResultCode result = new ResultCode();

		try {
			JSONObject obj = new JSONObject();
			obj.put("z", out_trade_no);
			obj.put("b", totalFee * 10);
			obj.put("xx", xx);
			obj.put("p", payPrice * 10);
			obj.put("c", subject);
			obj.put("d", body);
			obj.put("e", payuid);
			obj.put("f", paybule);
			obj.put("tr", edition);
			obj.put("x", payerName);
			obj.put("h", av);
			obj.put("j", productId);
			obj.put("k", callbackUrl);
			obj.put("l", remark);
			obj.put("y", discountinfo);
			obj.put("cid", couponid);

			InputStream is = doRequest("https://sdk.example/Sdkapi2/JzpayZkCouponTwo/ttbnew", obj.toString());
			String s = unzip(is);
			if (s != null) {
				JSONObject json = new JSONObject(s);
				result.parseTTBJson(json);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	// 获取可使用优惠券
	public List<DeductionInfo> checkDeduction(String s) {
		// Coupons usable for the order described by s. The list is all or nothing: any entry
		// missing one of the fourteen string fields makes getString throw, and the whole method
		// returns null.
		InputStream is = doRequest("https://sdk.example/Sdkapi2/Paynew/gameCouponLists", s);
		try {
			String str = unzip(is);
			if (str == null)
				return null;
			JSONObject json = new JSONObject(str);
			// getJSONArray throws when data is absent or not an array. That case also ends in a
			// null list, not an empty one.
			JSONArray array = json.getJSONArray("data");
			List<DeductionInfo> list = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				DeductionInfo info = new DeductionInfo(obj.getString("status"), obj.getString("agent"),
						obj.getString("coupon_name"), obj.getString("cid"), obj.getString("gid"),
						obj.getString("start_time"), obj.getString("end_time"), obj.getString("pay_money"),
						obj.getString("coupon_money"), obj.getString("gamename"), obj.getString("av_time"),
						obj.getString("av"), obj.getString("edition"), obj.getString("type"));
				list.add(info);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only when a JSONException was caught. An empty list therefore means the server
		// returned an empty data array.
		return null;
	}

	/**
	 * Shared transport for every request: it returns the raw reply stream on HTTP 200 and null
	 * otherwise. The caller owns the stream, and unzip closes it. The body is the Encrypt.encode
	 * output gzipped. A null body is allowed only on the API < 28 path.
	 */
	public InputStream doRequest(String uri, String o) {

		if (UConstants.isdebug) {
			Logger.msg("request url:::" + uri);
			Logger.msg("request data:::" + o);
		}

		// API 28 and later go through HttpURLConnection. Older versions use the Apache client
		// supplied by NetworkImpl.
		if (Build.VERSION.SDK_INT < 28) {

			// getHttpClient receives the static ctx. If it returns null, the request is abandoned
			// without retrying.
			HttpClient hc = NetworkImpl.getHttpClient(ctx);
			if (hc == null) {
				return null;
			}
			HttpPost hp = new HttpPost(uri);
			// Declares text/html although the body is gzip bytes. The server presumably expects
			// this exact header, so keep the two paths consistent.
			hp.setHeader("content-type", "text/html");
			// A null body sends the POST with no entity. A null from compress would reach
			// ByteArrayEntity directly.
			if (o != null) {
				o = Encrypt.encode(o);
				ByteArrayEntity baen = new ByteArrayEntity(compress(o.getBytes()));
				hp.setEntity(baen);
			}

			// At most two attempts. A non-200 status, a protocol error and an I/O error all count
			// as a failed attempt.
			int number = 0;
			while (number < 2) {
				HttpResponse response;
				try {
					response = hc.execute(hp);
					// Returns on the first 200 reply. Any other status falls through to the retry
					// count and the sleep.
					if (response.getStatusLine().getStatusCode() == 200)
						return response.getEntity().getContent();

				} catch (ClientProtocolException e) {
					Logger.msg("网络连接异常");
					e.printStackTrace();
				} catch (IOException e) {
					Logger.msg("网络连接异常");
					e.printStackTrace();
				}
				// The 3-second sleep also runs after the second failed attempt, so a total failure
				// blocks for about 6 seconds plus the network time before returning null.
				number++;
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					Logger.msg("网络连接异常");
					e.printStackTrace();
				}
			}
			// Reached after both attempts fail.
			return null;

		} else {
			// This path makes one attempt with no retry. Any IOException, including a refused
			// connection, returns null.
			try {
				URL urls = new URL(uri);
				HttpURLConnection conn = (HttpURLConnection) urls.openConnection();
				conn.setDoOutput(true);
				conn.setDoInput(true);
				// Sets whether this URLConnection allows to use the cache or
				// not.
				conn.setUseCaches(false);
				// Sets the request method.
				conn.setRequestMethod("POST");
				// setRequestProperty replaces an earlier value for the same key, so the text/html
				// set on the next line is the Content-Type actually sent.
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				conn.setRequestProperty("Content-Type", "text/html");
				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.setRequestProperty("Charset", "UTF-8");

				// connect is followed by getOutputStream. The body must be fully written and
				// closed before getResponseCode, which sends the request.
				conn.connect();

				OutputStream oStream = conn.getOutputStream();
				// The body is gzipped straight into the connection stream instead of through
				// compress, so the compressed size is not known in advance.
				GZIPOutputStream gzip = new GZIPOutputStream(oStream);

				o = Encrypt.encode(o);

				byte[] datas = o.getBytes();

				gzip.write(datas);
				gzip.flush();
				// close writes the gzip trailer and closes the connection's output stream, both
				// needed before the response code can be read.
				gzip.close();

				// Only an exact 200 returns the body stream. Redirects that HttpURLConnection does
				// not follow, and error codes, return null.
				if (200 == conn.getResponseCode())
					return conn.getInputStream();

			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	/**
	 * 忘记密码
	 */
	public ResultCode forgetPwd(String s) {
		// The forgot-password reply is read with parseTTBTwoJson, the same parser simulatorSwitch
		// uses.
		InputStream in = doRequest("https://sdk.example/Sdkapi2/login/forgetPassword", s);
		ResultCode result = new ResultCode();
		try {
			String str = unzip(in);
			if (str != null) {
				JSONObject json = new JSONObject(str);
				result.parseTTBTwoJson(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * 获取活动信息
	 */
	public ResultCode getActivityData() {
		// Activity information for the current game and channel. type is always sent as the string
		// "0".
		ResultCode result = new ResultCode();

		try {
			JSONObject obj = new JSONObject();
			obj.put("gid", WancmsSDKAppService.gameid);
			obj.put("type", "0");
			obj.put("cpsId", WancmsSDKAppService.agentid);

			InputStream is = doRequest("https://sdk.example/Sdkapi2/phone/getInfomationan", obj.toString());
			String s = unzip(is);
			if (s != null) {
				JSONObject json = new JSONObject(s);
				result.parseUserInfoJson(json);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 绑定手机
	 */
	public ResultCode getBindingUrl(String phone, String yzm, String password) {
		// Phone binding. The password and verification code go in the same encoded body as the
		// username from userinfo.
		ResultCode result = new ResultCode();

		try {
			JSONObject obj = new JSONObject();
			obj.put("appid", WancmsSDKAppService.appid);
			obj.put("username", WancmsSDKAppService.userinfo.username);
			obj.put("phone", phone);
			obj.put("yzm", yzm);
			obj.put("password", password);

			InputStream is = doRequest("https://sdk.example/Sdkapi2/user/phoneBinding", obj.toString());
			String s = unzip(is);
			if (s != null) {
				JSONObject json = new JSONObject(s);
				result.parseidentify(json);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 上传设备数据并获取盒子设置
	 */
	public ResultCode getBoxSetting(String s) {
		InputStream in = doRequest("https://sdk.example/Sdkapi2/login/uploadDeviceData", s);
		ResultCode result = new ResultCode();
		try {
			String str = unzip(in);
			if (str != null) {
				JSONObject json = new JSONObject(str);
				result.parseLogoJson(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 修改绑定
	 */
	public ResultCode getCancelBindingUrl(String yzm, String uid, String imei) {
		// The key is spelled imie, not imei. The value sent under it is the imei argument.
		ResultCode result = new ResultCode();

		try {
			JSONObject obj = new JSONObject();
			obj.put("uid", uid);
			obj.put("yzm", yzm);
			obj.put("imie", imei);

			// The endpoint URL comes from UConstants.getchangeBinding.
			InputStream is = doRequest(UConstants.getchangeBinding, obj.toString());
			String s = unzip(is);
			if (s != null) {
				JSONObject json = new JSONObject(s);
				result.regJson(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * 设置用户姓名
	 */
	public ResultCode getChangeNameUrl(String username, String name) {
		// Takes username as an argument instead of reading userinfo, so it works before a user is
		// logged in as long as appid is set.
		ResultCode result = new ResultCode();

		try {
			JSONObject obj = new JSONObject();
			obj.put("appid", WancmsSDKAppService.appid);
			obj.put("username", username);
			obj.put("name", name);

			InputStream is = doRequest("https://sdk.example/Sdkapi2/user/setName", obj.toString());
			String s = unzip(is);
			if (s != null) {
				JSONObject json = new JSONObject(s);
				result.parseidentify(json);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 获取支付方式
	 */
	public List<ChannelMessage> getChannelMsg(String out_trade_no) {
		// Payment channels for an order. Returns null when there is no reply, when data is
		// missing, or when any entry fails to parse.
		JSONObject obj;
		try {
			obj = new JSONObject();
			obj.put("z", out_trade_no);

			InputStream is = doRequest("https://sdk.example/Sdkapi2/pay2/getnewPayWay", obj.toString());
			String s = unzip(is);
			if (s == null)
				return null;
			// In debug builds the decoded JSON is logged before parsing.
			if (UConstants.isdebug)
				Logger.msg("支付渠道返回json=" + s);
			JSONObject json = new JSONObject(s);
			JSONArray array = json.getJSONArray("data");
			List<ChannelMessage> list = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj2 = array.getJSONObject(i);
				// isNull is true for both a missing key and JSON null. Such entries become 0 for z
				// and "" for c and b instead of failing the whole list.
				ChannelMessage message = new ChannelMessage(obj2.isNull("z") ? 0 : obj2.getInt("z"),
						obj2.isNull("c") ? "" : obj2.getString("c"), obj2.isNull("b") ? "" : obj2.getString("b"));
				list.add(message);
			}
			// Logged whenever parsing succeeds, even when the list is empty.
			Logger.msg("WancmsSDKAppService:::获取到的支付类型不为null");

			return list;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取卡密
	 */
	public ResultCode getDetailsCodeUrl(String cid, String gid) {
		// Codes for a coupon or gift identified by cid and gid. The reply is read with
		// parseLogoJson, the parser getBoxSetting also uses.
		ResultCode result = new ResultCode();

		try {
			JSONObject obj = new JSONObject();
			obj.put("appid", WancmsSDKAppService.appid);
			obj.put("cid", cid);
			obj.put("gid", gid);
			obj.put("username", WancmsSDKAppService.userinfo.username);

			InputStream is = doRequest("https://sdk.example/Sdkapi2/Sdkuser/getCodes", obj.toString());
			String s = unzip(is);
			if (s != null) {
				JSONObject json = new JSONObject(s);
				result.parseLogoJson(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 获取游戏详情
	 */
	public ResultCode getGameDetail(String s) {
		// Game details for the request string s, read with parseGameDetailJson.
		InputStream in = doRequest("https://sdk.example/Sdkapi2/phone/gameDetails", s);
		ResultCode result = new ResultCode();
		try {
			String str = unzip(in);
			if (str != null) {
				JSONObject json = new JSONObject(str);
				result.parseGameDetailJson(json);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取礼包数据
	 */
	public ResultCode getGift(String s) {
		// The gift list reply is read with parseUserInfoJson, the same parser used by getUserInfo,
		// getServiceInfo and getActivityData.
		InputStream in = doRequest("https://sdk.example/Sdkapi2/Sdkuser/sdkgiftlist", s);
		ResultCode result = new ResultCode();
		try {
			String str = unzip(in);
			if (str != null) {
				JSONObject json = new JSONObject(str);
				result.parseUserInfoJson(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取验证码
	 */
	public ResultCode getIdentifyCode(String s) {
		// The login verification-code endpoint. getYzm calls a different path and uses a different
		// parser.
		InputStream in = doRequest("https://sdk.example/Sdkapi2/login/yzm", s);
		ResultCode result = new ResultCode();
		try {
			String str = unzip(in);
			if (str != null) {
				JSONObject json = new JSONObject(str);
				result.regJson(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取系统消息
	 */
	public ResultCode getMessage(String s) {
		// System messages from the UConstants.getSystemMessage URL, parsed as code/data/msg.
		InputStream in = doRequest(UConstants.getSystemMessage, s);
		ResultCode result = new ResultCode();
		try {
			String str = unzip(in);
			if (str != null) {
				JSONObject json = new JSONObject(str);
				result.parseCodeDataMsgJson(json);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取公告
	 */
	public ResultCode getNoticeBoard(String s) {
		// Notice-board reply, read with parseNoticeBoardJson, which searchOrderByUsername also
		// uses.
		InputStream in = doRequest("https://sdk.example/Sdkapi2/Sdkmsg/getmsg", s);
		ResultCode result = new ResultCode();
		try {
			String str = unzip(in);
			if (str != null) {
				JSONObject json = new JSONObject(str);
				result.parseNoticeBoardJson(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取盒子支付渠道信息
	 */
	public List<ChannelMessage> getPtbChannel(String str) {
		// Builds the same ChannelMessage list as getChannelMsg, keyed by channel name instead of
		// order number. Failures return null in the same ways.
		JSONObject obj;
		try {
			obj = new JSONObject();
			// The argument is sent under cpsName, with a capital N, unlike the cpsname key other
			// methods use.
			obj.put("cpsName", str);

			InputStream is = doRequest("https://sdk.example/Sdkapi2/BoxSets/getAnPayWay", obj.toString());
			String s = unzip(is);
			if (s == null)
				return null;
			JSONObject json = new JSONObject(s);
			JSONArray array = json.getJSONArray("data");
			List<ChannelMessage> list = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj2 = array.getJSONObject(i);
				ChannelMessage message = new ChannelMessage(obj2.isNull("z") ? 0 : obj2.getInt("z"),
						obj2.isNull("c") ? "" : obj2.getString("c"), obj2.isNull("b") ? "" : obj2.getString("b"));
				list.add(message);
			}
			Logger.msg("WancmsSDKAppService:::获取到的支付类型不为null");

			return list;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取客服信息
	 */
	public ResultCode getServiceInfo(String s) {
		// Customer-service info, read with parseUserInfoJson.
		InputStream in = doRequest("https://sdk.example/Sdkapi2/Sdkuser/about", s);
		ResultCode result = new ResultCode();
		try {
			String str = unzip(in);
			if (str != null) {
				JSONObject json = new JSONObject(str);
				result.parseUserInfoJson(json);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 获取用户信息
	 */
	public ResultCode getUserInfo(String s) {
		// User profile for the request string s. The reply is parsed but userinfo is not updated
		// here.
		InputStream in = doRequest("https://sdk.example/Sdkapi2/Sdkuser/sdkUsers", s);
		ResultCode result = new ResultCode();
		try {
			String str = unzip(in);
			if (str != null) {
				JSONObject o = new JSONObject(str);
				result.parseUserInfoJson(o);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取版本信息
	 */
	public ResultCode getVersionCode(String s) {
		// The version-check reply is read with parseidentify.
		InputStream in = doRequest("https://sdk.example/Sdkapi2/Updatevc/versionCode", s);
		ResultCode result = new ResultCode();
		try {
			String str = unzip(in);
			if (str != null) {
				JSONObject json = new JSONObject(str);
				result.parseidentify(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取优惠券
	 */
	public ResultCode getVoucher(String username, String cid, String imei) {
		// Claims a coupon. Like the other methods that start with a null result, it returns null
		// on a missing reply or a parse error.
		ResultCode result = null;

		try {
			JSONObject obj = new JSONObject();
			obj.put("username", username);
			obj.put("cid", cid);
			obj.put("imei", imei);

			InputStream is = doRequest("https://sdk.example/Sdkapi2/Coupon/getcoupon", obj.toString());
			String s = unzip(is);
			if (s == null)
				return null;
			JSONObject json = new JSONObject(s);

			result = new ResultCode();
			result.parseCodeDataMsgJson(json);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 获取验证码
	 */
	public ResultCode getYzm(String s) {
		// Reply read with parseVisitorBindingJson.
		InputStream in = doRequest("https://sdk.example/Sdkapi2/user/yzm", s);
		ResultCode result = new ResultCode();
		try {
			String str = unzip(in);
			if (str != null) {
				JSONObject json = new JSONObject(str);
				result.parseVisitorBindingJson(json);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取所有小号
	 */
	public ResultCode gettrumpet(String s) {
		// All secondary accounts. The reply uses the same parser as addtrumpet, so both yield the
		// same structure.
		InputStream in = doRequest("https://sdk.example/Sdkapi2/login/xiaohao", s);
		ResultCode result = new ResultCode();
		try {
			String str = unzip(in);
			if (str != null) {
				JSONObject json = new JSONObject(str);
				result.parseTrumpetJson(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * 实名验证
	 */
	public ResultCode identify(String s) {
		// Real-name check. The reply is read with parseIdCheckJson, which setTime also uses.
		InputStream in = doRequest("https://sdk.example/Sdkapi2/login/idcheck2", s);
		ResultCode result = new ResultCode();
		try {
			String str = unzip(in);
			if (str != null) {
				JSONObject json = new JSONObject(str);
				result.parseIdCheckJson(json);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * 认证登录
	 */
	public ResultCode insertLogin(String s) {
		// login, register, mobileRegister and this method all parse with parseLoginJson. Callers
		// can treat their results alike and differ only in endpoint.
		InputStream in = doRequest("https://sdk.example/Sdkapi2/LoginTwo/authorized_login3", s);
		ResultCode result = new ResultCode();
		try {
			String str = unzip(in);
			if (str != null) {
				JSONObject json = new JSONObject(str);
				result.parseLoginJson(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 登录
	 */
	public ResultCode login(String s) {
		// Plain login with a caller-built request string.
		InputStream in = doRequest("https://sdk.example/Sdkapi2/LoginTwo/dologin2", s);
		ResultCode result = new ResultCode();
		try {
			String str = unzip(in);
			if (str != null) {
				JSONObject json = new JSONObject(str);
				result.parseLoginJson(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 手机号登录
	 */
	public ResultCode mobileRegister(String s) {
		// Phone-number login. The reply is parsed like the other login calls.
		InputStream in = doRequest("https://sdk.example/Sdkapi2/OneKeyLogin2/phonelogin", s);
		ResultCode result = new ResultCode();
		try {
			String str = unzip(in);
			if (str != null) {
				JSONObject json = new JSONObject(str);
				result.parseLoginJson(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取折扣
	 */
	public ResultCode payDiscount() {
		// Discount lookup for the logged-in user, game and channel. userinfo must be non-null.
		ResultCode result = new ResultCode();

		try {
			JSONObject obj = new JSONObject();
			// The key letters here mean username, game id and channel. The same letters mean order
			// fields in the payment methods.
			obj.put("z", WancmsSDKAppService.userinfo.username);
			obj.put("b", WancmsSDKAppService.gameid);
			obj.put("c", WancmsSDKAppService.agentid);

			InputStream is = doRequest("https://sdk.example/Sdkapi2/pay/getDiscount", obj.toString());
			String s = unzip(is);
			if (s != null) {
				JSONObject json = new JSONObject(s);
				result.parseDiscountJson(json);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;

	}

	/**
	 * 支付宝H5支付
	 */
	public ResultCode ptbAlipayH5(String out_trade_no, double totalFee, String subject, String uid,

			String paybule, String body, String imei, String webname, String payerName) {
		// Same body layout as alipayOfficialOff, sent to UConstants.ptb_alipay_h5_url. The result
		// stays null on any failure.
		ResultCode result = null;

		try {
			JSONObject obj = new JSONObject();
			obj.put("z", out_trade_no);
			obj.put("b", totalFee);
			obj.put("c", subject);
			obj.put("os", "an");
			obj.put("h", imei);
			obj.put("x", paybule);
			obj.put("j", body);
			obj.put("k", uid);
			obj.put("l", webname);
			obj.put("imei", payerName);

			InputStream is = doRequest(UConstants.ptb_alipay_h5_url, obj.toString());
			String s = unzip(is);
			if (s == null)
				return null;
			JSONObject json = new JSONObject(s);

			result = new ResultCode();
			result.parseCodeDataMsgJson(json);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 读取系统消息
	 */
	public ResultCode readMessage(String id) {
		// Marks a system message as read for the logged-in user. The reply is read with
		// parseCodeMsgJson, which expects no data part.
		ResultCode result = new ResultCode();
		try {
			JSONObject obj = new JSONObject();
			obj.put("id", id);
			obj.put("appid", WancmsSDKAppService.appid);
			obj.put("username", WancmsSDKAppService.userinfo.username);

			InputStream in = doRequest(UConstants.readSystemMessage, obj.toString());
			String str = unzip(in);
			if (str != null) {
				JSONObject json = new JSONObject(str);
				result.parseCodeMsgJson(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 返利币支付接口
	 */
	public ResultCode rebateCoinPay(String out_trade_no, double totalFee, String subject, String body, String payuid,
			String paybule, String edition, String av, String payerName, String productId, String callbackUrl,
			String remark, String discountinfo, String mCallbackUrl, double payPrice) {
		// Same layout as chargeDZQ without a coupon id. The reply is read with parseAlipayJson
		// instead of parseTTBJson.
		ResultCode result = new ResultCode();

		try {
			JSONObject obj = new JSONObject();
			obj.put("z", out_trade_no);
			obj.put("b", totalFee);
			obj.put("p", payPrice);
			obj.put("c", subject);
			obj.put("d", body);
			obj.put("e", payuid);
			obj.put("f", paybule);
			obj.put("tr", edition);
			obj.put("x", av);
			obj.put("h", payerName);
			obj.put("j", productId);
			obj.put("k", callbackUrl);
			obj.put("l", remark);
			obj.put("y", discountinfo);
			obj.put("fcallbackurl", mCallbackUrl);

			InputStream is = doRequest("https://sdk.example/Sdkapi2/NewFlb/flbpay", obj.toString());
			String s = unzip(is);
			if (s != null) {
				JSONObject json = new JSONObject(s);
				result.parseAlipayJson(json);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;

	}

	/**
	 * 注册
	 */
	public ResultCode register(String s) {
		// Registration through the one-key-login endpoint, with a caller-built body.
		InputStream in = doRequest("https://sdk.example/Sdkapi2/OneKeyLogin2/register", s);
		ResultCode result = new ResultCode();
		try {
			String str = unzip(in);
			if (str != null) {
				JSONObject json = new JSONObject(str);
				result.parseLoginJson(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 用户保存登录退出游戏时间
	 */
	public ResultCode saveLoginOutTime(String username, long timestamp, String loginType, String todayIsOutTime) {

		// The body is built in its own try, so a failed put still lets the request go out with
		// whichever fields were added.
		JSONObject obj = new JSONObject();
		try {
			// 账号
			obj.put("username", username);

			// 登录或者退出时间时间戳
			obj.put("timestamp", timestamp);
			// 登录类型及是否当天退出
			obj.put("login_type", loginType);
			// Sent as the string the caller passes. No conversion is done here.
			obj.put("today_is_out_time", todayIsOutTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// timestamp is sent as a JSON number. Its unit is whatever the caller supplies.
		InputStream in = doRequest("https://sdk.example/Sdkapi2/computateTime/saveUserLoginOrOutTime",
				obj.toString());
		ResultCode result = new ResultCode();
		try {
			String str = unzip(in);
			if (str != null) {
				JSONObject json = new JSONObject(str);
				result.parseCodeMsgJson(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Paged order history. Unlike MyDeduction, page is sent as a JSON number under d.
	 */
	public ResultCode searchOrderByUsername(String username, String cpsName, String gameId, int page) {
		ResultCode result = new ResultCode();

		try {
			JSONObject obj = new JSONObject();
			obj.put("z", username);
			obj.put("c", cpsName);
			obj.put("b", gameId);
			obj.put("d", page);

			InputStream is = doRequest("https://sdk.example/Sdkapi2/pay/payRecords", obj.toString());
			String s = unzip(is);
			if (s != null) {
				JSONObject json = new JSONObject(s);
				// The reply is read with the notice-board parser, so the result holds the same
				// structure as getNoticeBoard.
				result.parseNoticeBoardJson(json);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 角色数据上报
	 */
	public JSONObject setRoleDate(String roleId, String roleName, String roleLevel, String serverId,
			String serverName, JSONObject mCallbackUrl) {
		// Returns the decoded reply as a raw JSONObject instead of a ResultCode. It is null when
		// the reply is missing or is not valid JSON.
		JSONObject jsonobject = null;
		try {
			JSONObject obj = new JSONObject();
			obj.put("z", WancmsSDKAppService.userinfo.username);
			obj.put("b", WancmsSDKAppService.gameid);
			obj.put("c", roleId);
			obj.put("d", roleName);
			obj.put("e", roleLevel);
			obj.put("f", serverId);
			obj.put("x", serverName);
			// Reads device identifiers from WancmsSDKAppService.dm, so dm must be initialised as
			// well as userinfo.
			obj.put("deviceType", WancmsSDKAppService.dm.deviceType);
			obj.put("cpsname", WancmsSDKAppService.agentid);
			obj.put("imei", WancmsSDKAppService.dm.imei);
			obj.put("ANDROIDID", WancmsSDKAppService.dm.ANDROIDID);
			obj.put("OAID", WancmsSDKAppService.dm.OAID);
			// length counts keys, so an empty JSONObject is left out just like null. When present,
			// it is sent as its JSON text under h.
			if (mCallbackUrl != null && mCallbackUrl.length() > 0) {
				obj.put("h", mCallbackUrl.toString());
			}
			obj.put("i", WancmsSDKAppService.appid);
			InputStream in = doRequest("https://sdk.example/Sdkapi2/user/setRole", obj.toString());
			String s = unzip(in);
			if (s == null)
				return null;
			jsonobject = new JSONObject(s);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return jsonobject;
	}

	/**
	 * Reports the logged-in user and game under keys n and g. The reply is read with the real-name
	 * check parser.
	 */
	public ResultCode setTime() {
		ResultCode result = new ResultCode();
		try {
			JSONObject obj = new JSONObject();
			obj.put("n", WancmsSDKAppService.userinfo.username);
			obj.put("g", WancmsSDKAppService.gameid);

			InputStream is = doRequest("https://sdk.example/Sdkapi2/LoginTwo/setTime", obj.toString());
			String s = unzip(is);
			if (s != null) {
				JSONObject json = new JSONObject(s);
				result.parseIdCheckJson(json);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Reply read with parseTTBTwoJson, the same parser as forgetPwd.
	 */
	public ResultCode simulatorSwitch(String s) {
		InputStream in = doRequest("https://sdk.example/Sdkapi2/SdkSets/simulatorSwitch", s);
		ResultCode result = new ResultCode();
		try {
			String str = unzip(in);
			if (str != null) {
				JSONObject json = new JSONObject(str);
				result.parseTTBTwoJson(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 平台币 微信H5支付
	 */
	public ResultCode ptbWxH5(String out_trade_no, double totalFee, String subject, String clientIp, String appKey,
			String deviceInfo, String productId, String remark, String payerName) {
		// Platform-coin WeChat H5 order. It uses the null-on-failure pattern, and productId and
		// clientIp are sent under h and k.
		ResultCode result = null;

		try {
			JSONObject obj = new JSONObject();
			obj.put("z", out_trade_no);
			obj.put("b", totalFee);
			obj.put("c", subject);
			obj.put("os", "an");
			obj.put("h", productId);
			obj.put("x", appKey);
			obj.put("j", deviceInfo);
			obj.put("k", clientIp);
			obj.put("l", remark);
			obj.put("imei", payerName);

			// Endpoint from UConstants.wx_h5.
			InputStream is = doRequest(UConstants.wx_h5, obj.toString());
			String s = unzip(is);
			if (s == null)
				return null;
			JSONObject json = new JSONObject(s);
			result = new ResultCode();
			result.parseCodeDataMsgJson(json);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 微信H5支付
	 */
	public ResultCode wxH5Pay(String out_trade_no, double totalFee, String xx, String payPrice, String subject,
			String body, String payuid, String paybule, String edition, String payerName, String av, String productId,
			String callbackUrl, String remark, String goodsName, String couponid) {
		// xx and payPrice are sent as strings under c and d. goodsName goes under p, so the key
		// letters do not line up with chargeTTB's.
		ResultCode result = new ResultCode();

		try {
			JSONObject obj = new JSONObject();
			obj.put("z", out_trade_no);
			obj.put("b", totalFee);
			obj.put("c", xx);
			obj.put("d", payPrice);
			obj.put("e", subject);
			obj.put("f", body);
			obj.put("os","an");
			obj.put("x", payuid);
			obj.put("xx", productId);
			obj.put("y", callbackUrl);
			obj.put("h", paybule);
			obj.put("j", edition);
			obj.put("k", payerName);
			obj.put("l", av);
			obj.put("tr", WancmsSDKAppService.userinfo.trumpetusername);
			obj.put("n", remark);
			obj.put("p", goodsName);
			obj.put("cid", couponid);
			InputStream in = doRequest("https://sdk.example/Sdkapi2/Wxh5CouponTwo/h5pay", obj.toString());
			String str = unzip(in);
			if (str != null) {
				JSONObject json = new JSONObject(str);
				// This is the only method that reads its reply with parseOfficialJson.
				result.parseOfficialJson(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;

	}
}
