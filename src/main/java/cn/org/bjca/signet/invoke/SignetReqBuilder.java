/*
 * Turns JSON parameter strings into request JSON for a signing server, and keeps per-user state in
 * the ISignet property store, where most keys are a fixed prefix followed by the current user's
 * msspID read from KEY_MSSP_ID. Registration and login responses write tokens, names and
 * certificate policies. The activation builders (userActive, userActive2) create keys under
 * TEMP_KEY_* ids, and the certificate-request builders (userRequestCert, userRequestCert2) sign
 * with those temporary keys to produce P10 requests. setUserCertProperty and setUserCertProperty2
 * then store the returned certificates, copy each TEMP_KEY_* value to its KEY_* counterpart and
 * blank the temporaries, so the steps must run in that order because each reads what the previous
 * one wrote. The remaining methods unpack a JSON bean and forward its fields to the matching
 * ISignet call.
 */
package cn.org.bjca.signet.invoke;

import android.util.Log;

import cn.org.bjca.mssp.clientalg.util.SymKeyUtil;
import cn.org.bjca.signet.SignetException;
import cn.org.bjca.signet.core.ISignet;
import cn.org.bjca.signet.helper.bean.AppPolicy;
import cn.org.bjca.signet.helper.bean.CertParamRSA;
import cn.org.bjca.signet.helper.bean.CertParamSM2;
import cn.org.bjca.signet.helper.bean.CertPolicy;
import cn.org.bjca.signet.helper.bean.DeviceInfo;
import cn.org.bjca.signet.helper.bean.GetDeviceRequest;
import cn.org.bjca.signet.helper.bean.LoginRegistResponse;
import cn.org.bjca.signet.helper.bean.ParamBeanEncPin;
import cn.org.bjca.signet.helper.bean.ParamClientSign;
import cn.org.bjca.signet.helper.bean.ParamGenClientKey;
import cn.org.bjca.signet.helper.bean.ParamGenP10;
import cn.org.bjca.signet.helper.bean.ParamJobFinish;
import cn.org.bjca.signet.helper.bean.ParamSetProperty;
import cn.org.bjca.signet.helper.bean.ParamSetRegProperty;
import cn.org.bjca.signet.helper.bean.ParamUserActive;
import cn.org.bjca.signet.helper.bean.ParamUserActive2;
import cn.org.bjca.signet.helper.bean.ParamUserBaseInfo;
import cn.org.bjca.signet.helper.bean.ParamUserRef;
import cn.org.bjca.signet.helper.bean.ParamUserRegiest;
import cn.org.bjca.signet.helper.bean.ParamUserReqCert;
import cn.org.bjca.signet.helper.bean.RSAP10ParamBean;
import cn.org.bjca.signet.helper.bean.ReActiveRequest;
import cn.org.bjca.signet.helper.bean.RegWithUserAccountResponse;
import cn.org.bjca.signet.helper.bean.SM2P10ParamBean;
import cn.org.bjca.signet.helper.bean.UserActiveRequest;
import cn.org.bjca.signet.helper.bean.UserActiveRequest2;
import cn.org.bjca.signet.helper.bean.UserGetSignDocuListRequest;
import cn.org.bjca.signet.helper.bean.UserRegistRequest;
import cn.org.bjca.signet.helper.bean.UserReqCertRequest;
import cn.org.bjca.signet.helper.bean.UserReqCertRequest2;
import cn.org.bjca.signet.helper.bean.UserReqCertResponse;
import cn.org.bjca.signet.helper.bean.UserReqCertResponse2;
import cn.org.bjca.signet.helper.bean.WelcomeRequest;
import cn.org.bjca.signet.helper.utils.JSONUtils;
import cn.org.bjca.signet.helper.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 构建请求消息并维护本地属性
 */
public class SignetReqBuilder {

	/**
	 * Store and crypto backend behind every method; the no-argument constructor leaves it null, so
	 * any method that reaches it then throws NullPointerException.
	 */
	private ISignet isign = null;

	public SignetReqBuilder() {
	}

	public SignetReqBuilder(ISignet isign) {
		super();
		this.isign = isign;
	}


    public SignetResult sign(String params) {
        String cc = isign.sign("11", "22");
        return new SignetResult(cc);
    }


	/**
	 * Parses a registration response and stores the user and its certificate policies only when
	 * accessToken, appPolicy and userId are all non-empty. On success it returns maxDeviceCount
	 * and a PIN flag joined by "+": for example, maxDeviceCount 3 with at least one USE_PIN policy
	 * gives "3+Y", and with none gives "3+N".
	 */
	public SignetResult setregWithUserAccountResponse(String params)
			throws SignetException {

		RegWithUserAccountResponse regWithUserAccountResponse = JSONUtils.JSON2Object(
				params, RegWithUserAccountResponse.class);
		String accessToken = regWithUserAccountResponse.getAccessToken();
		String name = regWithUserAccountResponse.getName();
		String mobile = regWithUserAccountResponse.getMobile();

		String mspID = regWithUserAccountResponse.getUserId();

		String appPolicyStr = regWithUserAccountResponse.getAppPolicy();

		// The user list is read before validation so that the new entry can be appended to it;
		// nothing is written if validation fails.
		String refStr = isign.getProperty("KEY_USER_LIST");
		// 构建refStr
		ParamUserRef paramUserRef = new ParamUserRef();
		paramUserRef.setMsspID(mspID);
		paramUserRef.setName(name);


		if (!StringUtils.isEmpty(accessToken)
				&& !StringUtils.isEmpty(appPolicyStr) && !StringUtils.isEmpty(mspID)) {
			// KEY_USER_LIST is a chain of ParamUserRef JSON entries, each prefixed by "&&". A null
			// list is treated as "", so the first entry still starts with "&&", as in "&&{...}".
			// No duplicate check is made, so registering the same user twice appends a second
			// entry.
			isign.setProperty("KEY_USER_LIST", (refStr == null ? "" : refStr) + "&&"
					+ JSONUtils.Object2JSON2(paramUserRef));
			
			isign.setProperty("KEY_USER_NAME"
					+ mspID, name);
			isign.setProperty("KEY_ACCESS_TOKEN"
					+ mspID, accessToken);
			isign.setProperty("KEY_USER_MOBILE"
					+ mspID, mobile);
			// Makes this user the current one; later methods build their keys from KEY_MSSP_ID as
			// a suffix.
			isign.setProperty("KEY_MSSP_ID", mspID);

			AppPolicy appPolicy = JSONUtils.JSON2Object(appPolicyStr,
					AppPolicy.class);
			int maxDevCount = appPolicy.getMaxDeviceCount(); // 用户最大设备绑定数;
			List<CertPolicy> certPolicys = appPolicy.getCertPolicys(); // 策略集合;

			// userActive2 and userRequestCert2 loop over this count and read CERT_POLICY + mspID +
			// index for index 1 to count. They therefore find these entries only when the policy
			// ids are "1", "2", and so on, matching their positions.
			isign.setProperty("CERT_POLICY_COUNT"
					+ mspID, String.valueOf(certPolicys.size()));
			String needPin = "N";
			for (CertPolicy cp : certPolicys) {
				// needPin becomes "Y" if any single policy uses USE_PIN. getUsePINPolicy must not
				// return null here, or equalsIgnoreCase throws.
				if (cp.getUsePINPolicy().equalsIgnoreCase("USE_PIN")) {
					needPin = "Y";
				}
				isign.setProperty("CERT_POLICY"
						+ mspID + cp.getId(), JSONUtils.Object2JSON2(cp));
				Log.d("CERT_POLICY" + mspID
						+ cp.getId(), JSONUtils.Object2JSON2(cp));
			}

			String returnData = maxDevCount + "+" + needPin;
			return new SignetResult(returnData);

		}
		// Reached when any of the token, policy or user id is empty; the store is left unchanged.
		return new SignetResult(2003,
				":\u53c2\u6570\u9519\u8bef");
	}


