/*
 * Runs the client side of the signing flows against the server. getSignData fetches a sign job.
 * signData and signDocu each post a request, combine the server's partial signature with a
 * client-side one made from a secret regained with the user's PIN, post the result to a finish
 * endpoint and return it in Base64. All three share the static sigCalc set by initSignet, which
 * must run before signData or signDocu. Certificates and key ids are found by appending msspID to
 * fixed prefixes, and any server errCode other than "0" (compared ignoring case) becomes a
 * SignetException carrying the server's errMsg.
 */
package cn.org.bjca.signet.core;

import android.content.Context;

import cn.org.bjca.mssp.clientalg.util.ASymUtil;
import cn.org.bjca.mssp.clientalg.util.CipherUtil;
import cn.org.bjca.mssp.clientalg.util.EncodeUtil;
import cn.org.bjca.mssp.clientalg.util.SEMSM2Util;
import cn.org.bjca.mssp.clientalg.util.SymKeyUtil;
import cn.org.bjca.signet.SignetException;
import cn.org.bjca.signet.helper.bean.UserGetSignDataRequest;
import cn.org.bjca.signet.helper.bean.UserGetSignDataResponse;
import cn.org.bjca.signet.helper.bean.UserSignDataFinishRequest;
import cn.org.bjca.signet.helper.bean.UserSignDataRequest;
import cn.org.bjca.signet.helper.bean.UserSignDataResponse;
import cn.org.bjca.signet.helper.bean.UserSignDocuFinishRequest;
import cn.org.bjca.signet.helper.bean.UserSignDocuFinishResponse;
import cn.org.bjca.signet.helper.bean.UserSignDocuHashRequest;
import cn.org.bjca.signet.helper.bean.UserSignDocuHashResponse;
import cn.org.bjca.signet.helper.utils.HTTPUtils;
import cn.org.bjca.signet.helper.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Locale;

/**
 * 2步认证工具类
 * 主要用于操作签章信息
 */
public class SignDataUtil {

	/**
	 * Shared Signet used for certificate property reads and secret recovery; it stays null until
	 * initSignet runs.
	 */
	private static Signet sigCalc = null;
	
	/**
	 * Each call builds a new Signet and replaces the previous one for all later calls.
	 */
	public static void initSignet(Context context) {
		
		sigCalc = new Signet(context);
		
	}
	
	/**
	 * Posts the token and job id to m/getsigndata and returns the response only when errCode is
	 * "0".
	 */
	public static UserGetSignDataResponse getSignData(String token, 
			                                   String signJobId) {

		UserGetSignDataRequest userGetSignDataRequest = new UserGetSignDataRequest();
		userGetSignDataRequest.setAccessToken(token);
		userGetSignDataRequest.setSignDataJobID(signJobId);

		//调用getsigndata接口
		UserGetSignDataResponse resp = HTTPUtils.postRequest("m/getsigndata",
				userGetSignDataRequest, UserGetSignDataResponse.class);

		if (!resp.getErrCode().equalsIgnoreCase("0")) {
			throw new SignetException(resp.getErrMsg());
		}

		return resp;
	}
	
