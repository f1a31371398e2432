/*
 * Records errors into the shared ResultStore.resultMap under ERR_CODE and ERR_MSG, translating
 * codes through AppConfig.errorCodeMap; showErrorAndNotify also signals a Handler through
 * sendMessage. configureWebView sends every WebView SSL error to handleSslError. That method reads
 * the bundled certificate assets through loadCertificates and lets loading continue only when the
 * server certificate matches one of them exactly. dispatchAction maps command strings from a page
 * onto CossUiCallback methods, and the remaining helpers stand alone.
 */
package cn.org.bjca.signet.coss.component.core.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.org.bjca.signet.coss.component.core.activity.SignetCossApiActivity;
import cn.org.bjca.signet.component.core.bean.params.DeviceInfo;
import cn.org.bjca.signet.coss.component.core.config.AppConfig;
import cn.org.bjca.signet.coss.component.core.constants.CossConstants.ErrorCodes;
import cn.org.bjca.signet.coss.component.core.constants.CossConstants.ReturnCodes;
import cn.org.bjca.signet.coss.component.core.constants.CossUiCallback;
import cn.org.bjca.signet.coss.component.core.exception.CossException;
import cn.org.bjca.signet.coss.component.core.store.ResultStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.security.cert.X509Certificate;

/**
 * Static helpers for this component: Java serialization, duration text, recording errors into
 * ResultStore, dispatching page commands, device info, the permission settings prompt, loading
 * bundled certificates, and WebView setup with certificate-matched SSL handling.
 */
public class CossUtils implements ErrorCodes, ReturnCodes{
	private static final String REACTIVE = "reactive";//重新激活
	private static final String ACTIVE_USER = "activeUser";
	private static final String USER_ACTIVE_DEVICE = "userActiveDevice";
	private static final String ENTERPRISE_ACTIVE_DEVICE = "enterpriseActiveDevice";
	private static final String SIGN_SETTING_BACK = "signSettingBack";
	private static final String BACK_TO_REGISTER = "backToRegister";
	/**
	 * The value is spelled alertWarnig, so a page must send that exact string for dispatchAction
	 * to match it.
	 */
	private static final String ALERT_WARNING = "alertWarnig";
	private static final String SHOW_TOAST = "showToast";
	/**
	 * The value is spelled messgeErrorBack, and a page must send it exactly as written.
	 */
	private static final String MESSAGE_ERROR_BACK = "messgeErrorBack";
	private static final String ON_SUBMIT_ID_INFO = "onSubmitIDInfo";
	private static final String INPUT_NUMBER = "inputNumber";
	private static String[] CERT_CACHE = null;
	/**
	 * 将字节流反序列化为java对象
	 * @param in 待反序列化的字节流
	 * @return 执行反序列化后的对象
	 * @throws Exception
	 */
	public static Object deserialize(byte[] in) throws Exception{
		ByteArrayInputStream bais = null;
		ObjectInputStream ois = null;
		try {
			bais = new ByteArrayInputStream(in);
			ois = new ObjectInputStream(bais);
			// Reads exactly one object from the bytes; any failure is rethrown as a plain
			// Exception that keeps only the message.
			return ois.readObject();
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		} finally{
			// Both streams are closed on every path; an exception thrown while closing replaces
			// any exception already in flight.
			if(bais!=null)
				try {
					bais.close();
				} catch (IOException e) {
					throw new Exception(e.getMessage());
				}
			if(ois!=null)
				try {
					ois.close();
				} catch (IOException e) {
					throw new Exception(e.getMessage());
				}
		}
	}
	/**
	 * 将java对象序列化为字节流
	 * @param in 待序列化的java对象
	 * @return 执行序列化后的字节流
	 * @throws Exception
	 */
	public static byte[] serialize(Object in) throws Exception{
		ByteArrayOutputStream baos = null;
		ObjectOutputStream oos = null;
		try {
			baos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(baos);
			oos.writeObject(in);
			// Flushed before toByteArray so that data still buffered in the object stream reaches
			// the byte array.
			oos.flush();
			byte[] bytes = baos.toByteArray();
			return bytes;
		} catch (IOException e) {
			throw new Exception(e.getMessage());
		}finally{
			if(oos!=null)
				try {
					oos.close();
				} catch (IOException e) {
					throw new Exception(e.getMessage());
				}
			if(baos!=null)
				try {
					baos.close();
				} catch (IOException e) {
					throw new Exception(e.getMessage());
				}
		}
			
	}
	/**
	 * 根据时间长度格式化时间
	 * @param i 时间长度
	 * @return 格式化后的时间
	 */
	public static String formatDuration(long i){
		String result;
		// i is in seconds and the divisions truncate: 3600 and 7199 both give 1小时, 3599 gives
		// 59分钟, and 59 gives 59秒. The value 3600 is taken by the first branch, and negative values
		// fall through to seconds.
		if(i>=3600){
			result = String.valueOf(i/3600)+"小时";
		}else if(i>=60&&i<=3600){
			result = String.valueOf(i/60) + "分钟";
		}else{
			result = String.valueOf(i)+"秒";
		}
		return result;
	}
	/**
	 * 发生错误后在控制台中反馈该错误
	 * @param e
	 */
	public static void showError(CossException e){
		e.printStackTrace();
		String error = "";
		// Codes found in AppConfig.errorCodeMap are stored translated; unknown codes are stored as
		// they are.
		if(AppConfig.errorCodeMap.containsKey(e.getErrCode())){
			error = AppConfig.errorCodeMap.get(e.getErrCode());
		}else{
			error = e.getErrCode();
		}
		// Written to the shared map that holds the latest error, so each call overwrites both
		// entries.
		ResultStore.resultMap.put("ERR_CODE", error);
		ResultStore.resultMap.put("ERR_MSG", e.getMessage());
	}
	