	/**
	 * Builds the registration request JSON. Nothing is written to the store, and an empty name,
	 * mobile or id card number returns code 2003 instead.
	 */
	public SignetResult userRegiest(String param) throws SignetException {
		// 用户注册参数解析
		ParamUserRegiest paramUserRegiest = JSONUtils.JSON2Object(param,
				ParamUserRegiest.class);
		String name = paramUserRegiest.getName();
		String mobile = paramUserRegiest.getMobile();
		String idCardNum = paramUserRegiest.getIdCardNum();		
		if (StringUtils.isEmpty(name) || StringUtils.isEmpty(mobile)
				|| StringUtils.isEmpty(idCardNum)) {
			return new SignetResult(2003,
					":\u6ce8\u518c\u4fe1\u606f\u53c2\u6570\u9519\u8bef");
		}
		UserRegistRequest userRegistRequest = new UserRegistRequest();
		userRegistRequest.setName(name);
		userRegistRequest.setMobile(mobile);
		userRegistRequest.setDeviceInfo(isign.getDeviceInfo());
		userRegistRequest.setAppId(isign.getProperty("KEY_APP_ID"));
		// The id card number is sent as the challenge response under the map key "SF".
		HashMap<String, String> challengeRespMap = new HashMap<String, String>();
		challengeRespMap.put("SF", idCardNum);		
		userRegistRequest.setChallengeRespList(challengeRespMap);
		return new SignetResult(JSONUtils.Object2JSON2(userRegistRequest));
	}

	/**
	 * 获取userEncPin(pin码，一次性密码，手机号码,后台ticket)
	 */
	public SignetResult userEncPin(String params) {
		// Copies otp, newMobile, ticket and deviceId through unchanged and replaces oldPin with
		// its SymKeyUtil.encPin form. If encPin throws, the method returns code 2007 with the
		// exception message and builds no request.
		ParamBeanEncPin paramBeanEncPin = JSONUtils.JSON2Object(params, ParamBeanEncPin.class);
		String otp = paramBeanEncPin.getOtp();
		String newMobile = paramBeanEncPin.getNewMobile();
		String ticket = paramBeanEncPin.getTicket();
		String deviceId = paramBeanEncPin.getDeviceId();

		String oldPin = paramBeanEncPin.getOldPin();
		String oldPin4Back = null;
		try {
			oldPin4Back = SymKeyUtil.encPin(oldPin);
		} catch (Exception e) {
			return new SignetResult(2007, ":" + e.getMessage());
		}

		ParamBeanEncPin back = new ParamBeanEncPin();
		back.setOtp(otp);
		back.setNewMobile(newMobile);
		back.setTicket(ticket);
		back.setDeviceId(deviceId);
		back.setOldPin(oldPin4Back);
		return new SignetResult(JSONUtils.Object2JSON2(back));

	}

	/**
	 * 获取userActive2参数(pin码，一次性密码)
	 */

	public SignetResult userActive2(String params) {		

		// Builds the policy-driven activation request from the current user's stored token and one
		// key-parameter entry per stored certificate policy.
		ParamUserActive2 paramBean = JSONUtils.JSON2Object(params, ParamUserActive2.class);
		String pin = paramBean.getPin();
		String otp = paramBean.getOtp();

		String mspID = isign.getProperty("KEY_MSSP_ID");
		String accessToken = isign.getProperty("KEY_ACCESS_TOKEN" + mspID);
		String oldPin4Back = "";
		// An empty pin skips encryption, so encPin4Back is sent as "" while the per-policy loop
		// still runs.
		if (!StringUtils.isEmpty(pin)) {
			try {
				oldPin4Back = SymKeyUtil.encPin(pin);
			} catch (Exception e) {
				return new SignetResult(2007, ":" + e.getMessage());
			}
		}	
		
		UserActiveRequest2 userActiveRequest2 = new UserActiveRequest2();
		userActiveRequest2.setAccessToken(accessToken);
		userActiveRequest2.setEncPin4Back(oldPin4Back);

		// Integer.parseInt throws NumberFormatException if no count was stored for this user. The
		// exception is not caught here, so policies must have been saved by
		// setregWithUserAccountResponse first.
		int certPolicyCount = Integer.parseInt(isign.getProperty("CERT_POLICY_COUNT"
				+ mspID));

		Map<String, String> certParamsMap = new HashMap<String, String>();

		for (int i = 0; i < certPolicyCount; i++) {
			CertPolicy tmp = JSONUtils.JSON2Object(isign.getProperty("CERT_POLICY"
					+ mspID + String.valueOf(i + 1)), CertPolicy.class);
			// Each policy adds one entry to certParamsMap under its own id and may create or reuse
			// the shared login random.
			genParamsWithPolicy(otp, pin, mspID, certParamsMap, tmp);
		}

		userActiveRequest2.setCertParams(certParamsMap);

		return new SignetResult(JSONUtils.Object2JSON2(userActiveRequest2));

	}

