/*
 * Holds process-wide static lookup tables: error codes mapped to messages, and config keys mapped
 * to local asset page addresses, relative server endpoint paths and JavaScript callback names.
 * init fills both maps with built-in defaults, reads the signet_config.json asset into
 * SignetConfigBean, stores its service address under SERVICE_URL and then installs the trust
 * certificate into HTTPUtils. The two getters return the mapped value or, on a miss, the key they
 * were given. Until init runs, both getters simply echo their input; calling init again re-puts
 * the same defaults over existing entries.
 */
package cn.org.bjca.signet;

import android.content.Context;
import android.content.res.AssetManager;

import cn.org.bjca.signet.helper.utils.AndroidUtils;
import cn.org.bjca.signet.helper.utils.HTTPUtils;
import cn.org.bjca.signet.helper.utils.JSONUtils;
import cn.org.bjca.signet.sdk.SignetConfigBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class SignetConfig {

	/**
	 * Error codes mapped to messages, filled by initErrCode during init and read by
	 * getSignetErrorInfo.
	 */
	public static final Map<String, String> errorMap = new HashMap<String, String>();

	/**
	 * Shared, non-final config table filled by initConfigMap and init and read by
	 * getSignetConfigInfo; a later put with the same key replaces the earlier value.
	 */
	public static Map<String, String> configMap = new HashMap<String, String>();

	//首页地址
	public static final String MSSP_INDEX_URL = "MSSP_INDEX_URL";
	//下载签章用的地址
	public static final String MSSP_SIGNSETTING_URL = "SIGN_SETTING_URL";
	//注册地址
	public static final String MSSP_REG_URL = "MSSP_REG_URL";
	//指定域名的注册地址
	public static final String APP_REG_URL_PREFIX = "APP_REG_URL_PREFIX";
	public static final String APP_REG_URL_SUFFIX = "APP_REG_URL_SUFFIX";
	//激活地址
	public static final String MSSP_ACTIVE_URL = "MSSP_ACTIVE_URL";
	//选择激活方式的地址
	public static final String MSSP_IDSELECT_URL = "MSSP_IDSELECT_URL";
	//老用户找回签名口令
	public static final String MSSP_OLDUSER_URL = "MSSP_OLDUSER_URL";
	//业务服务地址
	public static final String SERVICE_URL = "SERVICE_URL";
	//两步认证跳转地址
	public static final String MSSP_AUTH_URL = "MSSP_AUTH_URL";

	/**
	 * A failure to read the asset is only printed, so parsing still runs on whatever was read. The
	 * result reports only whether the trust certificate was installed.
	 */
	public static boolean init(Context context){
		
		initErrCode(errorMap);
		
		initConfigMap(configMap);
		StringBuilder stringBuilder = new StringBuilder();
		BufferedReader bf = null;
		try {
			AssetManager assetManager = context.getAssets();
			bf = new BufferedReader(new InputStreamReader(
					assetManager.open("signet_config.json")));
			String line;
			// readLine drops line breaks, so lines are joined with no separator; JSON tolerates
			// this because a raw line break can only be whitespace between tokens.
			while ((line = bf.readLine()) != null) {
				stringBuilder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the asset stream even after a read error; close failures
			// are only printed.
			if (bf != null) {
				try {
					bf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		//得到json配置数据
		String configJson = stringBuilder.toString();
		SignetConfigBean bean = JSONUtils.JSON2Object(configJson, SignetConfigBean.class);

		// SERVICE_URL is the only entry taken from the asset file rather than hard-coded.
		configMap.put(SERVICE_URL, bean.getSignetServUrl());

        // Any exception while loading or installing the certificate yields false, but both maps
        // are already filled, so the getters still work after a false return.
        try {
            HTTPUtils.setTrustCert(AndroidUtils.getTrustCert(context));
            return true;
        }catch (Exception e)
        {
            return false;
        }
	}
	
	/**
	 * Ten fixed entries, codes "2001" through "2010".
	 */
	private static void initErrCode(Map<String, String> errorCode) {
		
		errorCode.put("2001", "实例化异常");
		errorCode.put("2002", "客户端计算错误");
		errorCode.put("2003", "参数错误");
		errorCode.put("2004", "获取设备信息错误");
		errorCode.put("2005", "证书错误");
		errorCode.put("2006", "页面JS调用原生库异常");
		errorCode.put("2007", "用户激活错误");
		errorCode.put("2008", "证书申请错误");
		errorCode.put("2009", "读取证书错误");
		errorCode.put("2010", "证书解析错误");
		
	}

	/**
	 * Fills three groups under literal keys: local page routes, relative endpoint paths and
	 * callback function names. Some keys, such as "REG_URL" and "MSSP_HOME_URL", have no matching
	 * constant above and must be looked up by the literal string.
	 */
	private static void initConfigMap(Map<String, String> configMap) {
		
		configMap.put("REG_URL",
				"file:///android_asset/MsspClient/userSpec.html#/register1");
		configMap
				.put("MSSP_OLDUSER_URL",
						"file:///android_asset/MsspClient/index.html#/olduser"); // 老用户找回签名口令
		configMap.put("MSSP_INDEX_URL",
				"file:///android_asset/MsspClient/index.html#/");
		configMap.put("MSSP_HOME_URL",
				"file:///android_asset/MsspClient/index.html#/home");
		configMap.put("MSSP_REG_URL",
				"file:///android_asset/MsspClient/index.html#/login");
		configMap.put("MSSP_ACTIVE_URL",
				"file:///android_asset/MsspClient/index.html#/preActive");
		configMap.put("MSSP_AUTH_URL",
				"file:///android_asset/MsspClient/index.html#/auth"); // 两步认证地址
		configMap.put("MSSP_IDSELECT_URL",
				"file:///android_asset/MsspClient/index.html#/signup"); // 选择激活方式地址
		
		// Endpoint paths are relative and have no leading slash, e.g. "USERREG" maps to
		// "m/userreg".
		configMap.put("USERREG", "m/userreg"); // 客户端注册
		configMap.put("USERACTIVE", "m/useractive"); // 客户端激活
		configMap.put("USERREQCERT", "m/reqcert"); // 客户端申请证书
		configMap.put("USERREACTIVE", "m/reactive"); // 客户端重设口令
		configMap.put("GETDOCULIST", "m/getdoculist"); // 获取待签署文档列表
		configMap.put("GETDEVICELIST", "m/getdevicelist"); // 获取设备列表
		configMap.put("GETDOCUNUMBER", "m/welcome"); // 获取待签文档数
		// From here on the values are function names, not paths.
		configMap.put("INITMETHOD", "initMethod"); // 调用native方法
		configMap.put("REGIESTCALLBACK", "userRegiestCallBack"); // 注册回调
		configMap.put("ACTIVECALLBACK", "userActiveCallBack"); // 激活回调
		configMap.put("REQCERTCALLBACK", "userRequestCertCallBack"); // 申请证书回调
		configMap.put("REACTIVECALLBACK", "userReActiveCallBack"); // 重设口令回调
		configMap.put("GETDEVICELISTCALLBACK",
				"userGetDeviceListCallBack"); // 获取设备信息回调
		configMap.put("GETUSERBASEINFOCALLBACK",
				"getUserBaseInfoCallBack"); // 获取用户基本信息回调
		configMap.put("GETUSERDEVINFOCALLBACK",
				"getUserDevInfoCallBack"); // 获取用户设备信息回调
		configMap.put("SCANACTIVECALLBACK", "scanActiveCallBack");  //扫码激活回调
		configMap.put("PREREVERTSCREENCALLBACK", "preRevertScreenCallBack");  //返回预处理回调
		configMap.put("REVERTSCREENCALLBACK", "revertScreenCallBackAndroid");  //用于返回键
		configMap.put("REVERTSCREENCALLBACKIN", "revertScreenCallBackIn");  //用于顶部返回按钮
		configMap.put("GETDOCUNUMBERCALLBACK", "getDocuNumberCallBack");  //获取待签文档数
		configMap.put("USERENCPINCALLBACK", "userEncPinCallBack");  //PIN码加密回调
		
	}
	
	/**
	 * Returns the message for a known code, e.g. "2003" gives the parameter-error text. An unknown
	 * code such as "9999" comes back unchanged, so a miss returns the input itself.
	 */
	public static String getSignetErrorInfo(String errCode) {
		 
		if (null == errorMap) {
			return errCode;
		}
		
		String errorRet = errorMap.get(errCode);
		
		if (null != errorRet) {
			return errorRet;
		}
		
		return errCode;
		
	}
	
	/**
	 * Despite the parameter name, this takes a config key: "USERREG" returns "m/userreg".
	 * "SERVICE_URL" returns itself until init has stored the configured address.
	 */
	public static String getSignetConfigInfo(String errCode) {
		
		if (null == configMap) {
			return errCode;
		}
		
		String configRet = configMap.get(errCode);
		
		if (null != configRet) {
			return configRet;
		}
		
		return errCode;
		
	}

}
