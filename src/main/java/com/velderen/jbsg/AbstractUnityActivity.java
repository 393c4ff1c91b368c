/*
 * Base activity for a Unity game. Subclasses supply SDK setup, login and payment, while this class
 * supplies shared plumbing: messages to the Unity object InitPanel, one loading dialog, a network
 * check, and signed order creation. createOrderAndPay signs a query and posts to the main thread,
 * which shows the loading dialog and fetches the order endpoint on a worker thread. The order id
 * comes back through a main-thread Handler, either to a given callback or to this activity's own
 * oncreateOrderSuccess. The static flags debug and androidTest choose the order endpoint and
 * silence Unity messaging; when both are true, a button test panel replaces the Unity view.
 */
package com.velderen.jbsg;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velderen.jbsg.util.APNUtil;
import com.velderen.jbsg.util.PhoneInfoUtil;
import com.velderen.jbsg.util.Util;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public abstract class AbstractUnityActivity extends UnityPlayerActivity implements View.OnClickListener, CreateOrderSuccessCallBack
{	
	/*****************需要修改的配置************/
	//订单签名用的key，需与服务端相同
	public static final String key = "YOUR_SIGN_KEY";
	
	//游戏渠道
	public static int channel = 0;
	
	private static final String TAG = "kom";
	
	public static final String LOGINURL = "http://login.studio.example:8080/kom_login_new/KomLogin";
	public static final String LOGINURL_DEBUG = "http://192.168.2.200:8080/kom_login/KomLogin";
	/**
	 * Used when debug is false; the debug address below is used when it is true.
	 */
	public static final String createOrderUrl = "http://login.studio.example:8080/kom_payResponse_new/CreatePayOrder";
	public static final String createOrderUrlDebug = "http://203.0.113.10:8090/kom_payResponse/CreatePayOrder";	
	
	//正式环境
	public static boolean debug = false;
	//是否用android的activity来测试 true:用安卓activity测试 false:正式环境
	public static boolean androidTest = false;
	
	
	
	/**
	 * Holds at most one dialog: showLoading cancels a showing one before replacing it, and
	 * hideLoading nulls the field.
	 */
	private ProgressDialog progressDialog;
	
	/**
	 * These stay null unless the test panel is built; onClick compares views to them by identity.
	 */
	Button btnLogin = null;
	Button btnPay = null;
	Button btnTestPermission = null;
	Button btnLogout = null;
	Button btnEnterGameCenter = null;
	
	public Context mContext = null;
	
	protected abstract void initSDKInfo();
	
	public abstract void login();

	/**userId:用户在服务端唯一标识*/
	public abstract void pay(int userId, int roleId, int serverId, int money, final String roleName);
	
	public void logout(){};
	
	public void enterGameCenter(){};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = this;
		// Called after mContext is set, so subclass setup can already use it.
		initSDKInfo();
		
		// Both flags are required; debug alone keeps the Unity view.
		if(debug && androidTest)
		{
			LinearLayout rootView = new LinearLayout(this);		
			rootView.setOrientation(LinearLayout.VERTICAL);			
			btnLogin = new Button(this);
			btnLogin.setText("登录");
			btnLogin.setOnClickListener(this);
			btnPay = new Button(this);
			btnPay.setText("支付");
			btnPay.setOnClickListener(this);
			btnTestPermission = new Button(this);
			btnTestPermission.setText("获取手机信息(测试权限)");
			btnTestPermission.setOnClickListener(this);
			btnEnterGameCenter = new Button(this);
			btnEnterGameCenter.setText("进入应用中心");
			btnEnterGameCenter.setOnClickListener(this);
			btnLogout = new Button(this);
			btnLogout.setText("注销");
			btnLogout.setOnClickListener(this);
			rootView.addView(btnLogin);
			
			rootView.addView(btnPay);
			rootView.addView(btnTestPermission);
			rootView.addView(btnEnterGameCenter);
			rootView.addView(btnLogout);
			setContentView(rootView);
		}
		
	}
	
	
	/**获取手机信息*/
	public void getPhoneInfo()
	{
		String phoneInfo = PhoneInfoUtil.getPhoneInfo(this);
		if(androidTest)
		{
			toastMessage("phoneInfo:" + phoneInfo);
		}else
		{
			UnitySendMessage("InitPanel", "OnResponseGetPhoneInfo", phoneInfo);
		}
	}
	
	/**封装UnitySendMessage，用安卓activity测试时不发送*/
	public void UnitySendMessage(String gameobject, String methodname, String paramString)
	{
		// Every send* helper goes through here, so one flag silences them all.
		if(!androidTest)
		{
			UnityPlayer.UnitySendMessage(gameobject, methodname, paramString);
		}
		
	}
	
	public void sendLoginSuccessMessage(String loginInfo)
	{
		UnitySendMessage("InitPanel", "OnSdkLoginSuccess", loginInfo);
	}
	
	public void sendLoginFailedMessage(String loginInfo)
	{
		UnitySendMessage("InitPanel", "OnSdkLoginFail", loginInfo);
	}
	
	public void sendLoginCancelMessage()
	{
		UnitySendMessage("InitPanel", "OnSdkLoginCancel", "取消登录");
	}
	
	public void toastMessage(String msg)
	{
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}
	
	public void logInfo(String msg)
	{
		android.util.Log.i("kom", msg);
	}
	
	public Activity getCurrentUnityActivity()
	{
		if(!androidTest)
		{
			return UnityPlayer.currentActivity;
		}else
		{
			return this;
		}
	}
	
	/**
	 * 显示加载框
	 */
	public void showLoading()
	{
		showLoading("请稍候..");
	}
	
	/**
	 * 显示加载框(传入提示)
	 */
	public void showLoading(final String tips)
	{
		logInfo("显示progressDialog  "+tips);
		// Posted to the main looper so showLoading can be called from any thread while the dialog
		// is still created on the UI thread.
		new Handler(Looper.getMainLooper()).post(new Runnable(){
			@Override
			public void run()
			{
				if(progressDialog != null && progressDialog.isShowing())
				{
					progressDialog.cancel();
				}
				progressDialog = new ProgressDialog(AbstractUnityActivity.this);
				progressDialog.setMessage(tips);
				progressDialog.setIndeterminate(true);
				// The dialog cannot be dismissed by the user; only hideLoading closes it, and
				// hideLoading makes it cancelable first.
				progressDialog.setCancelable(false);
				progressDialog.show();
			}			
		});
	}
	
	/**
	 * 隐藏加载框
	 */
	public void hideLoading()
	{
		// The null check makes repeated calls harmless, since the field is cleared after cancel.
		if(progressDialog != null)
		{
			logInfo("关闭progressDialog");
			progressDialog.setCancelable(true);
			progressDialog.cancel();
			progressDialog = null;
		}
	}
	
	/**
	 * 创建支付订单，并回调oncreateOrderSuccess(userId：用户在游戏服务端唯一标识，serverId:游戏服务端服务器id，money:充值金额,roleName:角色名称)
	 * @param userId 游戏userId
	 * @param roleId 角色Id
	 * @param serverId 服务Id
	 * @param money 金额
	 * @param roleName 角色名
	 */
	public void createOrderAndPay(final int userId, final int roleId, final int serverId, final int money, final String roleName)
	{
		// A null callback makes the result go to this activity's own oncreateOrderSuccess.
		createOrderAndPay(userId, roleId, serverId, money, roleName, null);
	}
	
	/**
	 * 创建支付订单,回调给传入的callBack(userId：用户在游戏服务端唯一标识，serverId:游戏服务端服务器id，money:充值金额,roleName:角色名称)
	 * @param userId 游戏userId
	 * @param roleId 角色Id
	 * @param serverId 服务Id
	 * @param money 金额
	 * @param roleName 角色名
	 * @param callBack 创建订单成功回调
	 */
	public void createOrderAndPay(final int userId, final int roleId, final int serverId, final int money, final String roleName, final CreateOrderSuccessCallBack callBack)
	{
		// For example, userId 1, roleId 2, serverId 3, money 100 and channel 0 give
		// ?userId=1&roleId=2&serverId=3&amount=100&channel=0, and the signature is the MD5 of
		// "1,2,3,100," followed by key.
		final String sparams = "?userId="+userId+"&roleId="+roleId+"&serverId="+serverId+"&amount="+money+"&channel="+channel;
		logInfo("充值平台:"+channel);
		final String sign = Util.getMD5Str(userId+","+roleId+","+serverId+","+money+","+key);	
		//添加签名进参数
		final String sparams_sign = sparams + "&sign="+sign;
		// The Handler inside is created with no looper argument, so it binds to the current
		// thread's looper; posting to the main thread first makes handleMessage run on the UI
		// thread.
		new Handler(Looper.getMainLooper()).post(new Runnable(){
			@Override
			public void run()
			{
				
				//请求服务器成功创建订单回调
				Handler hd = new Handler(){
					@Override
					public void handleMessage(Message msg)
					{
						// The loading dialog is closed before the result is checked, whether or
						// not the order succeeded.
						hideLoading();
						boolean result = msg.getData().getBoolean("result");
						if(result)
						{
							int gameOrderId = msg.getData().getInt("gameOrderId");
							if(callBack == null)
							{
								oncreateOrderSuccess(gameOrderId, userId, roleId, serverId, money, roleName);
							}else
							{
								callBack.oncreateOrderSuccess(gameOrderId, userId, roleId, serverId, money, roleName);
							}
						}else
						{
							Toast.makeText(AbstractUnityActivity.this, "创建订单失败", Toast.LENGTH_SHORT).show();
						}
					}
				};
				showLoading("正在创建订单..");			
				// The HTTP request runs on its own thread so the main thread is not blocked.
				new Thread(){
					@Override
					public void run()
					{
						
						Message msg = new Message();
						Bundle data = new Bundle();
						try 
						{
							String url = "";
							if(debug)
							{
								url = createOrderUrlDebug;
							}else
							{
								url = createOrderUrl;
							}
							logInfo(url);
							// A reply such as "success:12345" yields order id 12345; a non-numeric
							// id makes parseInt throw, and the catch then reports failure.
							String result = Util.getWebCon(url + sparams_sign);	
							if(result.startsWith("success:"))
							{
								String gameOrderId = result.replace("success:", "");
								data.putBoolean("result", true);
								data.putInt("gameOrderId", Integer.parseInt(gameOrderId));
								msg.setData(data);
								hd.sendMessage(msg);
							}else
							{
								// The failure paths never attach data to msg, but handleMessage
								// still reads false because getBoolean returns false for a missing
								// key.
								data.putBoolean("result", false);
								hd.sendMessage(msg);
							}							
						} catch (Exception e) 
						{
							data.putBoolean("result", false);
							hd.sendMessage(msg);
						}
						
					}
				}.start();		
			}			
		});
	}
	
	/**
	 * 创建订单成功
	 * @param userId 游戏userId
	 * @param roleId 角色Id
	 * @param serverId 服务Id
	 * @param money 金额
	 * @param roleName 角色名
	 */
	@Override
	public void oncreateOrderSuccess(int gameOrderId, int userId, int roleId,
			int serverId, int money, String roleName)
	{
		
	}
	
	
	/**
	 * Any view other than the first four buttons, the game-center button included, falls to
	 * enterGameCenter; the pay button sends fixed test values.
	 */
	public void onClick(View v)
	{
		if(v == btnLogin)
		{
			login();
		}else if(v == btnPay)
		{
			pay(1, 1, 1, 1, "test");
		}else if(v == btnTestPermission)
		{
			getPhoneInfo();
		}else if(v == btnLogout)
		{
			logout();
		}else
		{
			enterGameCenter();
		}
	}
	
	/**
	 * Returns false at once when there is no network, while the dialog waits for the user;
	 * "Settings" opens system settings with request code 0, and "Exit" ends the process.
	 */
	public boolean checkNetwork() 
	{
		boolean flag = true;
		if (!APNUtil.isNetworkAvailable(this)) { 
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			ab.setMessage("网络未连接,请设置网络"); 
			ab.setPositiveButton("设置", new DialogInterface.OnClickListener() { 

				@Override 
				public void onClick(DialogInterface dialog, int which) { 
					Intent intent = new Intent("android.settings.SETTINGS"); 
					startActivityForResult(intent, 0); 
				} 
			}); 
			ab.setNegativeButton("退出", new DialogInterface.OnClickListener() { 

				@Override 
				public void onClick(DialogInterface dialog, int which) { 
					System.exit(0); 
				} 
			}); 
			ab.show(); 
			flag = false; 
		}
		return flag;
	}
}
