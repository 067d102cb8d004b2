/*
 * Bridges the game to the UC game SDK and the Bolo payment SDK. It initializes both, runs the UC
 * login, reports the server and role, and sends each recharge either to UC payment or to a
 * server-issued Bolo order. A successful login stores the UC sid as token and open id, hands them
 * to native code on the GL thread, and asks the game server for the account id that Bolo orders
 * need. Recharge parameters land in shared fields; Bolo's pay check, a channel lookup and an order
 * request then run across callbacks and background threads, each step posting a numbered message
 * to mHandler.
 */
package com.zalrilin.qile.sgqytf.a.a.uc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.dorteno.mobile.bolo.Bolo;
import com.dorteno.mobile.bolo.OnBoloResultListener;
import com.zalrilin.qile.BaseKot;
import com.zalrilin.qile.JniHelper;
import com.zalrilin.qile.PlatfomSDKInterface;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reached through getInstance. The fields below hold the latest role and recharge data, which the
 * asynchronous payment steps read instead of taking them as arguments.
 */
public class PlatformSDK extends PlatfomSDKInterface {
	public static final String platform_Tag = "kot_coco_java_platform";

	private static PlatformSDK m_PlatformSDK = null;

	/**
	 * Recharge price from STORE_PRICE. ucSdkPay parses it as a float, and message 4 parses it as
	 * an int and multiplies it by 100, so "6" becomes 600.
	 */
	private String m_money;
	private String m_channel;
	private String m_serviceName;
	private String m_serviceId;
	private String m_roleName;
	private String m_roleId;
	private String m_roleLevel;
	private String m_storeName;
	/**
	 * Order id returned by the pay server. It is set before message 4 is sent and read by that
	 * message's Bolo.pay call.
	 */
	private String m_order;

	/**
	 * UC session id from the last successful login, also sent as openid in the login verification
	 * request.
	 */
	private String sid;
	/**
	 * Passed to initSDK, and adds istest=test to the login verification URL.
	 */
	private boolean DEBUG = false; // 是否开启调试模式

	private int gameId = 0; // 生产环境设置为实际的游戏ID
	private int cpId = 0; // 生产环境设置为实际的CPID

	/**
	 * Value given to SDKShowLogin, handed back to native code each time login info is saved.
	 */
	boolean m_autoLogin;
	/**
	 * Splash activity from SDKSplashInit. It is finished when the player chooses exit, so exit
	 * relies on SDKSplashInit having run.
	 */
	Activity splash;

	private String m_notity = "http://pay.example:8090/service/confirm/uc";
	private String m_notity_bolo = "http://pay.example:8090/service/confirm/bolo";

	/**
	 * Account id from the login verification response. boloPay refuses to order while it is null,
	 * empty or the text "null".
	 */
	private String m_userID;

	/**
	 * Attach string from the order response, passed unchanged to Bolo.pay.
	 */
	private String m_attach = "";
	/**
	 * Last code from Bolo's pay check. -304 sends the recharge straight to UC payment.
	 */
	private int PAYCODE = 0;

	private static String BOLO_APPID = "YOUR_BOLO_APPID";

	/**
	 * Private, so getInstance is the only way in. Starts with an empty token, timestamp and open
	 * id, as after a logout.
	 */
	private PlatformSDK() {
		sdkToken = "";
		sdkTimeStamp = "";
		sdkOpen_id = "";
	}

	/** Get The Java Platform Manager */
	public static PlatformSDK getInstance() {
		// Creates the instance on first call. Because that call also builds mHandler, the handler
		// binds to the calling thread's Looper.
		if (m_PlatformSDK == null)
			m_PlatformSDK = new PlatformSDK();
		return m_PlatformSDK;
	}

	public static boolean userSDK() {
		return true;
	}