	public static void showErrorAndNotify(CossException e,Handler handler){
		e.printStackTrace();
		String error = "";
		if(AppConfig.errorCodeMap.containsKey(e.getErrCode())){
			error = AppConfig.errorCodeMap.get(e.getErrCode());
		}else{
			error = e.getErrCode();
		}
		ResultStore.resultMap.put("ERR_CODE", error);
		ResultStore.resultMap.put("ERR_MSG", e.getMessage());
		// After the error is stored, a message with what 2110 and no object goes to the handler,
		// and the loading popup is closed.
		sendMessage(2110,null, handler);
		PopupHelper.dismissLoading();
		
	}
	/**
	 * 根据不同的回调指令执行对应的操作
	 * @param callback 回调接口类
	 * @param data 网页的回调指令
	 * @param param 传入指令的参数
	 */
	public static void dispatchAction(CossUiCallback callback, String data, String param){
		// data must be non-null, because a switch on a null String throws NullPointerException;
		// strings with no case are ignored, and ALERT_WARNING is shown through callback.showToast.
		switch(data){
		case USER_ACTIVE_DEVICE:
			callback.userActiveDevice(param);break;
		case ACTIVE_USER:
			callback.activeUser(param);break;
		case SIGN_SETTING_BACK:
			callback.signSettingBack();break;
		case ALERT_WARNING:
			callback.showToast(param);break;
			case MESSAGE_ERROR_BACK:
				callback.messageErrorBack();break;
		default:
			break;
		}
	}
	/**
	 * 根据what标志发送消息给指定的Handler
	 * @param what
	 * @param obj 需要传递的数据
	 * @param handler
	 */
	public static void sendMessage(int what, Object obj, Handler handler){
		Message msg = Message.obtain();
		msg.what = what;
		// obj is left unset when null; Message.obtain takes a message from the pool instead of
		// allocating a new one.
		if(obj!=null){
			msg.obj = obj;
		}
		handler.sendMessage(msg);
	}
	/**
	 * 获取设备信息
	 * @param context
	 * @return
	 */
	public static DeviceInfo buildDeviceInfo(Context context){
		//用户设备信息
		DeviceInfo deviceInfo = new DeviceInfo();
		deviceInfo.setImei(DeviceInfo2.getImei(context));
		deviceInfo.setImsi(DeviceInfo2.getImsi(context));
		deviceInfo.setOsVersion(DeviceInfo2.getOsVersion());
		deviceInfo.setDeviceName(DeviceInfo2.getDeviceModel());
		deviceInfo.setWifiSSID(DeviceInfo2.getWifiSsid(context));
		deviceInfo.setWifiSSID("");
		deviceInfo.setAppVersion("");
		return deviceInfo;
	}
	/**
	 * 显示设置面板.例如说第一次拒绝某项权限,第二次使用该权限时推荐用户手动设置.
	 * @param context
	 * @param requestCode
	 */
	public static void showSettingsDialog(final Context context, final int requestCode){
		// context must be an Activity for the popup, and the click handler also casts it to
		// SignetCossApiActivity; the message text comes from AppConfig.permissionTips keyed by
		// requestCode.
		PopupHelper.showMessagePopup((Activity) context, "提示", AppConfig.permissionTips.get(requestCode), "确定", new View.OnClickListener() {
			
			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View v) {
				PopupHelper.dismissMainPopup();
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				// Opens the system details screen for this package, where permissions can be
				// granted by hand; the same requestCode comes back to the activity's result
				// callback.
				Uri uri = Uri.fromParts("package", context.getPackageName(), null);
				intent.setData(uri);
				((SignetCossApiActivity)context).startActivityForResult(intent, requestCode);
			}
		});
	}
	/**
	 * 加载预置证书
	 * @param context
	 * @return
	 * @throws Exception 
	 */
	public static String[] loadCertificates(Context context) throws Exception{
		AssetManager assetManager = context.getResources().getAssets();
		// Each asset file under CossPages/certs becomes one entry, in listing order; an empty
		// directory yields an empty array.
		String[] list = assetManager.list("CossPages/certs");
		InputStream is = null;
		String[] certs = new String[list.length];
		byte[] buffer = null;
		for(int i=0;i < list.length;i++){
			try {
				is = assetManager.open("CossPages/certs/"+list[i]);
				int availabled = is.available();
				// The buffer is sized by available() and filled by one read call.
				buffer = new byte[availabled];
				is.read(buffer);
				// The PEM header and footer are removed and the ends trimmed, leaving the body
				// text with any inner line breaks; handleSslError compares this text as it is.
				String cert = new String(buffer, "UTF-8").replace("-----BEGIN CERTIFICATE-----", "")
				.replace("-----END CERTIFICATE-----", "").trim();
				certs[i] = cert;
			} catch (IOException e) {
				// A read failure becomes a CossException with entry 2002 of
				// AppConfig.errorMessages; any other error keeps its own message.
				throw new CossException(AppConfig.errorMessages.get(2002));
			} catch (Exception e) {
				throw new CossException(e.getMessage());
			}finally{
				is.close();
			}
		}
		return certs;
	}
    /**
     * 对WebView进行一些基本配置
     * @param webView
     * @param ctx
     */
    @SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	public static void configureWebView(WebView webView, final Context ctx){
    	webView.setWebChromeClient(new WebChromeClient());
        // File and content URL access are turned off, while JavaScript and DOM storage stay on for
        // the pages.
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
    	webView.getSettings().setAllowContentAccess(false);
		webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setCacheMode(0);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new WebViewClient(){
        	@Override
        	public void onPageStarted(WebView view, String url, Bitmap favicon) {
        		super.onPageStarted(view, url, favicon);
        	}
        	@Override
        	public void onPageFinished(WebView view, String url) {
        		super.onPageFinished(view, url);
        	}
        	@Override
        	public void onReceivedError(WebView view, int errorCode,
        			String description, String failingUrl) {
        		super.onReceivedError(view, errorCode, description, failingUrl);
        	}
        	@Override
        	public void onReceivedSslError(WebView view, SslErrorHandler handler,
        			SslError error) {
        		// Each SSL error reported by the WebView is decided by handleSslError rather than
        		// by the default handling, which cancels the load.
        		handleSslError(ctx,view,handler,error);
        	}
        });
    }
    // 仅当服务端证书与预置证书一致时继续加载
    public static void handleSslError(Context ctx,WebView view, SslErrorHandler handler,
			SslError error){
    	String[] list;
		try {
			// Certificates are loaded again on every SSL error; if loading fails the list is null
			// and the load is cancelled below.
			list = loadCertificates(ctx);
		} catch (Exception e1) {
			e1.printStackTrace();
			list = null;
		}
		String[] localCerts = list;
		SslCertificate cert=error.getCertificate();
		// The X509Certificate inside SslCertificate is read by reflection from a declared field
		// named mX509Certificate; if no such field exists, the value stays null and the load ends
		// in cancel.
		Field[] fields=cert.getClass().getDeclaredFields();
		X509Certificate x509Certificate = null;
		for(int i=0;i<fields.length;i++){
			fields[i].setAccessible(true);
		   if(fields[i].getName().equals("mX509Certificate")){
			   try {
				x509Certificate = (X509Certificate) fields[i].get(cert);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				x509Certificate = null;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				x509Certificate = null;
			}
		   } 
		}    
		String der = "";
		try {
			// The server certificate's DER bytes are turned into text with ByteEncoder so they can
			// be compared with the asset texts.
			der = x509Certificate!=null?ByteEncoder.encode(x509Certificate.getEncoded()):"";
		} catch (Exception e) {
			e.printStackTrace();
			der = "";
		}    
		// Loading proceeds only on exact string equality with one stored certificate, so the asset
		// text must match ByteEncoder's output character for character. Every other case,
		// including an empty list or an empty encoding, ends in cancel.
		if (!ByteEncoder.isEmpty(der) && localCerts!=null && localCerts.length!=0) {
			for (int i = 0; i < localCerts.length; i++) {
				if (localCerts[i].equals(der)) {
					handler.proceed();
					return;
				}
			}
		}
		handler.cancel();
		
    }
}