	/**
	 * 签名
	 * @param msspID msspid
	 * @param token
	 * @param signJobId
	 * @param algoPolicy 签名算法
	 * @param signData 被签名hash或原文(Base64)
	 * @param dataType 数据类型 HASH_DATA或CLEAR_DATA）
	 * @param signType 签名类型（AUTH或SIGN）
	 * @return 签名Base64
	 */
	public static String signData(String msspID,
			                      String token, 
			                      String algoPolicy,
			                      String signJobId,
			                      String signData,
			                      String userPin,
			                      String dataType,
			                      String signType) 
			throws SignetException {

		UserSignDataRequest userSignDataRequest = new UserSignDataRequest();
		userSignDataRequest.setAccessToken(token);
		userSignDataRequest.setSignAlgo(algoPolicy);
		userSignDataRequest.setSignDataJobID(signJobId);

		String usrRSACert = null;
		String usrSM2Cert = null;
		
		String usrRSAKeyId = null;
		String usrSM2KeyId = null;
		
		// signType "AUTH" (in any case) selects the login certificates and keys; any other value
		// selects the signing ones. Example: msspID "u1" with AUTH reads property
		// "RSA_LOGIN_CERTu1" and uses key id "KEY_LOGIN_RSAu1".
		if (signType.equalsIgnoreCase("AUTH")) {
			usrRSACert = sigCalc.getProperty("RSA_LOGIN_CERT" + msspID);
			usrSM2Cert = sigCalc.getProperty("SM2_LOGIN_CERT" + msspID);
			
			usrRSAKeyId = "KEY_LOGIN_RSA" + msspID;
			usrSM2KeyId = "KEY_LOGIN_SM2" + msspID;
		} else {
			usrRSACert = sigCalc.getProperty("RSA_SIGN_CERT" + msspID);
			usrSM2Cert = sigCalc.getProperty("SM2_SIGN_CERT" + msspID);
			
			usrRSAKeyId = "KEY_SIGN_RSA" + msspID;
			usrSM2KeyId = "KEY_SIGN_SM2" + msspID;
		}

		byte[] hash = null;
		// Random 32-byte value used only on the SM2 path: calckG(sk) is sent to the server as
		// signParame, and the same sk is later passed to clientSemSign.
		byte[] sk = SymKeyUtil.GenRandomKey(32);
		byte[] sq = null;
		// For CLEAR_DATA, signData is the Base64 original and is hashed here. The hash is chosen
		// by substrings of the lowercased algoPolicy, checked in the order sha1, sha256, sm3; e.g.
		// "SHA256withRSA" picks SHA256, and a policy matching none throws "Algo Param Error".
		if (dataType.equalsIgnoreCase("CLEAR_DATA")) {
			//原文需先计算hash
			sk = SymKeyUtil.GenRandomKey(32);
			
			if (algoPolicy.toLowerCase(Locale.getDefault()).contains("sha1")) {
				hash = CipherUtil.hash("SHA1", StringUtils.base64Decode(signData));
			} else if (algoPolicy.toLowerCase(Locale.getDefault()).contains("sha256")) {
				hash = CipherUtil.hash("SHA256", StringUtils.base64Decode(signData));
			} else if (algoPolicy.toLowerCase(Locale.getDefault()).contains("sm3")) {
				
				Certificate sm2Cert = null;
				try {
					// The SM3 digest for SM2 takes the user's SM2 public key, so the SM2
					// certificate is parsed first with the "MSSP" provider.
					sm2Cert = CertificateFactory.getInstance("X509", "MSSP").generateCertificate(new ByteArrayInputStream(StringUtils.base64Decode(usrSM2Cert)));
					hash = SEMSM2Util.sm3ForSM2(sm2Cert.getPublicKey(), StringUtils.base64Decode(signData));
				} catch (Exception e) {
					
					throw new SignetException(e.getMessage());
				}
				
			} else {
				throw new SignetException("Algo Param Error");
			}

			userSignDataRequest.setHashData(StringUtils.base64Encode(hash));

		} else {
			// For any other dataType, signData is already a Base64 hash: it is sent unchanged, and
			// the decoded copy feeds the RSA client signature.
			hash = StringUtils.base64Decode(signData);
			userSignDataRequest.setHashData(signData);
		}

		// Any policy containing "sm2", e.g. "SM3withSM2", sends the g value derived from sk.
		if (algoPolicy.toLowerCase(Locale.getDefault()).contains("sm2")) {
			//calc G
			sq = SEMSM2Util.calckG(sk);
			userSignDataRequest.setSignParame(StringUtils.base64Encode(sq));
		}

		//调用signData接口
		UserSignDataResponse resp = HTTPUtils.postRequest("m/signdata",
				userSignDataRequest, UserSignDataResponse.class);

		if (!resp.getErrCode().equalsIgnoreCase("0")) {
			throw new SignetException(resp.getErrMsg());
		}

		byte[] signature = null;
		try {
			// A policy containing "rsa" takes the RSA branch; every other policy takes the SM2
			// branch.
			if (algoPolicy.toLowerCase(Locale.getDefault()).contains("rsa")) {
				// 证书还原公钥
				byte[] bsCert = EncodeUtil.base64Decode(usrRSACert);
				X509Certificate c = null;
				c = (X509Certificate) CertificateFactory
						.getInstance("X.509", "MSSP")
						.generateCertificate(new ByteArrayInputStream(bsCert));
				PublicKey pub1 = c.getPublicKey();
				// Recovers the client secret for the key chosen by signType, using the user's PIN.
				byte[] cs = sigCalc.regainClientSecret(userPin, usrRSAKeyId);

				byte[] bcs = null;
				if (algoPolicy.toLowerCase(Locale.getDefault()).contains("sha1")) {
					byte[] sha1data = new byte[20];
					// Keeps the last 20 bytes of hash. A plain SHA1 digest is copied whole, while
					// a 35-byte DigestInfo (15-byte prefix plus digest) yields bytes 15 to 34. A
					// hash shorter than 20 bytes throws, and the error is rewrapped below.
					System.arraycopy(hash, hash.length - 20, sha1data, 0, 20);
					bcs = ASymUtil.semSign("SHA1withRSA", cs,
							pub1.getEncoded(), sha1data);
				}

				if (algoPolicy.toLowerCase(Locale.getDefault()).contains(
						"sha256")) {
					// The SHA256 case keeps the last 32 bytes; e.g. a 51-byte DigestInfo yields
					// bytes 19 to 50.
					byte[] sha256data = new byte[32];
					System.arraycopy(hash, hash.length - 32, sha256data, 0, 32);
					bcs = ASymUtil.semSign("SHA256withRSA", cs,
							pub1.getEncoded(), sha256data);
				}

				// Merges the client partial signature with the server's Base64 partial, using the
				// certificate's encoded public key.
				signature = ASymUtil.combileRSASign(bcs,
						EncodeUtil.base64Decode(resp.getServerSignData()),
						pub1.getEncoded());
			} else {
				byte[] bsCert = EncodeUtil.base64Decode(usrSM2Cert);
				X509Certificate c = (X509Certificate) CertificateFactory
						.getInstance("X.509", "MSSP")
						.generateCertificate(new ByteArrayInputStream(bsCert));
				PublicKey pub1 = c.getPublicKey();
				byte[] cs = sigCalc.regainClientSecret(userPin, usrSM2KeyId);
				
				// The server's SM2 data holds three Base64 parts separated by ';', used in order.
				// Fewer than three parts raises an index error, which is rewrapped below.
				String[] ss = resp.getServerSignData().split(";");
				
				signature = SEMSM2Util.clientSemSign(StringUtils.base64Decode(ss[0]), 
						                             StringUtils.base64Decode(ss[1]), 
						                             StringUtils.base64Decode(ss[2]), sk,
						                             cs);
			}
		} catch (Exception e) {
			// Any parsing, recovery or combining failure is rethrown as SignetException with only
			// the original message kept.
			throw new SignetException(e.getMessage());
		}

		//调用signdatafinish结构
		UserSignDataFinishRequest userSignDataFinishRequest = new UserSignDataFinishRequest();
		userSignDataFinishRequest.setAccessToken(token);
		// The combined signature is sent as Base64, and the same value is returned only after the
		// finish call reports "0".
		userSignDataFinishRequest.setSignature(EncodeUtil.base64Encode(signature));
		userSignDataFinishRequest.setSignDataJobID(signJobId);

		UserSignDocuFinishResponse resp2 = HTTPUtils.postRequest(
				"m/signdatafinish", userSignDataFinishRequest,
				UserSignDocuFinishResponse.class);
		if (!resp2.getErrCode().equalsIgnoreCase("0")) {
			throw new SignetException(resp2.getErrMsg());
		}
		
		return StringUtils.base64Encode(signature);
	}