	/**
	 * For one policy, creates a temporary key with isign.generateClientKey under
	 * TEMP_KEY_{LOGIN|SIGN}_{RSA|SM2} + mspID and puts the Base64 of the bean's JSON into the map
	 * under the policy id. The key PIN is the user pin for USE_PIN, the login random for NO_PIN,
	 * and "" for any other value. Policies whose algorithm or sign type matches none of the
	 * branches add nothing.
	 */
	private void genParamsWithPolicy(String otp, String pin, String mspID,
			Map<String, String> certParamsMap, CertPolicy tmp) {

		// 用于填充RSA和SM2登录的Key
		String random = isign.getProperty("TEMP_KEY_LOGIN_RANDOM"
				+ mspID);
		// The random is created once per mspID and then reused by every later NO_PIN policy.
		// userRequestCert2 reads the same stored value, so it signs with the PIN the key was
		// created with.
		if (StringUtils.isEmpty(random)) {
			// 用于填充RSA和SM2登录的key;
			random = generateRandom("16");
			isign.setProperty("TEMP_KEY_LOGIN_RANDOM" + mspID,
					random);
		}
		// *****************************
		// 密钥初始化部分
		// *****************************
		// RSA
		if (tmp.getAlgoPolicy().equalsIgnoreCase("RSA")) {

			// AUTH selects the login key id and SIGN selects the sign key id. Two policies with
			// the same algorithm and sign type write to the same temporary key id.
			if (tmp.getSignType().equalsIgnoreCase("AUTH")) {
				String encPin_login = "";
				String key_pin = "";
				if (tmp.getUsePINPolicy().equalsIgnoreCase("USE_PIN")) {
					key_pin = pin;
				} else if (tmp.getUsePINPolicy().equalsIgnoreCase("NO_PIN")) {
					key_pin = random;
				}
				// For RSA the bean carries only the value returned by generateClientKey, stored as
				// encPin.
				encPin_login = isign.generateClientKey(
						"TEMP_KEY_LOGIN_RSA" + mspID, otp,
						key_pin, "rsa");
				CertParamRSA bean = new CertParamRSA();
				bean.setEncPin(encPin_login);

				certParamsMap.put(tmp.getId(), StringUtils.base64Encode(JSONUtils
						.Object2JSON2(bean).getBytes()));

			} else if (tmp.getSignType().equalsIgnoreCase("SIGN")) {
				String encPin = "";
				// 签名PIN
				String key_pin = "";
				if (tmp.getUsePINPolicy().equalsIgnoreCase("USE_PIN")) {
					key_pin = pin;
				} else if (tmp.getUsePINPolicy().equalsIgnoreCase("NO_PIN")) {
					key_pin = random;
				}
				encPin = isign.generateClientKey(
						"TEMP_KEY_SIGN_RSA" + mspID, otp,
						key_pin, "rsa");

				CertParamRSA bean = new CertParamRSA();
				bean.setEncPin(encPin);

				certParamsMap.put(tmp.getId(), StringUtils.base64Encode(JSONUtils
						.Object2JSON2(bean).getBytes()));
			}

		}
		// SM2
		else if (tmp.getAlgoPolicy().equalsIgnoreCase("SM2")) {

			if (tmp.getSignType().equalsIgnoreCase("AUTH")) {
				CertParamSM2 bean = new CertParamSM2();
				// 登录PIN
				String key_pin = "";

				String sm2Parame_login = "";
				// For SM2 the bean also carries G, computed from a fresh generateRandom(32) value
				// that is not stored anywhere.
				String p10LoginRandom = isign.generateRandom(32);
				sm2Parame_login = isign.calculateG(p10LoginRandom);
				bean.setSm2Parame(sm2Parame_login);

				String sm2PubKey_login = "";
				if (tmp.getUsePINPolicy().equalsIgnoreCase("USE_PIN")) {
					key_pin = pin;
				} else if (tmp.getUsePINPolicy().equalsIgnoreCase("NO_PIN")) {
					key_pin = random;
				}
				// For SM2, the value returned by generateClientKey is sent as the public key.
				sm2PubKey_login = isign.generateClientKey(
						"TEMP_KEY_LOGIN_SM2" + mspID, otp,
						key_pin, "sm2");
				bean.setSm2PubKey(sm2PubKey_login);
				certParamsMap.put(tmp.getId(), StringUtils.base64Encode(JSONUtils
						.Object2JSON2(bean).getBytes()));
			}

			else if (tmp.getSignType().equalsIgnoreCase("SIGN")) {
				// Same steps as the AUTH branch, but under the sign key id.
				CertParamSM2 bean = new CertParamSM2();

				// 签名PIN
				String key_pin = "";

				String sm2Parame = "";
				String p10SignRandom = isign.generateRandom(32);
				sm2Parame = isign.calculateG(p10SignRandom);
				bean.setSm2Parame(sm2Parame);

				String sm2PubKey = "";
				if (tmp.getUsePINPolicy().equalsIgnoreCase("USE_PIN")) {
					key_pin = pin;
				} else if (tmp.getUsePINPolicy().equalsIgnoreCase("NO_PIN")) {
					key_pin = random;
				}
				sm2PubKey = isign.generateClientKey(
						"TEMP_KEY_SIGN_SM2" + mspID, otp, key_pin,
						"sm2");
				bean.setSm2PubKey(sm2PubKey);
				certParamsMap.put(tmp.getId(), StringUtils.base64Encode(JSONUtils
						.Object2JSON2(bean).getBytes()));
			}

		}

	}

	/**
	 * 获取userActive参数(pin码，一次性密码)
	 */

	public SignetResult userActive(String params) {
		// Older activation path that creates all four temporary keys (RSA and SM2, each for sign
		// and login) without consulting any certificate policy.
		ParamUserActive paramBean=JSONUtils.JSON2Object(params, ParamUserActive.class);
		String pin=paramBean.getPin();
		// The pin is stored before the emptiness check, so a call rejected with 2003 still
		// overwrites KEY_TMP_PIN.
		isign.setProperty("KEY_TMP_PIN", pin);
		String otp=paramBean.getOtp();
		String accessToken=paramBean.getToken();
		String mspID=paramBean.getMsspID();
		String oldPin4Back = null;
		// Only pin and otp are checked; the token and msspID are used as given, even when empty.
		if (StringUtils.isEmpty(pin) || StringUtils.isEmpty(otp)) {
			return new SignetResult(
					2003,
					":\u6fc0\u6d3b\u7528\u6237\u4fe1\u606f\u53c2\u6570\u9519\u8bef");
		}
		// Encryption failure returns 2007 before any key is created.
		try {
			oldPin4Back = SymKeyUtil.encPin(pin);
		} catch (Exception e) {
			return new SignetResult(2007, ":" + e.getMessage());
		}
		UserActiveRequest userActiveRequest = new UserActiveRequest();
		try {			
			
			// The token and msspID are staged under TEMP_ keys that setUserCertProperty later
			// copies to KEY_ACCESS_TOKEN and KEY_MSSP_ID + mspID.
			userActiveRequest.setAccessToken(accessToken);
			// 2.PIN码特征处理，初始化密钥参数并返回userActiveRequest；
			
			isign.setProperty(
					"TEMP_KEY_ACCESSTOKEN"
							+ mspID, accessToken);
			isign.setProperty(
					"TEMP_KEY_MSSPID"
							+ mspID, mspID);

			// 初始化PIN码，生成RSA密钥
			String encPin = isign.generateClientKey(
					"TEMP_KEY_SIGN_RSA" + mspID, otp, pin,
					"rsa");
			// Both sign keys use the user's pin; each generateClientKey result is Base64-decoded
			// before it goes into the request.
			userActiveRequest.setEncPin(StringUtils.base64Decode(encPin));
			// *****************************
			// SM2密钥初始化
			// *****************************
			String pubkey = isign.generateClientKey(
					"TEMP_KEY_SIGN_SM2" + mspID, otp, pin,
					"sm2");
			userActiveRequest.setSm2PubKey(StringUtils.base64Decode(pubkey));
			// 取32个随机数
			String p10SignRandom = isign.generateRandom(32);

			// 算出G
			String sm2Parame = isign.calculateG(p10SignRandom);
			userActiveRequest.setSm2Parame(sm2Parame);

			// 初始化登录密钥使用的随机数
			String random = generateRandom("16");
			// The login keys always use a newly generated random, which replaces any earlier
			// TEMP_KEY_LOGIN_RANDOM. userRequestCert reads it back to sign the login requests.
			isign.setProperty(
					"TEMP_KEY_LOGIN_RANDOM" + mspID,
					random);
			String encPin_login = isign.generateClientKey(
					"TEMP_KEY_LOGIN_RSA" + mspID, otp,
					random, "rsa");
			userActiveRequest.setEncPin_login(StringUtils
					.base64Decode(encPin_login));
			// *****************************
			// SM2密钥初始化,生成SM2密钥
			// *****************************
			String pubkey_login = isign.generateClientKey(
					"TEMP_KEY_LOGIN_SM2" + mspID, otp,
					random, "sm2");
			userActiveRequest.setSm2PubKey_login(StringUtils
					.base64Decode(pubkey_login));
			// 取32个随机数
			String p10LoginRandom = isign.generateRandom(32);

			// 算出G
			String sm2Parame_login = isign.calculateG(p10LoginRandom);
			userActiveRequest.setSm2Parame_login(sm2Parame_login);

			userActiveRequest.setEncPin4Back(oldPin4Back);

		} catch (Exception e) {
			// Any failure while generating keys returns 2007; temporary properties written before
			// the failure stay in the store.
			return new SignetResult(2007,
					":" + e.getMessage());
		}
		return new SignetResult(JSONUtils.Object2JSON2(userActiveRequest));
	}