	@Override
	public void SDKSplashInit(Activity act) {
		super.SDKSplashInit(act);
		splash = act;

		try {
			// The server id stays 0 here; the chosen server id is reported later as zoneId by
			// ucSdkSubmitExtendData.
			GameParamInfo gpi = new GameParamInfo();
			gpi.setCpId(cpId); // 设置CPID
			gpi.setGameId(gameId); // 设置游戏ID
			gpi.setServerId(0); // 设置服务器ID
			gpi.setFeatureSwitch(new FeatureSwitch(true, false));// 构建游戏配置信息
			UCGameSDK.defaultSDK().setOrientation(UCOrientation.LANDSCAPE);// 设置横屏
			UCGameSDK.defaultSDK().setLoginUISwitch(UCLoginFaceType.USE_WIDGET);

			// Initialization answers asynchronously. Only code 0 moves on, by starting
			// VersionController from the splash activity; any other code just logs.
			UCGameSDK.defaultSDK().initSDK(act, UCLogLevel.DEBUG, DEBUG, gpi,
					new UCCallbackListener<String>() {
						@Override
						public void callback(int code, String msg) {
							Log.e("UCGameSDK", "UCGameSDK初始化接口返回数据 msg:" + msg
									+ ",code:" + code + ",debug:" + DEBUG + "\n");
							Log.i("splash", "SDK初始化code = " + code + " ,msg = "
									+ msg + " ,DEBUG = " + DEBUG);
							switch (code) {
							case 0:
								Log.i("splash", "SDK初始化成功");

								Intent intent = new Intent(act, VersionController.class);
								act.startActivity(intent);

								break;
							default:
								Log.i("splash", "SDK初始化失败");
								break;
							}
						}
					});
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void SDKinit() {
		try {
			// Logout listener: 0 removes the float button and returns to the login page, -2 logs
			// out of UC, and -10 re-runs this whole method, which also registers Bolo again.
			UCGameSDK.defaultSDK().setLogoutNotifyListener(
					new UCCallbackListener<String>() {
						@Override
						public void callback(int statuscode, String msg) {
							String s = "游戏接收到用户退出通知。" + msg + statuscode;
							Log.e("UCGameSDK", s);
							if (statuscode == -10) {
								SDKinit();
							}
							if (statuscode == 0) {
								ucSdkDestoryFloatButton();
								returnLoginPage();
							}
							if (statuscode == -2) {
								ucSdkLogout();
							}
						}
					});
		} catch (UCCallbackListenerNullException e1) {
		}

		// Bolo is registered against BaseKot.static_BaseKot, so that activity must exist before
		// SDKinit runs.
		Bolo.register(BaseKot.static_BaseKot, BOLO_APPID);
		Bolo.setOnResultListener(new OnBoloResultListener() {

			@Override
			public void onLogined(int code, String openid, String token,
					String userName) {
				Log.i(platform_Tag, "bolo SDK登录回调");
			}

			@Override
			public void onPayChecked(int code) {
				Log.i(platform_Tag, "bolo SDK支付状态回调");
				PAYCODE = code;
				Log.i(platform_Tag, "bolo SDK支付状态方式码为PAYCODE = " + PAYCODE);
				if (PAYCODE == -304) {
					Log.i(platform_Tag, "bolo SDK支付状态方式码为PAYCODE = " + PAYCODE
							+ ",调用uc支付");
					mHandler.sendEmptyMessage(3);
				} else {
					Log.i(platform_Tag, "bolo SDK支付状态方式码为PAYCODE = " + PAYCODE
							+ ",调用bolo支付");
					payWay();
				}
			}

			@Override
			public void onPayed(int code, String orderid, String boloid,
					int money, String paychannel, String attach) {
				Log.i(platform_Tag, "bolo SDK支付回调" + "code = " + code
						+ " ,orderid = " + orderid + " ,bolo_orderid = "
						+ boloid + " ,money = " + money
						+ " ,param = " + paychannel + " ,reason = "
						+ attach);
			}

		});
	}

	/** 删除uc悬浮按钮 */
	private void ucSdkDestoryFloatButton() {
		// Posted to the UI thread, so the removal happens after this method returns.
		BaseKot.static_BaseKot.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UCGameSDK.defaultSDK().destoryFloatButton(
						BaseKot.static_BaseKot);
			}
		});
	}

	/** SDK注销 */
	private void ucSdkLogout() {
		try {
			UCGameSDK.defaultSDK().logout();
		} catch (UCCallbackListenerNullException e) {
		}
	}

	@Override
	public void changeAccount() {
		// Logs out of UC first, then clears the login fields and sends native code back to its
		// login screen.
		super.changeAccount();
		ucSdkLogout();
		returnLoginPage();
	}

	/** 返回初始界面 */
	public void returnLoginPage() {
		// Clearing first means the saveLoginInfo call below stores empty values.
		sdkToken = "";
		sdkTimeStamp = "";
		sdkOpen_id = "";
		Log.i(platform_Tag, "返回页面参数sdkToken = " + sdkToken + " ,sdkTimeStamp = "
				+ sdkTimeStamp + " ,sdkOpen_id = " + sdkOpen_id);
		// JniHelper calls run on the GL thread. The Runnable reads the fields when it runs, after
		// they have been cleared.
		BaseKot.static_BaseKot.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				JniHelper.returnLogin();
				JniHelper.saveLoginInfo(sdkOpen_id, sdkToken, sdkTimeStamp,
						m_autoLogin);
			}
		});
	}

	@Override
	public void SDKShowLogin(boolean autoLogin) {
		// Kept so later saveLoginInfo calls can pass it back.
		m_autoLogin = autoLogin;

		boolean gameAccountEnable = false;
		try {
			if (!gameAccountEnable) {
				// The result arrives in loginCallbackListener.
				UCGameSDK.defaultSDK().login(BaseKot.static_BaseKot,
						loginCallbackListener);
			}
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		}

	}

	/** 创建悬浮按钮 */
	private void ucSdkCreateFloatButton() {

		// Created on the UI thread; the callback only logs.
		BaseKot.static_BaseKot.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					UCGameSDK.defaultSDK().createFloatButton(
							BaseKot.static_BaseKot,
							new UCCallbackListener<String>() {
								@Override
								public void callback(int statuscode, String data) {
									Log.d("SelectServerActivity`floatButton Callback",
											"statusCode == " + statuscode
													+ "  data == " + data);
								}
							});
				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				} catch (UCFloatButtonCreateException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** 显示悬浮窗 */
	private void ucSdkShowFloatButton() {
		// Posted right after the creation runnable, so on the same UI queue it runs after the
		// button has been created.
		BaseKot.static_BaseKot.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					UCGameSDK.defaultSDK().showFloatButton(
							BaseKot.static_BaseKot, 100, 50, true);
				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void rechargeFixedGem(String allParamsStr) {
		try {
			// A missing key makes getString throw and shows the parse-error toast. Fields assigned
			// before that key stay overwritten.
			JSONObject jsonObject = getAllParamsFormStr(allParamsStr);
			{// for check
				Iterator<String> keyIter = jsonObject.keys();
				while (keyIter.hasNext()) {
					String key = keyIter.next();
					Log.i(platform_Tag, "rechargeFixedGem -> params -> " + key
							+ " : " + (jsonObject.getString(key)));
				}
			}

			// These fields are read later by ucSdkPay, boloPay and message 4, because payment
			// continues asynchronously after Bolo.payCheck below returns.
			m_money = jsonObject.getString("STORE_PRICE");
			m_channel = jsonObject.getString("CHANNEL");
			m_serviceId = jsonObject.getString("SERVER_ID");
			m_roleName = jsonObject.getString("ROLE_NAME");
			m_roleId = jsonObject.getString("PLAYER_ID");
			m_roleLevel = jsonObject.getString("PLAYER_LV");
			m_storeName = jsonObject.getString("STORE_NAME");

			Log.i(platform_Tag, "充值rechargeFixedGem参数m_money = " + m_money + " ,m_channel = "
					+ m_channel + " ,m_serviceName = " + m_serviceName
					+ " ,m_serviceId = " + m_serviceId + " ,m_roleName = "
					+ m_roleName + " ,m_roleId = " + m_roleId + " ,m_roleLevel = "
					+ m_roleLevel + " ,m_storeName = " + m_storeName);

			// bolo支付状态
			Bolo.payCheck();

		} catch (Exception e) {
			Toast.makeText(BaseKot.static_BaseKot, "充值接口解析数据异常",
					Toast.LENGTH_LONG).show();
		}
	}

	public void boloPay(final String pay_channelkey) {

		Log.i(platform_Tag, "调用bolo充值" + "amount = " + m_money
				+ " ,server_id = " + m_serviceId + " ,channel = " + pay_channelkey
				+ " ,openid = " + m_userID);
		// An account id from login verification is required; without one, only a toast is shown.
		if (m_userID != null && !m_userID.equals("")
				&& !m_userID.equals("null")) {

			// The dialog is shown on the calling thread (mHandler's) and dismissed by
			// showPayResponseResult.
			startWaiting();
			// The network request runs off the handler thread; its outcome comes back as message
			// 4.
			new Thread(new Runnable() {

				@Override
				public void run() {
					msgPayEntity("http://pay.example:8090/service/pay/bolo", pay_channelkey);
				}

			}).start();
		} else {

			makeText("用户信息过期,请重新登录");
		}
	}

	public void payWay() {

		// Looks up the payment way for m_channel on a background thread. Empty bodies, unknown
		// values and exceptions fall back to message 3. A response code other than 200 posts no
		// message, so the recharge goes no further.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String activationURL = String
							.format("http://pay.example/qile/server/recharge_way.php?channel_id=%s",
									m_channel);
					Log.i(platform_Tag, "完整获取充值方式链接 = " + activationURL);
					URL url = new URL(activationURL);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setConnectTimeout(5 * 1000);
					conn.setRequestMethod("GET");

					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream inStream = conn.getInputStream();
						byte[] data = read(inStream);

						String strData = new String(data);
						Log.i(platform_Tag, "访问充值方式链接反回数据strData = " + strData);

						if (strData != null && !strData.equals("")
								&& !strData.equals("null")) {
							// Only the first array element is used: its sign picks the way, and
							// pay_channel_key goes to boloPay. For example,
							// [{"sign":"bolo","pay_channel_key":"k1"}] posts message 2 with "k1".
							JSONArray jsonArray = new JSONArray(strData);
							JSONObject json = jsonArray.getJSONObject(0);

							if (json.length() > 0) {

								String payWay = json.getString("sign");
								String pay_channelkey = json
										.getString("pay_channel_key");

								Log.i(platform_Tag, "充值方式返回数据payWay = " + payWay
										+ " ,pay_channelkey = " + pay_channelkey);

								if (payWay.equals("bolo")) {
									Log.i(platform_Tag,
											"访问充值方式链接反回充值方式为bolo,使用bolo充值");

									Message msg = new Message();
									msg.what = 2;
									msg.obj = pay_channelkey;
									mHandler.sendMessage(msg);

								} else if (payWay.equals("tencent")) {
									Log.i(platform_Tag,
											"访问充值方式链接反回充值方式为uc,使用uc充值");
									mHandler.sendEmptyMessage(3);
								} else {
									Log.i(platform_Tag,
											"访问充值方式链接反回充值方式错误,默认使用uc充值");
									mHandler.sendEmptyMessage(3);
								}
							} else {
								Log.i(platform_Tag, "获取充值方式异常,,默认使用uc充值");
								mHandler.sendEmptyMessage(3);
							}
						} else {
							Log.i(platform_Tag, "访问充值方式链接反回数据strData为空,默认使用uc充值");

							mHandler.sendEmptyMessage(3);
						}
					}
				} catch (Exception e) {
					Log.i(platform_Tag, "获取充值方式异常,,默认使用uc充值");

					mHandler.sendEmptyMessage(3);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Reads until -1 in 1024-byte chunks, then closes the stream. A 2500-byte body, for example,
	 * is read as 1024, 1024 and 452 bytes. On an exception it logs and returns the bytes read so
	 * far.
	 */
	public byte[] read(InputStream inStream) throws Exception {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		try {
			int len = 0;
			byte[] buffer = new byte[1024];
			while ((len = inStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, len);
			}
			inStream.close();
			outputStream.close();
		} catch (Exception e) {
			System.out.println(" --- kot push.notifyPushMsg exception");
			e.printStackTrace();
		}
		return outputStream.toByteArray();
	}

	/** sdk充值 */
	private void ucSdkPay() {
		// Custom info joins server id, channel and open id with underscores, so "3", "a" and "xyz"
		// give "3_a_xyz".
		PaymentInfo pInfo = new PaymentInfo();
		pInfo.setCustomInfo(m_serviceId + "_" + m_channel + "_" + sdkOpen_id);
		pInfo.setServerId(0);
		pInfo.setRoleId(m_roleId);
		pInfo.setRoleName(m_roleName);
		pInfo.setGrade(m_roleLevel);
		pInfo.setNotifyUrl(m_notity);
		// m_money must parse as a float, and the log below parses m_serviceId as an int. A
		// non-numeric value throws out of this method before pay is called.
		pInfo.setAmount(Float.parseFloat(m_money));

		Log.i(platform_Tag, "充值SDK参数setAmount = " + Float.parseFloat(m_money)
				+ " ,m_channel = " + m_channel + " ,m_serviceName = "
				+ m_serviceName + " ,setServerId = "
				+ Integer.parseInt(m_serviceId) + " ,setRoleName = " + m_roleName
				+ " ,setRoleId = " + m_roleId + " ,setGrade = " + m_roleLevel);
		try {
			// The outcome arrives in payResultListener.
			UCGameSDK.defaultSDK().pay(BaseKot.static_BaseKot, pInfo, payResultListener);
		} catch (UCCallbackListenerNullException e) {
		}
	}

	@Override
	public void SDKLoginServer(String allParamsStr) {
		try {
			// Stores the server and role fields used by ucSdkSubmitExtendData and by later
			// recharges. A missing key stops before submission and shows a toast.
			JSONObject jsonObject = getAllParamsFormStr(allParamsStr);
			{// for check
				Iterator<String> keyIter = jsonObject.keys();
				while (keyIter.hasNext()) {
					String key = keyIter.next();
					Log.i(platform_Tag, "SDKLoginServer -> params -> " + key
							+ " : " + (jsonObject.getString(key)));
				}
			}
			m_serviceName = jsonObject.getString("SERVER_NAME");
			m_serviceId = jsonObject.getString("SERVER_ID");
			m_roleName = jsonObject.getString("ROLE_NAME");
			m_roleId = jsonObject.getString("PLAYER_ID");
			m_roleLevel = jsonObject.getString("PLAYER_LV");

			Log.i(platform_Tag, "获取角色参数m_serviceName = " + m_serviceName
					+ " ,m_serviceId = " + m_serviceId + " ,m_roleName = "
					+ m_roleName + " ,m_roleId = " + m_roleId + " ,m_roleLevel = "
					+ m_roleLevel);

			// 提交游戏扩展数据（服务器和角色信息）
			ucSdkSubmitExtendData();

		} catch (Exception e) {
			Toast.makeText(BaseKot.static_BaseKot, "获取角色接口解析数据异常",
					Toast.LENGTH_LONG).show();
		}
	}

	/** sdk服务器角色上传 */
	private void ucSdkSubmitExtendData() {
		try {
			// Values come from the fields SDKLoginServer has just set; any failure here is ignored
			// silently.
			JSONObject jsonExData = new JSONObject();
			jsonExData.put("roleId", m_roleId); // 角色ID
			jsonExData.put("roleName", m_roleName); // 角色名称
			jsonExData.put("roleLevel", m_roleLevel); // 角色等级
			jsonExData.put("zoneId", m_serviceId); // 分区ID
			jsonExData.put("zoneName", m_serviceName); // 分区名称
			UCGameSDK.defaultSDK().submitExtendData("loginGameRole",
					jsonExData);
			Log.e("UCGameSDK", "提交游戏扩展数据功能调用成功");
		} catch (Exception e) {
		}
	}

	@Override
	public void SDKonPause() {
		super.SDKonPause();
	}

	@Override
	public void SDKonDestroy() {
		// Called directly, not posted to the UI thread as the other float button calls are.
		UCGameSDK.defaultSDK().destoryFloatButton(BaseKot.static_BaseKot); // 删除悬浮球
	}

	@Override
	public boolean showExitGameAlert() {
		// The dialog is shown on the UI thread, and true is returned at once, before the player
		// chooses.
		BaseKot.static_BaseKot.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UCGameSDK.defaultSDK().exitSDK(BaseKot.static_BaseKot,
						new UCCallbackListener<String>() {

							@Override
							public void callback(int code, String msg) {
								// -703 (continue) only logs. -702 (exit) removes the float button,
								// finishes both activities, then ends the process through message
								// 1.
								if (-703 == code) {
									Log.i(platform_Tag, "退出弹框--继续游戏");
								} else if (-702 == code) {
									Log.i(platform_Tag, "退出弹框--退出游戏");
									Log.i(platform_Tag, "splash = " + splash
											+ " ,kingoftower = "
											+ BaseKot.static_BaseKot);
									ucSdkDestoryFloatButton();

									splash.finish();
									BaseKot.static_BaseKot.finish();

									mHandler.sendEmptyMessage(1);
								}
							}
						});
			}
		});
		return true;
	}

	/**
	 * Runs payment and exit steps posted from callbacks and background threads. 1 ends the
	 * process, 2 starts a Bolo order with the channel key in obj, 3 starts UC payment, and 4 opens
	 * Bolo payment for the order fetched by msgPayEntity.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				System.exit(0);
				break;
			case 3:
				Log.i(platform_Tag, "handler调用uc充值");
				ucSdkPay();
				break;
			case 2:
				Log.i(platform_Tag, "handler调用bo充值,pay_channel_key = "
						+ ((String) msg.obj));
				boloPay((String) msg.obj);
				break;

			case 4:
				Log.i(platform_Tag, "支付sdk参数m_order = " + m_order + " ,m_storeName = "
						+ m_storeName + " ,m_money = " + m_money + " ,m_notity = "
						+ m_notity_bolo + " ,m_attach = " + m_attach);

				// m_money must be an integer string here. Integer.parseInt times 100 turns "6"
				// into 600.
				Bolo.pay(m_order, m_storeName, "" , 
						Integer.parseInt(m_money) * 100, m_notity_bolo, m_attach);
				break;
			}
		}

	};

	private UCCallbackListener<String> loginCallbackListener = new UCCallbackListener<String>() {
		@Override
		public void callback(int code, String msg) {
			Log.e("UCGameSDK", "UCGameSdk登录接口返回数据:code=" + code + ",msg=" + msg);
			Log.i(platform_Tag, "SDK登录返回code = " + code + " ,msg = " + msg);
			switch (code) {
			// 登录成功
			case 0:
				// The sid becomes both token and open id, and the timestamp is reset to empty.
				sid = UCGameSDK.defaultSDK().getSid();
				Log.i(platform_Tag, "登录回调sid获取成功");

				if (DEBUG) {
					sdkTimeStamp = "test";
				}
				
				sdkToken = sid;
				sdkTimeStamp = "";
				sdkOpen_id = sid;
				Log.i(platform_Tag, "登录参数sdkTimeStamp = " + sdkTimeStamp);
				// Saved on the GL thread, where the JniHelper calls run.
				BaseKot.static_BaseKot.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						JniHelper.saveLoginInfo(sdkOpen_id, sdkToken, sdkTimeStamp,
								m_autoLogin);
					}
				});

				ucSdkCreateFloatButton();
				ucSdkShowFloatButton();

				// Verification runs off the callback thread and fills m_userID when the server
				// returns an accountId.
				new Thread(new Runnable() {
					@Override
					public void run() {
						msgLoginEntity("http://pay.example:8090/service/uc_login");
					}
				}).start();

				break;

			default:
				break;
			}
			// Checked after the switch: -10 re-runs SDKinit whatever else happened.
			if (code == -10) {
				SDKinit();
			}
		}

	};

	private static native void saveLoginInfo(String openId, String token,
			String timeStamp, boolean autoLogin);

	// 支付回调接口
	private UCCallbackListener<OrderInfo> payResultListener = new UCCallbackListener<OrderInfo>() {
		@Override
		public void callback(int statudcode, OrderInfo orderInfo) {
			if (statudcode == -10) {
				returnLoginPage();

				SDKinit();
			}

			if (statudcode == 0 && null != orderInfo) {
				String ordereId = orderInfo.getOrderId();
				float orderAmount = orderInfo.getOrderAmount();
				int payWay = orderInfo.getPayWay();
				String payWayName = orderInfo.getPayWayName();
				System.out.print(ordereId + "," + orderAmount + "," + payWay
						+ "," + payWayName);

				Log.i(platform_Tag, "充值成功回调参数:订单号ordereId = " + ordereId
						+ " ,订单金额orderAmount = " + orderAmount
						+ " ,充值类型编码payWay = " + payWay + " ,充值类型名称payWayName = "
						+ payWayName);
			}
		}
	};

	/** 请求登录 */
	private void msgLoginEntity(String action) {
		try {
			String url = "";
			// The URL carries gameId as appid and sid as openid; DEBUG adds istest=test.
			if (DEBUG) {
				url = action + "?appid=" + gameId + "&openid="
						+ sid + "&istest=test";
			} else {
				url = action + "?appid=" + gameId + "&openid="
						+ sid;
			}

			System.out.println("登陆 entity请求 url ============" + action);

			// 使用get方法发送到服务器,获取从服务器端返回的数据是HttpResponse的对象
			HttpGet httpGet = new HttpGet(url);
		    // 实例化HttpClient对象
		    HttpClient httpClient = new DefaultHttpClient();
		    // 创建HttpResponse
		    HttpResponse response = httpClient.execute(httpGet);
		    // 显示response
		    showLoginResponseResult(response);
		    // Shut down after the response has been read, releasing the client's connections.
		    httpClient.getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the whole body into one string, dropping line breaks. The JSON's data value, read as
	 * text, must itself parse as JSON holding accountId. For example, {"data":{"accountId":"42"}}
	 * sets m_userID to "42".
	 */
	private void showLoginResponseResult(HttpResponse response) {
		if (null == response) {
			return;
		}

		HttpEntity httpEntity = response.getEntity();

		try {
			InputStream inputStream = httpEntity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputStream));

			String result = "";
			String line = "";
			while (null != (line = reader.readLine())) {
				result += line;
			}
			reader.close();
			System.out.println("登陆 entity请求 result ============" + result);

			if (result == null || result.length() == 0) {
				Log.i(platform_Tag, "登录验证获取用户信息为空");
			} else {
				try {
					String data = new JSONObject(result).getString("data");

					String userid = new JSONObject(data).getString("accountId");

					Log.i(platform_Tag, "登录参数data = " + data + " ,userid = "
							+ userid);

					// An empty or "null" id leaves any earlier m_userID unchanged.
					if (userid != null && !userid.equals("")
							&& !userid.equals("null")) {
						Log.i(platform_Tag, "登录验证获取用户信息成功m_userID = " + m_userID);
						m_userID = userid;
					} else {
						Log.i(platform_Tag, "登录验证获取用户信息失败m_userID = "
								+ m_userID);
					}
				} catch (JSONException e) {
					Log.i(platform_Tag, "登录验证获取用户信息异常");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Read or network errors show a toast through the UI thread; JSON errors only log.
			makeText("网络异常,请重新登录");
		}
	}

	/** 请求支付订单 */
	private void msgPayEntity(String action, String channel) {
		try {
			// Posts serverid, channel and openid as a JSON body, for example
			// {"serverid":"3","channel":"k1","openid":"42"}.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("serverid", m_serviceId);
			jsonObject.put("channel", channel);
			jsonObject.put("openid", m_userID);

			String json = jsonObject.toString();
			System.out.println("支付 entity请求 json ============" + json);

			// 使用post方法发送到服务器, 获取从服务器端返回的数据
			HttpPost httpPost = new HttpPost(action);
			StringEntity requestHttpEntity = new StringEntity(json);
			httpPost.setEntity(requestHttpEntity);
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(httpPost);

			showPayResponseResult(response);
			httpClient.getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showPayResponseResult(HttpResponse response) {
		if (null == response) {
			return;
		}

		HttpEntity httpEntity = response.getEntity();

		try {
			InputStream inputStream = httpEntity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputStream));

			String result = "";
			String line = "";
			while (null != (line = reader.readLine())) {
				result += line;
			}
			reader.close();
			// The dialog is dismissed as soon as the body is read, before parsing, so every later
			// outcome runs without it.
			stopWaiting();
			System.out.println("支付 entity响应 result ============" + result);

			if (result == null || result.length() == 0) {
				makeText("获取订单号失败");
			} else {
				try {
					// All four keys must exist, or JSONException shows a toast. Only a non-empty
					// order id other than "null" reaches message 4.
					JSONObject jo = new JSONObject(result);
					String order_id = jo.getString("order_id");
					String ret = jo.getString("ret");
					String msg = jo.getString("msg");
					String attach = jo.getString("attach");

					m_order = order_id;
					m_attach = attach;

					Log.i("platformSDK", "m_order=======" + m_order + " ,ret = "
							+ ret + " ,msg = " + msg + " ,m_attach = "
							+ m_attach);

					if (m_order != null && !m_order.equals("")
							&& !m_order.equals("null")) {
						mHandler.sendEmptyMessage(4);
					}
				} catch (JSONException e) {
					makeText("获取订单号异常");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			makeText("网络异常,请重新登录");
		}
	}

	private ProgressDialog dlg;

	private void startWaiting() {
		// Dismisses any earlier dialog first, so dlg tracks one dialog at a time. The dialog can't
		// be cancelled, and the key listener consumes only the search key.
		stopWaiting();

		dlg = new ProgressDialog(BaseKot.static_BaseKot);
		dlg.setMessage("请稍后......");
		dlg.setCancelable(false);
		dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return keyCode == KeyEvent.KEYCODE_SEARCH;
			}
		});

		dlg.show();
	}

	private void stopWaiting() {
		// Does nothing when no dialog exists or it is already hidden.
		if (dlg != null && dlg.isShowing()) {
			dlg.dismiss();
		}
	}

	private void makeText(final String text) {
		// Posts the toast to the UI thread so background threads can call this method.
		BaseKot.static_BaseKot.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(BaseKot.static_BaseKot, text, Toast.LENGTH_LONG).show(); 
			}
		});
	}
}
