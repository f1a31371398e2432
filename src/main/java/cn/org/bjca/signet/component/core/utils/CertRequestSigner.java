/*
 * Generates RSA or SM2 key pairs, builds Base64 PKCS#10 certificate requests, and keeps each
 * private key in UserInfoDao, SM4-CBC encrypted under a key derived from a PIN. signWithStoredKey
 * later reverses that storage through loadEncryptedKey and signs text with the recovered key, so
 * it can only follow a successful createRsaCsr or createSm2Csr for the same signGenMech and
 * signalg pair and PIN. buildDigestInfo and padForKeySize are standalone byte helpers for
 * SHA-1/SHA-256 digests. An instance, built with a Context, also keeps a last known device
 * location and registers for GPS updates.
 */
package cn.org.bjca.signet.component.core.utils;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import cn.org.bjca.mssp.clientalg.util.CipherUtil;
import cn.org.bjca.mssp.clientalg.util.EncodeUtil;
import cn.org.bjca.mssp.msspjce.asn1.ASN1Sequence;
import cn.org.bjca.mssp.msspjce.asn1.DERBitString;
import cn.org.bjca.mssp.msspjce.asn1.oiw.OIWObjectIdentifiers;
import cn.org.bjca.mssp.msspjce.asn1.pkcs.CertificationRequest;
import cn.org.bjca.mssp.msspjce.asn1.pkcs.CertificationRequestInfo;
import cn.org.bjca.mssp.msspjce.asn1.x500.X500Name;
import cn.org.bjca.mssp.msspjce.asn1.x509.AlgorithmIdentifier;
import cn.org.bjca.mssp.msspjce.asn1.x509.SubjectPublicKeyInfo;
import cn.org.bjca.mssp.msspjce.asn1.x9.X9ObjectIdentifiers;
import cn.org.bjca.signet.component.core.database.UserInfoDao;
import cn.org.bjca.signet.component.core.error.SignetException;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CertRequestSigner {

	public CertRequestSigner() {
	}

	/**
	 * Decodes a Base64 X.509 certificate and splits its subject DN on commas and then on '=' into
	 * a map. Keys are trimmed but values are not. A part without '=' maps to an empty string, and
	 * a repeated attribute keeps its last value. For example, "CN=user, O=org" gives {CN=user,
	 * O=org}. On a CertificateException it returns the map filled so far.
	 */
	private static HashMap<String,String> parseSubjectDn(String er){
		HashMap<String,String> userInfo = new HashMap<String,String>();
		try {
			CertificateFactory aCertificateFactory = CertificateFactory.getInstance("X.509");
			X509Certificate cert = (X509Certificate) aCertificateFactory.generateCertificate(new ByteArrayInputStream(StringUtils.decodeBase64(er)));
			String subjectDnStr =cert.getSubjectDN().getName();
			String attributes[] = subjectDnStr.split(",");
			String onepair[] = null;
			for (int i = 0; i < attributes.length; i++) {
				onepair = attributes[i].split("=");
				if (onepair.length == 1) {
					userInfo.put(onepair[0].trim(), "");
				} else {
					// Only the text between the first and second '=' is kept, so a value that
					// contains '=' or ',' comes back cut short.
					userInfo.put(onepair[0].trim(), onepair[1]);
				}
			}

		} catch (CertificateException e) {
			e.printStackTrace();
		}
		return userInfo;
	}
	
	/**
	 * pwd becomes the PIN for storeEncryptedKey, so it must be Base64. The private key is stored
	 * before the request is signed, so a later failure still leaves the new key stored.
	 */
	public static String createRsaCsr(Context context, String subjectDn, int keysize, String signGenMech, String signAlg, String pwd) throws Exception{

		KeyPairGenerator g;

		g = KeyPairGenerator.getInstance("RSA");

		g.initialize(keysize);

		KeyPair kp = g.genKeyPair();

		PublicKey pubkey = kp.getPublic();
		PrivateKey prikey = kp.getPrivate();
		
		// Re-parses the encoded public key as ASN.1 so it can be wrapped as the request's
		// SubjectPublicKeyInfo.
		ASN1Sequence asnseq = (ASN1Sequence)ASN1Sequence.getInstance((pubkey.getEncoded()));
		
		SubjectPublicKeyInfo spki = new SubjectPublicKeyInfo(asnseq);
		
		storeEncryptedKey( context, pwd, signGenMech, StringUtils.encodeBase64(prikey.getEncoded()),  signAlg);  

		CertificationRequestInfo cri = new CertificationRequestInfo(
				new X500Name(subjectDn), 
				spki,
				null);
		
		// The DER encoding of the request info is the exact byte string the signature covers.
		byte csr[] = cri.getEncoded(); 
		
		Signature sg = Signature.getInstance("SHA1withRSA");
		sg.initSign(prikey);
		
		sg.update(csr);
		
		byte[] signres = sg.sign();
		
		CertificationRequest csrinfo = new CertificationRequest(
				cri, 
				new AlgorithmIdentifier(OIWObjectIdentifiers.sha1WithRSA), 
				new DERBitString(signres));
		
		String base64_p10req = StringUtils.encodeBase64(csrinfo.getEncoded());

		return base64_p10req;
		
	}
	
	/**
	 * Same flow as createRsaCsr, but the keys come from the "MSSP" provider and the request is
	 * marked as SM2 with SM3.
	 */
	public static String createSm2Csr(Context context, String subjectDn, int keysize, String signGenMech, String signAlg, String pwd) throws Exception{

		KeyPairGenerator g;

		g = KeyPairGenerator.getInstance("SM2", "MSSP");

		g.initialize(keysize);

		KeyPair kp = g.genKeyPair();

		PublicKey pubkey = kp.getPublic();
		PrivateKey prikey = kp.getPrivate();

		storeEncryptedKey( context, pwd, signGenMech, StringUtils.encodeBase64(prikey.getEncoded()),  signAlg);

		SubjectPublicKeyInfo spki = new SubjectPublicKeyInfo((ASN1Sequence)ASN1Sequence.getInstance((pubkey.getEncoded())));
		
		CertificationRequestInfo cri = new CertificationRequestInfo(new X500Name(subjectDn), spki,null);
		
		byte csr[] = cri.getEncoded(); 
		
		Signature sg = Signature.getInstance("SM2");
		sg.initSign(prikey);
		
		sg.update(csr);
		
		byte[] signres = sg.sign();
		
		CertificationRequest csrinfo = new CertificationRequest(
				cri, 
				new AlgorithmIdentifier(X9ObjectIdentifiers.sm2_with_SM3), 
				new DERBitString(signres));
		
		String base64_p10req = StringUtils.encodeBase64(csrinfo.getEncoded());

		return base64_p10req;
		
	}
	

	/**
	 * Returns hashval unchanged if it already has the full length, 35 for sha1 or 51 for sha256.
	 * Otherwise it needs the bare hash (20 or 32 bytes) and puts a fixed 15- or 19-byte prefix in
	 * front of it. Any other length or algorithm throws a RuntimeException.
	 */
	public static byte[] buildDigestInfo(String alg, byte[] hashval){

		if(alg.equalsIgnoreCase("sha1") ){

			if(hashval.length == 20){
				BigInteger sha1algprefix = new BigInteger("3021300906052b0e03021a05000414", 16);
				byte[] prefix = EncodeUtil.bigInteger2ByteArray(sha1algprefix);
				byte[] digest = new byte[35];
				// 15 prefix bytes plus the 20-byte hash fill the 35-byte array exactly.
				System.arraycopy(prefix, 0, digest, 0, 15);
				System.arraycopy(hashval, 0, digest, 15, 20);
				return digest;
			}else if(hashval.length == 35){
				return hashval;
			} else {
				throw new RuntimeException("hash length error,length="+hashval.length);
			}
		}else if(alg.equalsIgnoreCase("sha256") ){
			if(hashval.length == 32){
				BigInteger sha256algprefix = new BigInteger("3031300d060960864801650304020105000420", 16);
				byte[] prefix = EncodeUtil.bigInteger2ByteArray(sha256algprefix);
				byte[] digest = new byte[51];
				System.arraycopy(prefix, 0, digest, 0, 19);
				System.arraycopy(hashval, 0, digest, 19, 32);
				return digest;
			}else if(hashval.length == 51){
				return hashval;
			} else {
				throw new RuntimeException("hash length error,length="+hashval.length);
			}
		}else{
			throw new RuntimeException("hash alg not support");
		}
	}
	
	/**
	 * Builds a block of (keysize+7)/8−1 bytes: 0x01, then 0xff filler, then 0x00, then data at the
	 * end. For keysize 2048 and 35 data bytes, the block is 255 bytes, indices 1–218 are 0xff,
	 * index 219 is 0x00, and data fills 220–254.
	 */
	public static byte[] padForKeySize(byte[] data, int keysize){
		int datalen = data.length;
		keysize = (keysize + 7) / 8 - 1;
		// Data as long as the block or longer is rejected before any array is built.
		if(datalen >= keysize ){
			throw new RuntimeException("input data to padding too long,keysize="+keysize+" , datalen="+datalen);
		}
		byte pad[] = new byte[keysize]; 
		pad[0] = 0x01;
		for(int i=1; pad.length - datalen - 1 != i; i++){
			pad[i] = (byte)0xff;
		}
		pad[pad.length - datalen - 1] = 0x00;
		System.arraycopy(data, 0, pad, pad.length - datalen, datalen);
		
		return pad;
	}
	
	/**
	 * Decrypts the stored private key with inputPin and signs the UTF-8 bytes of toBeSign with
	 * signAlgName through the "MSSP" provider. It returns the Base64 signature.
	 */
	public static String signWithStoredKey(Context mInstance, 
			String toBeSign, 
			String signAlgName, 
			String inputPin, 
			String signGenMech,
			String signalg) throws Exception{

		// The key algorithm is the text after "with", so "SM3withSM2" gives "SM2". A name without
		// "with" throws ArrayIndexOutOfBoundsException.
		String signOnlyAlgName = signAlgName.split("with")[1];
		KeyFactory keyFactory = KeyFactory.getInstance(signOnlyAlgName,"MSSP");
		
		String base64_prikey =  loadEncryptedKey( mInstance, signGenMech, signalg, inputPin);

		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(StringUtils.decodeBase64(base64_prikey));
		
		PrivateKey prikey = keyFactory.generatePrivate(keySpec);

		Signature sign = Signature.getInstance(signAlgName, "MSSP");

		sign.initSign(prikey);

		sign.update(toBeSign.getBytes("utf-8"));

		byte[] signres = sign.sign();

		return StringUtils.encodeBase64( signres );
	}
	
	/**
	 * Any failure, from Base64 decoding through the database write, is rethrown as a
	 * SignetException that carries only the original message.
	 */
	private static void storeEncryptedKey(Context mInstance, String inputPin, String signGenMech, String base64_prikey,  String signalg) throws SignetException{

		try {
			String sm4cbc_algo = "SM4/CBC/PKCS5Padding";
			byte[] CKMasterKeyOfSubMK=null;
			byte IV[] = new byte[]{
					(byte)0x0f,(byte)0x0e,(byte)0x0d,(byte)0x0c,
					(byte)0x0b,(byte)0x0a,(byte)0x09,(byte)0x08,
					(byte)0x07,(byte)0x06,(byte)0x05,(byte)0x04,
					(byte)0x03,(byte)0x02,(byte)0x01,(byte)0x00
			};
	
			// The SM4 key is the first half of SHA-256 over the decoded PIN, so 16 of the 32
			// digest bytes.
			byte [] pinDigest = CipherUtil.hash("SHA256",StringUtils.decodeBase64(inputPin));
			CKMasterKeyOfSubMK = new byte[pinDigest.length/2];
			System.arraycopy(pinDigest, 0, CKMasterKeyOfSubMK, 0, CKMasterKeyOfSubMK.length);
			String cipher_tag="MSSP";
			Cipher cp = Cipher.getInstance(sm4cbc_algo, cipher_tag);
			SecretKeySpec sm4key = new SecretKeySpec(CKMasterKeyOfSubMK, "SM4/CBC/PKCS5Padding");
			IvParameterSpec ivspec = new IvParameterSpec(IV);
			// Mode 1 is Cipher.ENCRYPT_MODE.
			cp.init(1, sm4key, ivspec);
			byte[] prikey_sm4_cbc = cp.doFinal(StringUtils.decodeBase64(base64_prikey));
			String b64_encry_prikey = StringUtils.encodeBase64(prikey_sm4_cbc);
			// The encrypted key is stored under the signGenMech and signalg pair, which
			// loadEncryptedKey later uses to read it back.
			UserInfoDao.getInstance( mInstance ).updateField(signGenMech, signalg, b64_encry_prikey);
		} catch (Exception e) {
			e.printStackTrace();
			throw new SignetException(e.getMessage());
		}
		
	}

	/**
	 * Mirrors storeEncryptedKey step by step. The key derivation, IV and transformation must match
	 * it exactly, or the stored key cannot be recovered.
	 */
	private static String loadEncryptedKey(Context mInstance, String signGenMech, String signalg, String inputPin) throws SignetException{
		try {

			String sm4cbc_algo = "SM4/CBC/PKCS5Padding";
			byte[] CKMasterKeyOfSubMK=null;
			byte IV[] = new byte[]{
					(byte)0x0f,(byte)0x0e,(byte)0x0d,(byte)0x0c,
					(byte)0x0b,(byte)0x0a,(byte)0x09,(byte)0x08,
					(byte)0x07,(byte)0x06,(byte)0x05,(byte)0x04,
					(byte)0x03,(byte)0x02,(byte)0x01,(byte)0x00
			};

			byte [] infoDigest = CipherUtil.hash("SHA256", StringUtils.decodeBase64(inputPin));

			CKMasterKeyOfSubMK = new byte[infoDigest.length/2];
			System.arraycopy(infoDigest, 0, CKMasterKeyOfSubMK, 0, CKMasterKeyOfSubMK.length);

			// Reads the Base64 ciphertext saved by storeEncryptedKey for the same signGenMech and
			// signalg pair.
			String b64_encry_prikey = UserInfoDao.getInstance( mInstance ).getField(signGenMech,signalg);

			String cipher_tag="MSSP";
			Cipher cp = Cipher.getInstance(sm4cbc_algo, cipher_tag);
			SecretKeySpec sm4key = new SecretKeySpec(CKMasterKeyOfSubMK, "SM4/CBC/PKCS5Padding");
			IvParameterSpec ivspec = new IvParameterSpec(IV);
			cp.init(Cipher.DECRYPT_MODE, sm4key, ivspec);
			byte[] prikey = cp.doFinal(StringUtils.decodeBase64(b64_encry_prikey));
			String base64_prikey = StringUtils.encodeBase64(prikey);
			return base64_prikey;
		} catch (Exception e) {
			e.printStackTrace();
			throw new SignetException(e.getMessage());
		}
	}

	Context context = null;
	LocationManager locationManager = null;
	/**
	 * Set in the constructor from the best provider's last known fix. It stays null if no provider
	 * qualifies or none has a fix.
	 */
	Location lastLocation = null;

	public Location getLastLocation() {
		return lastLocation;
	}

	LocationListener locationListener;
	/**
	 * locationManager must be assigned before getBestProvider runs, because that method
	 * dereferences it.
	 */
	public CertRequestSigner(Context mInstance) {
		this.locationListener = new LocationTracker(this);
		this.context = mInstance;
		this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);

		String bestProvider = getBestProvider();
		if (bestProvider != null) {
			this.lastLocation = this.locationManager.getLastKnownLocation(bestProvider);
		}
		//每2000毫秒或移动10米更新一次位置
		this.locationManager.requestLocationUpdates(
				android.location.LocationManager.GPS_PROVIDER, 2000,
				10, locationListener);
	}

	/**
	 * Asks for an enabled provider with fine accuracy, altitude, low power and cost allowed.
	 * Because enabledOnly is true, it can return null.
	 */
	final String getBestProvider() {
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(true);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		String bestProvider = this.locationManager.getBestProvider(criteria, true);
		return bestProvider;
	}

}