	/**
	 * 获取userReActive信息(用户手机号，手机设备特征)
	 * 
	 */

	public SignetResult userReActive(String params) {
		// 获取用户手机号
		String mobile = isign.getProperty("KEY_USER_MOBILE"
				+ isign.getProperty("KEY_MSSP_ID"));
		// 获取手机设备特征
		DeviceInfo info = isign.getDeviceInfo();
		// Uses the mobile stored for the current KEY_MSSP_ID user, together with live device info
		// and the stored app id.
		ReActiveRequest reActiveRequest = new ReActiveRequest();
		reActiveRequest.setMobile(mobile);
		reActiveRequest.setDeviceInfo(info);
		reActiveRequest.setAppId(isign.getProperty("KEY_APP_ID"));
		return new SignetResult(JSONUtils.Object2JSON2(reActiveRequest));
	}

	/**
	 * 用户申请证书2，主要和UserReqCert的区别为 UserReqCertRequest2 中是个Map来填充
	 * 
	 * 
	 */

	public SignetResult userRequestCert2(String params) {

		// params has the form "pin*tbsJson" and is split on a literal '*'. For example,
		// "1234*{\"1\":\"...\"}" gives pin 1234 and a map keyed "1". A pin containing '*' shifts
		// the parts, and input without '*' throws ArrayIndexOutOfBoundsException at paramArr[1].
		String mspID = isign.getProperty("KEY_MSSP_ID");

		String[] paramArr = params.split("\\*");

		String pin = paramArr[0];

		String tbs = paramArr[1];

		// 用于填充RSA和SM2登录的key;
		String random = isign.getProperty("TEMP_KEY_LOGIN_RANDOM"
				+ mspID);

		// Maps each policy index, as a string, to the JSON of an RSAP10ParamBean or an
		// SM2P10ParamBean for that policy.
		Map<String, String> paramMap = JSONUtils.JSON2Object(tbs, Map.class);

		Map<String, String> p10Map = new HashMap<String, String>();
		UserReqCertRequest2 userReqCertRequest = new UserReqCertRequest2();
		String dataType = "TEXT";

		int certPolicyCount = Integer.parseInt(isign.getProperty("CERT_POLICY_COUNT"
				+ mspID));

		// Each stored policy signs its tbs with the temporary key matching its algorithm and sign
		// type. The PIN is chosen with the same USE_PIN or NO_PIN rule as genParamsWithPolicy, so
		// it matches the PIN the key was created with.
		for (int i = 0; i < certPolicyCount; i++) {
			String key_pin = "";
			String index = String.valueOf(i + 1);
			CertPolicy tmp = JSONUtils.JSON2Object(isign.getProperty("CERT_POLICY"
					+ mspID + index), CertPolicy.class);

			// RSA
			if (tmp.getAlgoPolicy().equalsIgnoreCase("RSA")) {
				// 签名PIN
				if (tmp.getSignType().equalsIgnoreCase("SIGN")) {
					String rsaFullSign = "";
					String p10RSA = "";
					if (tmp.getUsePINPolicy().equalsIgnoreCase("USE_PIN")) {
						key_pin = pin;
					} else if (tmp.getUsePINPolicy().equalsIgnoreCase("NO_PIN")) {
						key_pin = random;
					}
					RSAP10ParamBean rsaP10ParamBean = JSONUtils.JSON2Object(
							paramMap.get(index), RSAP10ParamBean.class);

					// clientSign signs the tbs, and GenerateP10 joins the tbs and signature into a
					// P10 request that is stored under the same index as its input.
					rsaFullSign = isign.clientSign("TEMP_KEY_SIGN_RSA" + mspID,
							key_pin, rsaP10ParamBean.getRsaSignAlg(),
							dataType, rsaP10ParamBean.getRsaTBSCertReq(),
							rsaP10ParamBean.getRsaServerSign(), (rsaP10ParamBean.getRsaPubKey()));

					p10RSA = isign.GenerateP10(rsaP10ParamBean.getRsaSignAlg(),
							rsaP10ParamBean.getRsaTBSCertReq(), rsaFullSign);

					p10Map.put(index, p10RSA);

				} else if (tmp.getSignType().equalsIgnoreCase("AUTH")) {
					// 登录PIN
					String key_pin_login = "";
					if (tmp.getUsePINPolicy().equalsIgnoreCase("USE_PIN")) {
						key_pin_login = pin;
					} else if (tmp.getUsePINPolicy().equalsIgnoreCase("NO_PIN")) {
						key_pin_login = random;
					}
					RSAP10ParamBean rsaP10ParamBean = JSONUtils.JSON2Object(
							paramMap.get(index), RSAP10ParamBean.class);

					String rsaFullSignLogin = isign.clientSign(
							"TEMP_KEY_LOGIN_RSA" + mspID, key_pin_login,
							rsaP10ParamBean.getRsaSignAlg(),
							dataType, rsaP10ParamBean.getRsaTBSCertReq(),
							rsaP10ParamBean.getRsaServerSign(), (rsaP10ParamBean.getRsaPubKey()));

					String p10RSALogin = isign.GenerateP10(
							rsaP10ParamBean.getRsaSignAlg(),
							rsaP10ParamBean.getRsaTBSCertReq(), rsaFullSignLogin);

					p10Map.put(index, p10RSALogin);

				}

			}
			// SM2
			else if (tmp.getAlgoPolicy().equalsIgnoreCase("SM2")) {
				// 签名PIN
				if (tmp.getSignType().equalsIgnoreCase("SIGN")) {
					String p10SM2 = "";
					String sm2FullSign = "";
					if (tmp.getUsePINPolicy().equalsIgnoreCase("USE_PIN")) {
						key_pin = pin;
					} else if (tmp.getUsePINPolicy().equalsIgnoreCase("NO_PIN")) {
						key_pin = random;
					}
					SM2P10ParamBean sm2P10ParamBean = JSONUtils.JSON2Object(
							paramMap.get(index), SM2P10ParamBean.class);

					// SM2 passes the fixed algorithm "sm2" and the server public key as the key
					// parameter.
					sm2FullSign = isign.clientSign("TEMP_KEY_SIGN_SM2" + mspID,
							key_pin, "sm2", dataType,
							sm2P10ParamBean.getSm2TBSCertReq(),
							sm2P10ParamBean.getSm2ServerSign(),
							(sm2P10ParamBean.getSm2ServerPubKey()));

					p10SM2 = isign.GenerateP10("sm2",
							sm2P10ParamBean.getSm2TBSCertReq(), sm2FullSign);

					p10Map.put(index, p10SM2);
				}

				else if (tmp.getSignType().equalsIgnoreCase("AUTH")) {
					// 登录PIN
					String key_pin_login = "";
					if (tmp.getUsePINPolicy().equalsIgnoreCase("USE_PIN")) {
						key_pin_login = pin;
					} else if (tmp.getUsePINPolicy().equalsIgnoreCase("NO_PIN")) {
						key_pin_login = random;
					}
					SM2P10ParamBean sm2P10ParamBean = JSONUtils.JSON2Object(
							paramMap.get(index), SM2P10ParamBean.class);

					String sm2FullSignLogin = isign.clientSign(
							"TEMP_KEY_LOGIN_SM2" + mspID, key_pin_login,
							"sm2", dataType,
							sm2P10ParamBean.getSm2TBSCertReq(),
							sm2P10ParamBean.getSm2ServerSign(),
							(sm2P10ParamBean.getSm2ServerPubKey()));

					String p10SM2Login = isign.GenerateP10("sm2",
							sm2P10ParamBean.getSm2TBSCertReq(), sm2FullSignLogin);

					p10Map.put(index, p10SM2Login);
				}

			}

		}
		// Uses the permanent KEY_ACCESS_TOKEN, whereas userRequestCert uses the one staged by
		// userActive.
		userReqCertRequest.setAccessToken(isign
				.getProperty("KEY_ACCESS_TOKEN" + mspID));
		userReqCertRequest.setP10Map(p10Map);
		return new SignetResult(JSONUtils.Object2JSON2(userReqCertRequest));
	}