	/**
	 * 签章
	 * @param msspID 用户ID
	 * @param docuId 文档ID
	 * @param userPin 用户PIN码
	 * @param token 访问令牌
	 * @param signImg 签章图片
	 */
	public static String signDocu(String msspID,
			            String docuId, 
			            String userPin, 
			            String token, 
			            String signImg) throws SignetException {

		// signDocu always uses the RSA signing key: the server returns a document hash made with
		// the given image, and the client signs it with SHA1withRSA.
		String rsaCert = sigCalc.getProperty("RSA_SIGN_CERT" + msspID);

		UserSignDocuHashRequest userSignDocuHashRequest = new UserSignDocuHashRequest(
				token);
		userSignDocuHashRequest.setId(docuId);
		userSignDocuHashRequest.setImage(signImg);

		//调用signDochash接口
		UserSignDocuHashResponse resp = HTTPUtils.postRequest(
				"m/signdocuhash", userSignDocuHashRequest,
				UserSignDocuHashResponse.class);
		
		if (!resp.getErrCode().equalsIgnoreCase("0")) {
			throw new SignetException(resp.getErrMsg());
		}
		
		byte[] signature = null;
		try {
			// 证书还原公钥
			byte[] bsCert = EncodeUtil.base64Decode(rsaCert);
			X509Certificate c = null;
			// The platform's default X.509 provider is used here, whereas signData asks for the
			// "MSSP" provider.
			c = (X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(bsCert));
			PublicKey pub1 = c.getPublicKey();
			byte[] cs = sigCalc.regainClientSecret(userPin, "KEY_SIGN_RSA" + msspID);

			byte[] bcs = null;
			
			bcs = ASymUtil.semSign("SHA1withRSA", cs, pub1.getEncoded(),
					EncodeUtil.base64Decode(resp.getHash()));
			
			signature = ASymUtil.combileRSASign(bcs, 
					EncodeUtil.base64Decode(resp.getServerSignData()), pub1.getEncoded());
			
		} catch (Exception e) {
			
			throw new SignetException(e.getMessage());
		}
		
		UserSignDocuFinishRequest userSignDocuFinishRequest = new UserSignDocuFinishRequest(
				token);
		// The raw signature bytes are set here, and docuId doubles as the task id.
		userSignDocuFinishRequest.setSignData(signature);
		userSignDocuFinishRequest.setTaskID(docuId);

		//调用signDocufinish接口
		UserSignDocuFinishResponse resp2 = HTTPUtils.postRequest(
				"m/signdocufinish", userSignDocuFinishRequest,
				UserSignDocuFinishResponse.class);
			
		if (!resp2.getErrCode().equalsIgnoreCase("0")) {
			throw new SignetException(resp2.getErrMsg());
		}
		
		// Returned only after m/signdocufinish reports errCode "0".
		return StringUtils.base64Encode(signature);
	}
	
}
