/*
 * Moves settings and per-user data from the default preference store into the private
 * SIGNET_CONFIG store and the UserInfoDao database, and wraps reads and writes of both stores.
 * Migration reads the seed and policy values first, then the user list. For each user it reads old
 * keys built as prefix plus user id, and writes them to the matching database fields. Reads of a
 * missing key return an empty string.
 */
package cn.org.bjca.signet.component.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.org.bjca.signet.component.core.bean.params.ParamUserRef;
import cn.org.bjca.signet.component.core.database.UserInfoDao;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ConfigPrefs {
	private static final String PREF_FILE_NAME = "SIGNET_CONFIG";
	private static final String APP_POLICY_KEY = "APP_POLICY";
	private static final String OCR_CONFIG_KEY = "OCR_CONFIG";
	private static final String APP_ID_KEY = "APP_ID";
	private static final String SERV_URL_KEY = "SERV_URL";
	private static final String SYMM_ENC_KEY_NAME = "SYMM_ENC_KEY";
	private static final String CURRENT_MSSP_ID_KEY = "CURRENT_MSSP_ID";
	private static final String UPDATE_FROM_OLD_KEY = "UPDATE_DATA_FROM_OLDVERSION";
	private static final String UPDATE_FINISH_KEY = "UPDATE_DATA_FROM_OLDVERSION_FINISH";
	private static final String SEED_RANDOM_KEY = "SEED_RANDOM";
	private static final String KEYBOARD_RESET_KEY = "KEYBOARD_RESET_SHOW";
	private static final String USE_SELF_SIGN_CERT_KEY = "USE_SELF_SIGN_CERT";
	private static final String CONFIG_VERSION_KEY = "CONFIG_FILE_VERSION";
	private static final String CONFIG_VERSION = "2.2.0";
	private static final String PIN_GEN_CERT_KEY = "PIN_GEN_CERT";
	// old preference key prefix -> user field, value stored encrypted
	private static Map<String, String> userInfoKeys = new HashMap<String, String>();
	// old preference key prefix -> user field, value stored in plain text
	private static Map<String, String> credentialKeys = new HashMap<String, String>();


	/**
	 * The maps are filled on every call, and repeated puts overwrite the same keys, so calling it
	 * twice is harmless. For example, for user id abc, the old key KEY_ACCESS_TOKENabc is
	 * decrypted and written to that user's _TOKEN field. Any exception stops the rest of the
	 * migration and is only printed.
	 */
	public static void migrateOldConfig(Context context) {
		userInfoKeys.put("KEY_OFFLINE_LOGIN_RSA", "_RSA_OFFLINE_AUTH_RANDOM");
		userInfoKeys.put("KEY_OFFLINE_LOGIN_SM2", "_SM2_OFFLINE_AUTH_RANDOM");
		userInfoKeys.put("KEY_OFFLINE_SIGN_RSA", "_RSA_OFFLINE_SIGN_RANDOM");
		userInfoKeys.put("KEY_OFFLINE_SIGN_SM2", "_SM2_OFFLINE_SIGN_RANDOM");
		userInfoKeys.put("KEY_LOGIN_RSA", "_RSA_AUTH_RANDOM");
		userInfoKeys.put("KEY_SIGN_RSA", "_RSA_SIGN_RANDOM");
		userInfoKeys.put("KEY_LOGIN_SM2", "_SM2_AUTH_RANDOM");
		userInfoKeys.put("KEY_SIGN_SM2", "_SM2_SIGN_RANDOM");
		userInfoKeys.put("KEY_LOGIN_RANDOM", "_RANDOM_PIN");
		credentialKeys.put("KEY_USER_NAME_INFO", "_USER_NAME");
		credentialKeys.put("KEY_USER_IDNUM_INFO", "_ID_CARD_NUM");
		userInfoKeys.put("KEY_FINGER_IV", "_FINGER_IV");
		userInfoKeys.put("KEY_FINGER_ENC_RESULT", "_FINGER_ENC_RESULT");
		userInfoKeys.put("KEY_ACCESS_TOKEN", "_TOKEN");
		// KEY_USER_NAME_INFO (plain) and KEY_USER_NAME (encrypted) both target _USER_NAME. The
		// encrypted loop runs second, so its value is the one kept when an encrypted entry exists.
		userInfoKeys.put("KEY_USER_NAME", "_USER_NAME");
		userInfoKeys.put("KEY_SIGN_IMAGE", "_HANDWRITE_IMG");
		userInfoKeys.put("KEY_USER_MOBILE", "_USER_PHONE");
		userInfoKeys.put("CERT_OFFLINE_LOGIN_RSA", "_RSA_OFFLINE_AUTH_CERT");
		userInfoKeys.put("CERT_OFFLINE_SIGN_RSA", "_RSA_OFFLINE_SIGN_CERT");
		userInfoKeys.put("CERT_OFFLINE_LOGIN_SM2", "_SM2_OFFLINE_AUTH_CERT");
		userInfoKeys.put("CERT_OFFLINE_SIGN_SM2", "_SM2_OFFLINE_SIGN_CERT");
		userInfoKeys.put("RSA_LOGIN_CERT", "_RSA_AUTH_CERT");
		userInfoKeys.put("RSA_SIGN_CERT", "_RSA_SIGN_CERT");
		userInfoKeys.put("SM2_LOGIN_CERT", "_SM2_AUTH_CERT");
		userInfoKeys.put("SM2_SIGN_CERT", "_SM2_SIGN_CERT");
		try {
			// The seed is copied as stored, with no decryption, while the policy on the next line
			// is SM4-decrypted first.
			writeConfig(context, SEED_RANDOM_KEY, readDefaultPreference(context, "KEY_SEED_RANDOM"));
			writeConfig(context, APP_POLICY_KEY, CertUtil.sm4Decrypt(context, readDefaultPreference(context, APP_POLICY_KEY)));
			String userStr = CertUtil.sm4Decrypt(context, readDefaultPreference(context, "KEY_USER_LIST"));
			// With no user list, only the seed and policy are migrated.
			if (StringUtils.isBlank(userStr)) {
				return;
			}
			// Text before the first '{' is dropped. If there is no '{', indexOf gives -1,
			// substring throws, and the outer catch ends the migration.
			userStr = userStr.substring(userStr.indexOf("{"), userStr.length());
			String[] users;
			if (userStr.contains("&&")) {
				users = userStr.split("&&");
			} else {
				users = new String[1];
				users[0] = userStr;
			}
			// Collecting ids in a set means each user's fields are copied once, even when the list
			// repeats an id.
			Set<String> userSet = new HashSet<String>();
			for (int i = 0; i < users.length; i++) {
				// A malformed entry makes fromJson2 return null, so getMsspID throws and the outer
				// catch ends the migration.
				ParamUserRef paramUserRef = JsonUtils.fromJson2(users[i], ParamUserRef.class);
				UserInfoDao.getInstance(context).insertUser(paramUserRef.getMsspID());
				userSet.add(paramUserRef.getMsspID());
			}

			// Plain-text fields are written first so the encrypted pass below can overwrite
			// _USER_NAME when an encrypted entry exists.
			for (String userID : userSet) {
				for (String key : credentialKeys.keySet()) {
					UserInfoDao.getInstance(context).updateField(userID, credentialKeys.get(key), readDefaultPreference(context, new StringBuilder().append(key).append(userID).toString()));
				}
			}

			for (String userID : userSet) {
				for (String key : userInfoKeys.keySet()) {
					String stored = readDefaultPreference(context, new StringBuilder().append(key).append(userID).toString());
					// A missing encrypted entry keeps the value already copied from the plain entry.
					if (StringUtils.isBlank(stored) && credentialKeys.containsValue(userInfoKeys.get(key))) {
						continue;
					}
					// Every other key is written, even when the old entry is blank, with whatever
					// sm4Decrypt returns for it.
					UserInfoDao.getInstance(context).updateField(userID, userInfoKeys.get(key), CertUtil.sm4Decrypt(context, stored));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void writeDefaultPreference(Context context, String key,
													 String val) {
		final SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, val);
		// commit writes synchronously, so the value is on disk when the method returns.
		editor.commit();
	}

	public static String readDefaultPreference(Context context, String key) {
		final SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		// A missing key yields an empty string, not null.
		String param = pref.getString(key, new String());
		return param;
	}

	public static void writeConfig(Context context, String key,
								   String val) {

		// MODE_PRIVATE keeps the file readable only by this app.
		final SharedPreferences pref = context.getSharedPreferences(
				PREF_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, val);
		editor.commit();
	}

	public static String readConfig(Context context, String key) {
		final SharedPreferences pref = context.getSharedPreferences(
				PREF_FILE_NAME, Context.MODE_PRIVATE);
		String param = pref.getString(key, "");
		return param;
	}



}