	/**
	 * 用户申请证书
	 * 
	 */
	public SignetResult userRequestCert(String params) {

		// Counterpart of userActive: signs the sign tbs with both sign keys using the request pin,
		// then signs the login tbs with both login keys using the stored login random.
		ParamUserReqCert paramUserReqCert = JSONUtils.JSON2Object(params,
				ParamUserReqCert.class);
		String mspID = paramUserReqCert.getMsspID();
		String dataType = "TEXT";
		String pin = paramUserReqCert.getPin();
		String rsaSignAlg = paramUserReqCert.getRsaSignAlg();
		String rsaTBSCertReq = paramUserReqCert.getRsaTBSCertReq();
		String rsaServerSign = paramUserReqCert.getRsaServerSign();
		String rsaPubKey = paramUserReqCert.getRsaPubKey();
		String sm2TBSCertReq = paramUserReqCert.getSm2TBSCertReq();
		String sm2ServerSign = paramUserReqCert.getSm2ServerSign();
		String sm2PubKey = paramUserReqCert.getSm2ServerPubKey();
		// *****************************
		// 登录证书请求参数
		// *****************************
		String rsaSignAlg_login = paramUserReqCert.getRsaSignAlg_login();
		String rsaTBSCertReq_login = paramUserReqCert.getRsaTBSCertReq_login();
		String rsaServerSign_login = paramUserReqCert.getRsaServerSign_login();
		String rsaPubKey_login = paramUserReqCert.getRsaPubKey_login();
		String sm2TBSCertReq_login = paramUserReqCert.getSm2TBSCertReq_login();
		String sm2ServerSign_login = paramUserReqCert
				.getSm2ServerSign_login();
		String sm2PubKey_login = paramUserReqCert.getSm2ServerPubKey_login();
		UserReqCertRequest userReqCertRequest = new UserReqCertRequest();
		// The current user is switched before signing and stays switched even if signing fails.
		isign.setProperty("KEY_MSSP_ID", mspID);
		try {

			String rsa_fullsign = isign.clientSign(
					"TEMP_KEY_SIGN_RSA" + mspID, pin,
					rsaSignAlg, dataType, rsaTBSCertReq, rsaServerSign,
					rsaPubKey);

			String p10 = isign.GenerateP10(rsaSignAlg, rsaTBSCertReq,
					rsa_fullsign);

			String sm2_fullsign = isign.clientSign(
					"TEMP_KEY_SIGN_SM2" + mspID, pin, "sm2",
					dataType, sm2TBSCertReq, sm2ServerSign, sm2PubKey);

			String sm2P10 = isign
					.GenerateP10("sm2", sm2TBSCertReq, sm2_fullsign);
			// Takes the token staged by userActive rather than the permanent one.
			userReqCertRequest.setAccessToken(isign
					.getProperty("TEMP_KEY_ACCESSTOKEN"
							+ mspID));
			userReqCertRequest.setRsaP10(p10);
			userReqCertRequest.setSm2P10(sm2P10);

			// The login keys were created by userActive with this random, so the same value is
			// needed here as their PIN.
			String login_random = isign
					.getProperty("TEMP_KEY_LOGIN_RANDOM"
							+ mspID);
			String rsa_fullsign_login = isign.clientSign(
					"TEMP_KEY_LOGIN_RSA" + mspID,
					login_random, rsaSignAlg_login, dataType,
					rsaTBSCertReq_login, rsaServerSign_login, rsaPubKey_login);
			String p10_login = isign.GenerateP10(rsaSignAlg_login,
					rsaTBSCertReq_login, rsa_fullsign_login);
			String sm2_fullsign_login = isign.clientSign(
					"TEMP_KEY_LOGIN_SM2" + mspID,
					login_random, "sm2", dataType, sm2TBSCertReq_login,
					sm2ServerSign_login, sm2PubKey_login);

			String sm2P10_login = isign.GenerateP10("sm2",
					sm2TBSCertReq_login, sm2_fullsign_login);
			userReqCertRequest.setRsaP10Login(p10_login);
			userReqCertRequest.setSm2P10Login(sm2P10_login);

		} catch (Exception e) {
			// Any failure returns 2008 with the exception's string form (class and message),
			// unlike the 2007 paths, which use getMessage.
			return new SignetResult(
					2008, ":" + e);
		}

		return new SignetResult(
				JSONUtils.Object2JSON2(userReqCertRequest));
	}

	/**
	 * 用户请求未签署文档列表(start,step,docuStatus)
	 * 
	 */
	public SignetResult userGetUnsignedDocuList(String params) {
		// 请求参数：
		UserGetSignDocuListRequest userGetSignDocuListRequest = new UserGetSignDocuListRequest();
		// Reads the token through the current user in two steps: first KEY_MSSP_ID, then
		// KEY_ACCESS_TOKEN with that id as a suffix.
		userGetSignDocuListRequest.setAccessToken(isign
				.getProperty("KEY_ACCESS_TOKEN" + isign.getProperty("KEY_MSSP_ID")));
		// The page is fixed to the first 10 records, with an empty status filter.
		userGetSignDocuListRequest.setStart(0); // 起始位置
		userGetSignDocuListRequest.setStep(10); // 取10条记录
		userGetSignDocuListRequest.setDocuStatus(("")); // 文档状态
		return new SignetResult(
				JSONUtils.Object2JSON2(userGetSignDocuListRequest));
	}

	/**
	 * 用户获取其他设备列表(accessToken)
	 * 
	 */
	public SignetResult loadDeviceList(String params) {
		// 请求参数：
		GetDeviceRequest getDeviceRequest = new GetDeviceRequest();
		// Same two-step token lookup as the document list.
		getDeviceRequest.setAccessToken(isign
				.getProperty("KEY_ACCESS_TOKEN" + isign.getProperty("KEY_MSSP_ID")));
		return new SignetResult(JSONUtils.Object2JSON2(getDeviceRequest));
	}

