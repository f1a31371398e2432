/*
 * Keeps string values in the app's default SharedPreferences, either as plain text or encrypted
 * with SignetEncode and stored as Base64. The cipher getter returns "" when a key is missing or
 * its value cannot be decrypted, and the higher-level methods rely on that. removeLocalInfo blanks
 * the entries for one mssp id and rewrites the "&&"-joined user list through the cipher setter.
 * localHasCert reads the stored certificate policies, or falls back to all four certificates, to
 * decide whether the certificates for an id are present.
 */
package cn.org.bjca.signet;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import cn.org.bjca.signet.core.SignetEncode;
import cn.org.bjca.signet.helper.bean.CertPolicy;
import cn.org.bjca.signet.helper.utils.JSONUtils;
import cn.org.bjca.signet.helper.utils.StringUtils;

public class DeviceStore {

	
	/**
	 * PlainInfo Get, reads a plain value
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getPlainInfo(Context context,String  key){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// The default is an empty string, so a missing key yields "" rather than null.
		String value =new String(); 
		String localValue  = sp.getString(key, value);
		return localValue;
	}
	
	
	/**
	 * PlainInfo Set, stores a plain value
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void setPlainInfo(Context context , String key,String value){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);		
		SharedPreferences.Editor editor=sp.edit();
		editor.putString(key, value);
		// commit() writes synchronously and its boolean result is ignored, so a failed write goes
		// unreported.
		editor.commit();
	}
	
	/**
	 * cipherInfo Get, to read cipher info
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getCipherInfo(Context context,String  key){
		SignetEncode signetEncrypt =  new SignetEncode(context) ;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String value =new String(); 
		String localValue  = sp.getString(key, value);
		Log.d("DeviceStore","key is "+ key+",localValue is:"+localValue);
		// A missing or empty entry returns "" without any decryption being attempted.
		if(!StringUtils.isEmpty(localValue)){
			// This reverses setCipherInfo: the value is Base64-decoded, then decrypted by
			// SignetEncode, then turned into a String in the platform default charset, which
			// matches the getBytes() call on the write side.
			byte[] valBin = StringUtils.base64Decode(localValue);
			try {
				byte[]valBinDe = signetEncrypt.signetDecrypt(valBin);
				return new String(valBinDe);
			} catch (Exception e) {
			    e.printStackTrace();
			    return "";
			}
		}else {
			return "";
		}
	}
	
	/**
	 * cipherInfo Set, to encode info ,
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void setCipherInfo(Context context , String key,String value){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);		
		SharedPreferences.Editor editor = sp.edit();
		SignetEncode signetEncrypt =  new SignetEncode(context) ;
		
		Log.d("DeviceStore","stored key is "+ key);
		// An empty or null value is still stored, as the encryption of an empty string, instead of
		// the key being removed; reading it back gives "".
		if(!StringUtils.isEmpty(value)){
			byte[] valBin = null ;
			try {		    
				valBin = signetEncrypt.signetEncrypt(value.getBytes() );
			} catch (Exception e) {
			    e.printStackTrace();			  
			}
		   String  saveString =StringUtils.base64Encode(valBin);
		   editor.putString(key, saveString);
		   editor.commit();
		}
		else{
			byte[] valBin = null ;
			try {		    
				valBin = signetEncrypt.signetEncrypt("".getBytes() );
			} catch (Exception e) {
			    e.printStackTrace();			  
			}
		   String  saveString =StringUtils.base64Encode(valBin);
		   editor.putString(key, saveString);
		   editor.commit();
		}
	}
	
	
	
	public static void removeLocalInfo(String msspID,Context context){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		// Entries are blanked with "" rather than removed, and both getters then return "" for
		// them.
		editor.putString(BJCASignetInfo.ParamConst.KEY_NO_CERT_FLAG,"");
		editor.putString(BJCASignetInfo.ParamConst.RSA_LOGIN_CERT + msspID, "");
		editor.putString(BJCASignetInfo.ParamConst.RSA_SIGN_CERT + msspID, "");
		editor.putString(BJCASignetInfo.ParamConst.SM2_LOGIN_CERT + msspID, "");
		editor.putString(BJCASignetInfo.ParamConst.SM2_SIGN_CERT + msspID, "");
		editor.putString(BJCASignetInfo.ParamConst.KEY_ACCESS_TOKEN + msspID, "");
		editor.putString(BJCASignetInfo.ParamConst.KEY_USER_MOBILE + msspID, "");
		editor.putString(BJCASignetInfo.ParamConst.KEY_USER_NAME + msspID, "");
		// The user list is rewritten through setCipherInfo, which commits on its own editor before
		// this editor commits the blanked keys at the end.
		String userInfoStr = DeviceStore.getCipherInfo(context, BJCASignetInfo.ParamConst.KEY_USER_LIST);
		if("".equals(userInfoStr)){
			editor.commit();
			return;
		}else{
			// Stored lists begin with "&&" (see the rebuild below), so cutting at the first "{"
			// drops that leading separator: "&&{a}&&{b}" becomes "{a}&&{b}" and splits into {a}
			// and {b}.
			int startIndex = userInfoStr.indexOf("{");
			userInfoStr = userInfoStr.substring(startIndex, userInfoStr.length());
			String[] userInfoArray;
			if(userInfoStr.contains("&&")){
				userInfoArray = userInfoStr.split("&&");
			}else{
				userInfoArray = new String[1];
				userInfoArray[0] = userInfoStr;
			}
			
			for(int i = 0; i < userInfoArray.length; i++){
				// Any entry holding msspID as a whole quoted value is dropped.
				if(userInfoArray[i].contains("\"" + msspID + "\"")){
					userInfoArray[i] = "";
				}
			}
			
			// Each kept entry is prefixed with "&&" again; dropping {a} from the example leaves
			// "&&{b}", while dropping every entry stores an empty list, which later reads as ""
			// and takes the early return.
			String userInfoString = "";
			for(int i = 0; i < userInfoArray.length; i++){
				if(!StringUtils.isEmpty(userInfoArray[i])){
					userInfoString += "&&" + userInfoArray[i];
				}
			}
			DeviceStore.setCipherInfo(context, BJCASignetInfo.ParamConst.KEY_USER_LIST, userInfoString);
		}
		editor.commit();
	}
	
	/**
	 * 根据msspID,判断用户存储证书文件是否存在
	 * @param msspID
	 * @param context
	 * @return true 存在 false 不存在
	 */
	public static boolean localHasCert(String msspID,Context context){
		int policyCount = 0;
		// Stored policies are consulted only for ids that start with "AU" and have a non-empty
		// count, and that count must parse as an int or parseInt throws.
		if(msspID.startsWith("AU") && !StringUtils.isEmpty(DeviceStore.getCipherInfo(context, "CERT_POLICY_COUNT" + msspID))){
			policyCount = Integer.parseInt(DeviceStore.getCipherInfo(context, "CERT_POLICY_COUNT" + msspID ));
		}
		if(policyCount != 0){
			for(int i = 0; i < policyCount; i++ ){
				// Policies are read from encrypted storage, 1-based: a count of 2 reads
				// CERT_POLICY<id>1 and CERT_POLICY<id>2.
				CertPolicy policy= JSONUtils.JSON2Object(DeviceStore.getCipherInfo(context, "CERT_POLICY" + msspID + String.valueOf((i+1))),CertPolicy.class);
				// Only the certificate that matches each policy's algorithm and type is checked,
				// and a policy with any other algorithm or type is passed over; for example, a
				// single RSA/SIGN policy gives true with only the RSA sign certificate stored.
				if(policy.getAlgoPolicy().equalsIgnoreCase("RSA")){
					if(policy.getSignType().equalsIgnoreCase("SIGN")){
						if(StringUtils.isEmpty(DeviceStore.getCipherInfo(context, BJCASignetInfo.ParamConst.RSA_SIGN_CERT + msspID))){
							return false;
						}
					}else if(policy.getSignType().equalsIgnoreCase("AUTH")){
						if(StringUtils.isEmpty(DeviceStore.getCipherInfo(context, BJCASignetInfo.ParamConst.RSA_LOGIN_CERT + msspID))){
							return false;
						}
					}
				}else if(policy.getAlgoPolicy().equalsIgnoreCase("SM2")){
					if(policy.getSignType().equalsIgnoreCase("SIGN")){
						if(StringUtils.isEmpty(DeviceStore.getCipherInfo(context, BJCASignetInfo.ParamConst.SM2_SIGN_CERT + msspID))){
							return false;
						}
					}else if(policy.getSignType().equalsIgnoreCase("AUTH")){
						if(StringUtils.isEmpty(DeviceStore.getCipherInfo(context, BJCASignetInfo.ParamConst.SM2_LOGIN_CERT + msspID))){
							return false;
						}
					}
				}
			}
			return true;
		}else{
			// Without stored policies, all four certificates must be non-empty, and any one of
			// them missing returns false.
			String localRSASignCert = getCipherInfo(context,BJCASignetInfo.ParamConst.RSA_SIGN_CERT+msspID);
			String localSM2SignCert = getCipherInfo(context,BJCASignetInfo.ParamConst.SM2_SIGN_CERT+msspID);
			String localRSALoginCert = getCipherInfo(context,BJCASignetInfo.ParamConst.RSA_LOGIN_CERT+msspID);
			String localSM2LoginCert = getCipherInfo(context,BJCASignetInfo.ParamConst.SM2_LOGIN_CERT+msspID);
			
			if(StringUtils.isEmpty(localRSASignCert) || StringUtils.isEmpty(localSM2SignCert)
					|| StringUtils.isEmpty(localRSALoginCert) || StringUtils.isEmpty(localSM2LoginCert)){
				return false;
			}else{
				return true;
			}
		}
	}
}