	/**
	 * 获取文档数量(accessToken)
	 * 
	 */
	public SignetResult getDocumentNumber(String params) {
		// 请求参数：
		WelcomeRequest welcomeRequest = new WelcomeRequest();
		// Same two-step token lookup as the document list.
		welcomeRequest.setAccessToken(isign
				.getProperty("KEY_ACCESS_TOKEN" + isign.getProperty("KEY_MSSP_ID")));
		return new SignetResult(JSONUtils.Object2JSON2(welcomeRequest));
	}

	/**
	 * 获取用户信息
	 * 
	 */
	public SignetResult getUserBaseInfo(String params) {
		// 请求参数：
		ParamUserBaseInfo paramUserBaseInfo = new ParamUserBaseInfo();
		// Collects the current user's stored mobile, name, sign image, fingerprint flag, msspID
		// and app id into one JSON result.
		String mspID = isign.getProperty("KEY_MSSP_ID");
		paramUserBaseInfo.setUserMobile(isign
				.getProperty("KEY_USER_MOBILE" + mspID));
		paramUserBaseInfo.setUserName(isign
				.getProperty("KEY_USER_NAME" + mspID));
		String imgStr = isign.getProperty("KEY_SIGN_IMAGE" + mspID);
		Log.d("FingerFunc",
				"get checkfinger property is "
						+ isign.getProperty("bcheck_finger"));
		// bcheck_finger is a global key with no msspID suffix, so it is shared by all users.
		paramUserBaseInfo.setCheckFinger(isign.getProperty("bcheck_finger"));
		// A stored image is returned as a PNG data URI; an empty or missing image is returned as
		// null.
		if (StringUtils.isEmpty(imgStr)) {
			paramUserBaseInfo.setUserSignImage(null);
		} else {
			paramUserBaseInfo.setUserSignImage("data:image/png;base64," + imgStr);
		}
		paramUserBaseInfo.setMsspID(isign
				.getProperty("KEY_MSSP_ID"));
		// 返回appid
		paramUserBaseInfo.setAppId(isign.getProperty("KEY_APP_ID"));
		return new SignetResult(JSONUtils.Object2JSON2(paramUserBaseInfo));
	}

	/**
	 * 获取用户设备信息
	 */
	public SignetResult getUserDeviceInfo(String params) {
		DeviceInfo deviceInfo = isign.getDeviceInfo();
		return new SignetResult(JSONUtils.Object2JSON2(deviceInfo));
	}

	/**
	 * 填充UserReg相关信息(name,mobile,accessToken,msspID)
	 * 
	 */
	public SignetResult setUserRegProperty(String params) {
		// Stores the fields of a registration response for the given msspID, which becomes the
		// current user.
		ParamSetRegProperty paramSetRegProperty = JSONUtils.JSON2Object(
				params, ParamSetRegProperty.class);
		String name = paramSetRegProperty.getName();
		String mobile = paramSetRegProperty.getMobile();
		String accessToken = paramSetRegProperty.getAccessToken();
		String mspID = paramSetRegProperty.getMsspID();
		// Only mobile and token are required. An empty msspID still passes, and the keys are then
		// written with the bare prefix.
		if (StringUtils.isEmpty(mobile) || StringUtils.isEmpty(accessToken)) {
			return new SignetResult(2003,
					":\u8bbe\u7f6e\u7528\u6237\u6ce8\u518c\u5c5e\u6027\u53c2\u6570\u9519\u8bef");
		}
		isign.setProperty("KEY_MSSP_ID", mspID);
		isign.setProperty("KEY_USER_NAME" + mspID, name);
		isign.setProperty("KEY_USER_MOBILE" + mspID, mobile);
		isign.setProperty("KEY_ACCESS_TOKEN" + mspID,
				accessToken);
		// A SignetResult built from null signals success with no payload.
		return new SignetResult(null);
	}

	/**
	 * 设置用户重新激活参数(accessToken)
	 * 
	 */
	public SignetResult setUserReActiveProperty(String params) {
		// params is the raw token string itself, not JSON; it is stored for the current user.
		String accessToken = params.toString();
		if (StringUtils.isEmpty(accessToken)) {
			return new SignetResult(2003,
					"\u7528\u6237\u91cd\u6fc0\u6d3b\u53c2\u6570\u9519\u8bef");
		}
		isign.setProperty("KEY_ACCESS_TOKEN" + isign.getProperty("KEY_MSSP_ID"), accessToken);
		return new SignetResult(null);
	}

	/*
	 * 按证书策略保存证书，并将临时密钥信息转为正式信息
	 */

	public SignetResult setUserCertProperty2(String params) {
		// Policy-driven counterpart of setUserCertProperty: stores each returned certificate by
		// the type of its policy, then promotes the temporary keys to permanent ones.
		UserReqCertResponse2 paramBean = JSONUtils.JSON2Object(params,
				UserReqCertResponse2.class);

		String mobile = paramBean.getMobile();
		Map<String, String> certMap = paramBean.getCerts();
		String mspID = isign.getProperty("KEY_MSSP_ID");

		// The loop runs over the size of the returned map, not the stored policy count, and reads
		// policy i+1 and certificate "i+1". For example, certs {"1":A,"2":B}, where policy 1 is
		// RSA SIGN and policy 2 is SM2 AUTH, store A as RSA_SIGN_CERT and B as SM2_LOGIN_CERT.
		for (int i = 0; i < certMap.size(); i++) {
			CertPolicy tmp = JSONUtils.JSON2Object(isign.getProperty("CERT_POLICY"
					+ mspID + String.valueOf(i + 1)), CertPolicy.class);
			if (tmp.getAlgoPolicy().equalsIgnoreCase("RSA")) {
				if (tmp.getSignType().equalsIgnoreCase("SIGN")) {

					isign.setProperty("RSA_SIGN_CERT" + mspID,
							certMap.get(String.valueOf(i + 1)));

				} else if (tmp.getSignType().equalsIgnoreCase("AUTH")) {

					isign.setProperty("RSA_LOGIN_CERT" + mspID,
							certMap.get(String.valueOf(i + 1)));
				}

			} else if (tmp.getAlgoPolicy().equalsIgnoreCase("SM2")) {

				if (tmp.getSignType().equalsIgnoreCase("SIGN")) {

					isign.setProperty("SM2_SIGN_CERT" + mspID,
							certMap.get(String.valueOf(i + 1)));

				} else if (tmp.getSignType().equalsIgnoreCase("AUTH")) {

					isign.setProperty("SM2_LOGIN_CERT" + mspID,
							certMap.get(String.valueOf(i + 1)));

				}
			}
		}
		// Each TEMP value is copied to its permanent key before the temporaries are blanked below;
		// reversing the order would store empty keys.
		isign.setProperty("KEY_LOGIN_RANDOM" + mspID,
				isign.getProperty("TEMP_KEY_LOGIN_RANDOM"
						+ mspID));

		isign.setProperty("KEY_SIGN_RSA" + mspID,
				isign.getProperty("TEMP_KEY_SIGN_RSA" + mspID));
		isign.setProperty("KEY_SIGN_SM2" + mspID,
				isign.getProperty("TEMP_KEY_SIGN_SM2" + mspID));
		isign.setProperty("KEY_LOGIN_RSA" + mspID,
				isign.getProperty("TEMP_KEY_LOGIN_RSA" + mspID));
		isign.setProperty("KEY_LOGIN_SM2" + mspID,
				isign.getProperty("TEMP_KEY_LOGIN_SM2" + mspID));
		// 释放Temp
		isign.setProperty("TEMP_KEY_LOGIN_RANDOM" + mspID,
				"");
		isign.setProperty("TEMP_KEY_LOGIN_RSA" + mspID, "");
		isign.setProperty("TEMP_KEY_LOGIN_SM2" + mspID, "");
		isign.setProperty("TEMP_KEY_SIGN_RSA" + mspID, "");
		isign.setProperty("TEMP_KEY_SIGN_SM2" + mspID, "");

		return new SignetResult(null);

	}

	/**
	 * 保存用户证书，并将临时密钥信息转为正式信息(证书，mobile，msspID)
	 * 
	 */
	public SignetResult setUserCertProperty(String params) {
		// Stores all four certificates, promotes every staged temporary value to its permanent
		// key, blanks the temporaries, and appends the user to KEY_USER_LIST.
		UserReqCertResponse paramBean = JSONUtils.JSON2Object(params,
				UserReqCertResponse.class);
		String certData = paramBean.getRsaCert();
		String certData2 = paramBean.getSm2Cert();
		String certData3 = paramBean.getRsaCertLogin();
		String certData4 = paramBean.getSm2CertLogin();
		String mobile = paramBean.getMobile();
		// 用户手机号码;
		String mspID = paramBean.getMsspID(); // 中间件分配用户ID;

		// All four certificates are required; if any is empty, the method returns 2003 and writes
		// nothing.
		if (StringUtils.isEmpty(certData) || StringUtils.isEmpty(certData2)
				|| StringUtils.isEmpty(certData3)
				|| StringUtils.isEmpty(certData4)) {
			return new SignetResult(2003,
					":\u8bbe\u7f6e\u7528\u6237\u8bc1\u4e66\u5c5e\u6027\u53c2\u6570\u9519\u8bef");
		}
		isign.setProperty("KEY_MSSP_ID", mspID);
		isign.setProperty("RSA_SIGN_CERT" + mspID,
				certData);
		isign.setProperty("SM2_SIGN_CERT" + mspID,
				certData2);
		isign.setProperty("RSA_LOGIN_CERT" + mspID,
				certData3);
		isign.setProperty("SM2_LOGIN_CERT" + mspID,
				certData4);
		isign.setProperty("KEY_USER_MOBILE" + mspID, mobile);
		isign.setProperty("KEY_LOGIN_RANDOM" + mspID,
				isign.getProperty("TEMP_KEY_LOGIN_RANDOM"
						+ mspID));
		// The token and msspID staged by userActive become permanent here.
		isign.setProperty(
				"KEY_ACCESS_TOKEN" + mspID,
				isign.getProperty("TEMP_KEY_ACCESSTOKEN"
						+ mspID));
		isign.setProperty("KEY_MSSP_ID" + mspID,
				isign.getProperty("TEMP_KEY_MSSPID" + mspID));

		isign.setProperty("KEY_SIGN_RSA" + mspID,
				isign.getProperty("TEMP_KEY_SIGN_RSA" + mspID));
		isign.setProperty("KEY_SIGN_SM2" + mspID,
				isign.getProperty("TEMP_KEY_SIGN_SM2" + mspID));
		isign.setProperty("KEY_LOGIN_RSA" + mspID,
				isign.getProperty("TEMP_KEY_LOGIN_RSA" + mspID));
		isign.setProperty("KEY_LOGIN_SM2" + mspID,
				isign.getProperty("TEMP_KEY_LOGIN_SM2" + mspID));

		// Blanked only after every copy above has been made.
		isign.setProperty("TEMP_KEY_ACCESSTOKEN" + mspID,
				"");

		isign.setProperty("TEMP_KEY_LOGIN_RANDOM" + mspID,
				"");

		isign.setProperty("TEMP_KEY_MSSPID" + mspID, "");

		isign.setProperty("TEMP_KEY_LOGIN_RSA" + mspID, "");

		isign.setProperty("TEMP_KEY_LOGIN_SM2" + mspID, "");

		isign.setProperty("TEMP_KEY_SIGN_RSA" + mspID, "");

		isign.setProperty("TEMP_KEY_SIGN_SM2" + mspID, "");

		isign.setProperty("KEY_USER_ID", "user001");

		String name = isign.getProperty("KEY_USER_NAME"
				+ mspID);

		// 构建refStr
		ParamUserRef paramUserRef = new ParamUserRef();
		paramUserRef.setMsspID(mspID);
		paramUserRef.setName(name);
		// Unlike setregWithUserAccountResponse, there is no null guard here. If getProperty
		// returns null, string concatenation puts the text "null" before the first "&&".
		String refStr = isign.getProperty("KEY_USER_LIST");
		isign.setProperty("KEY_USER_LIST", refStr + "&&"
				+ JSONUtils.Object2JSON2(paramUserRef));

		return new SignetResult(null);
	}

	/**
	 * 填充UserLogin相关信息(accessToken，userName，signImage，msspID)
	 * 
	 */
	public SignetResult setUserAutoLoginResponse(String params) {

		// Stores the login response fields for the given msspID and makes it the current user.
		// Nothing is validated, so empty values overwrite the stored ones.
		LoginRegistResponse paramBean = JSONUtils.JSON2Object(params,
				LoginRegistResponse.class);
		String accessToken = paramBean.getAccessToken();
		String userName = paramBean.getUserName();
		String signImage = paramBean.getSignImage();
		String mspID = paramBean.getMsspID();
		isign.setProperty("KEY_MSSP_ID", mspID);
		isign.setProperty("KEY_ACCESS_TOKEN" + mspID,
				accessToken);
		isign.setProperty("KEY_USER_NAME" + mspID, userName);
		isign.setProperty("KEY_SIGN_IMAGE" + mspID, signImage);

		return new SignetResult(null);
	}

	/**
	 * 删除设备(accessToken,devDbID)
	 */

	public SignetResult userDelDevice(String params) {

		// Returns the input unchanged as the result payload.
		return new SignetResult(params);
	}


	/**
	 * 获取设备信息
	 */
	public String getDeviceInfo(String params) {
		// Returns the device info JSON as a plain String, not wrapped in a SignetResult.
		String strSignetResult = JSONUtils.Object2JSON2(isign.getDeviceInfo());
		return strSignetResult;
	}

	/**
	 * Clears the current user's token, permanent keys, certificates, sign image and login random
	 * by writing "". It also clears the unsuffixed KEY_ACCESS_TOKEN and both client random keys.
	 * Name, mobile, user list, cert policies and KEY_MSSP_ID are left as they are, and the input
	 * is echoed back.
	 */
	public SignetResult removeInfo(String params) {
		String mspID = isign.getProperty("KEY_MSSP_ID");
		isign.setProperty("KEY_ACCESS_TOKEN", "");
		isign.setProperty("KEY_ACCESS_TOKEN" + mspID, "");

		isign.setProperty("KEY_CLIENT_RSA_RANDOM", "");

		isign.setProperty("KEY_CLIENT_SM2_RANDOM", "");

		isign.setProperty("KEY_LOGIN_RSA" + mspID, "");

		isign.setProperty("KEY_LOGIN_SM2" + mspID, "");

		isign.setProperty("KEY_SIGN_IMAGE" + mspID, "");
		isign.setProperty("KEY_SIGN_RSA" + mspID, "");
		isign.setProperty("KEY_SIGN_SM2" + mspID, "");

		isign.setProperty("RSA_LOGIN_CERT" + mspID, "");
		isign.setProperty("RSA_SIGN_CERT" + mspID, "");
		isign.setProperty("SM2_LOGIN_CERT" + mspID, "");
		isign.setProperty("SM2_SIGN_CERT" + mspID, "");

		isign.setProperty("KEY_LOGIN_RANDOM" + mspID, "");

		return new SignetResult(params);
	}

	/**
	 * 存储属性 {@link ISignet#setProperty(String, String)}
	 * 
	 */
	public void setProperty(String params) {

		// Writes any key and value taken from the JSON, including the ones the other methods here
		// rely on.
		ParamSetProperty paramSetProperty = JSONUtils.JSON2Object(params,
				ParamSetProperty.class);
		String key = paramSetProperty.getKey();
		String value = paramSetProperty.getValue();
		isign.setProperty(key, value);
	}

	/**
	 * 获取属性 {@link ISignet#getProperty(String)}
	 * 
	 * 
	 */
	public String getProperty(String params) {

		// params is the key itself, not JSON.
		String key = params.toString();
		return isign.getProperty(key);
	}

	/**
	 * 初始化密钥
	 * 
	 * <p>
	 * 功能说明：加密PIN<br>
	 * keyId：密钥ID<br>
	 * otp：一次性密码<br>
	 * pin：用户输入的PIN码<br>
	 * keyType：密钥类型 RSA或SM2密钥<br>
	 * </p>
	 * 
	 * 
	 * @return 加密后的PIN.
	 */
	public String generateClientKey(String params) {
		// Unpacks the JSON fields and passes them straight to ISignet; the key is stored under
		// keyid.
		ParamGenClientKey paramGenClientKey = JSONUtils.JSON2Object(params,
				ParamGenClientKey.class);
		String keyId = paramGenClientKey.getKeyid();
		String otp = paramGenClientKey.getOtp();
		String pin = paramGenClientKey.getPin();
		String keyType = paramGenClientKey.getKeyType();
		return isign.generateClientKey(keyId, otp, pin, keyType);
	}

	/**
	 * 枚举密钥，当前未实现
	 * 
	 * @return null
	 */
	public String enumerationKeyId(String params) {

		return null;
	}

	/**
	 * 删除密钥
	 * 
	 * <p>
	 * 功能说明：删除密钥<br>
	 * keyId：密钥ID<br>
	 * </p>
	 * 
	 * @param params
	 *            密钥ID
	 */
	public void removeKey(String params) {
		// Deletion is represented by writing "", the same convention used when the temporaries are
		// blanked.
		String keyId = params.toString();
		isign.setProperty(keyId, "");
	}

	/**
	 * {@link ISignet#generateRandom(int)}
	 * 
	 * @param params
	 *            长度
	 * @return 随机数
	 */
	public String generateRandom(String params) {
		// Non-numeric input throws NumberFormatException; inside this class it is only called with
		// "16".
		int length = Integer.parseInt(params);
		return isign.generateRandom(length);

	}

	/**
	 * 计算G值
	 * 
	 * @param params
	 *            随机数
	 * @return G值
	 */
	public String calculateG(String params) {
		// The input string is passed straight through as the random value from which G is
		// computed.
		String rnd = params.toString();
		return isign.calculateG(rnd);
	}

	/**
	 * 客户端 证书请求签名
	 * 
	 * <p>
	 * keyId：密钥ID<br>
	 * pin：用户输入的PIN码<br>
	 * algo：私钥的算法标识<br>
	 * dataType：数据类型<br>
	 * tbsCertReq：tbs证书请求字符串<br>
	 * serverSignature：服务器端签名<br>
	 * paramValue：密钥参数<br>
	 * </p>
	 * 
	 * 
	 * @return 签名字符串.
	 */
	public String clientSign(String params) {

		// Maps JSON field names onto clientSign arguments: data becomes the tbs, serverSignData
		// the server signature, and param the key parameter, which the certificate-request
		// builders fill with a public key.
		ParamClientSign paramClientSign = JSONUtils.JSON2Object(params,
				ParamClientSign.class);
		String keyId = paramClientSign.getKeyid();
		String pin = paramClientSign.getPin();
		String algo = paramClientSign.getAlgo();
		String dataType = paramClientSign.getDataType();
		String tbsCertReq = paramClientSign.getData();
		String serverSign = paramClientSign.getServerSignData();
		String paramValue = paramClientSign.getParam();
		return isign.clientSign(keyId, pin, algo, dataType, tbsCertReq,
				serverSign, paramValue);
	}

	/**
	 * 生成P10证书签名请求。
	 * 
	 * <p>
	 * 功能说明：生成P10证书签名请求<br>
	 * algo：公钥的算法标识<br>
	 * tbs：tbs证书请求字符串<br>
	 * signature：签名值<br>
	 * </p>
	 * 
	 * 
	 * @return P10证书签名请求.
	 */
	public String GenerateP10(String params) {
		// Unpacks algo, tbs and signature from the JSON and delegates to ISignet.GenerateP10.
		ParamGenP10 paramGenP10 = JSONUtils.JSON2Object(params,
				ParamGenP10.class);
		String algo = paramGenP10.getAlgo();
		String tbs = paramGenP10.getTbs();
		String signature = paramGenP10.getSignature();
		return isign.GenerateP10(algo, tbs, signature);
	}

	/**
	 * 签署文档，当前未实现
	 * 
	 * @return null
	 */
	public String SignDocu(String params) {

		String imageBase64 = params.toString();

		return null;
	}

	/**
	 * 扫描二维码(qrcode_str)，当前未实现
	 * 
	 */
	public String scanQRCode(String params) {

		String qrcodeStr = params.toString();

		return null;
	}

	/**
	 * 更新用户头像(userIcon)，当前未实现
	 */
	public String updataIcon(String params) {

		String backIcon = params.toString();

		return null;
	}

	/**
	 * 注册Push通知，当前未实现
	 */
	public String setOnServerPush(String params) {

		String delegate = params.toString();

		return null;
	}

	/**
	 * 获取验证码，当前未实现
	 * 
	 */
	public String setOnSMSMsg(String params) {

		String delegate = params.toString();

		return null;
	}

	/**
	 * 暂停，当前未实现
	 * 
	 */
	public String setOnPause(String params) {

		String delegate = params.toString();

		return null;
	}

	/**
	 * 恢复，当前未实现
	 */
	public String setOnResume(String params) {

		String delegate = params.toString();

		return null;
	}

	/**
	 * 设置完成本地任务
	 * 
	 * <p>
	 * 功能说明：解析本地任务结果<br>
	 * jobId：本地任务的JobId<br>
	 * result：任务结果<br>
	 * </p>
	 * 
	 * 
	 * @return null
	 */

	public String jobFinish(String params) {
		ParamJobFinish paramJobFinish = JSONUtils.JSON2Object(params,
				ParamJobFinish.class);
		paramJobFinish.getJobId();
		paramJobFinish.getResult();
		return null;
	}

}
