/*
 * Part of the signing server stand-in: what the server keeps in memory (users with their
 * activation codes, tokens, devices, policy, key halves and certificates; sign jobs; documents;
 * seals). Callers hold the lock on this object while they read or change it.
 */
package standin.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ServerState {

    /** A user's state on the server: NEW (seeded), REGISTERED (token, no keys yet), ACTIVE (certificates). */
    public static final String NEW = "NEW", REGISTERED = "REGISTERED", ACTIVE = "ACTIVE";

    /** One certificate policy of a user's app policy. */
    public static final class CertPolicy {
        public String id;
        public String algoPolicy;      // RSA or SM2
        public String signType;        // SIGN or AUTH
        public String certGenType;     // COORDINATION or SOFT_CERT
        public String usePINPolicy;    // USE_PIN or NO_PIN
        public int keyLength;
    }

    /** The app policy handed to the SDK (as a JSON string) at registration. */
    public static final class AppPolicy {
        public List<CertPolicy> certPolicys = new ArrayList<>();
        public boolean mobileLiveCheck;
        public String liveCheckAction = "";
    }

    /** A device bound to a user. */
    public static final class Device {
        public String id;
        public String imei;
        public String imsi;
        public String osVersion;
        public String deviceName;
        public String mobile;
    }

    /** A registered (or seeded) user. */
    public static final class User {
        public String msspID;
        public String name;
        public String idCard;
        public String idCardType = "SF";
        public String mobile;
        public String appId;
        public String userType = "PERSONAL";    // PERSONAL or ENTERPRISE
        public String org;                      // the enterprise (ORG) of an ENTERPRISE user
        public String account;                  // USER_ACCOUNT for m2/regwithuseraccount
        public String activeCode;               // the code the other party hands the user
        public String otp;                      // the one-time code sent "by SMS" for m2/useractive
        public String accessToken;              // the newest token
        public String state = NEW;
        public String encPin4Back;
        public String signImage = "";
        public int autoSignSeconds;             // how long signing goes without the PIN (updatePerAutoSignRegion)
        public String liveImage;
        public AppPolicy appPolicy = new AppPolicy();
        public final List<Device> devices = new ArrayList<>();
        /** policy id -> the server's key half (CoSigner, opaque), set by m2/useractive. */
        public final Map<String, String> keyHalves = new HashMap<>();
        /** policy id -> Base64 DER certificate. */
        public final Map<String, String> certs = new HashMap<>();
        public int pinFailures;
        public long lockedUntil;                // millis; 0 = not locked
        public final List<Map<String, Object>> offlineSignRecords = new ArrayList<>();

        public CertPolicy policy(String id) {
            for (CertPolicy p : appPolicy.certPolicys) {
                if (p.id.equals(id)) {
                    return p;
                }
            }
            return null;
        }

        /** The COORDINATION policy for an algorithm text (…RSA…/…SM2…) and a sign type (AUTH, else SIGN). */
        public CertPolicy coordinationPolicy(String algo, String signType) {
            String alg = algo != null && algo.toUpperCase().contains("RSA") ? "RSA" : "SM2";
            String type = "AUTH".equalsIgnoreCase(signType) ? "AUTH" : "SIGN";
            for (CertPolicy p : appPolicy.certPolicys) {
                if ("COORDINATION".equalsIgnoreCase(p.certGenType) && alg.equalsIgnoreCase(p.algoPolicy)
                        && type.equalsIgnoreCase(p.signType)) {
                    return p;
                }
            }
            return null;
        }

        public boolean locked() {
            return lockedUntil > System.currentTimeMillis();
        }
    }

    /** One item of a sign job. */
    public static final class SignItem {
        public String signDataJobID;
        public String businessId;
        public String data;            // Base64: clear data or a hash, as the job's dataType says
        public String signParame;      // SM2: the server's part sent to the client at signinit
        public String serverPart;      // SM2: what the server keeps for that part (CoSigner)
        public String signature;       // the finished signature, Base64
    }

    /** A sign job (a group of data items to sign) for a user. */
    public static final class SignJob {
        public String id;
        public String msspID;
        public String algoPolicy;      // SHA1withRSA, SHA256withRSA, SM3withSM2
        public String signType;        // SIGN or AUTH
        public String dataType;        // CLEAR_DATA or HASH_DATA
        public String memo = "";
        public boolean challenge;      // made by m2/reqchallengesign
        public String status = "WAIT_SIGN";
        public final List<SignItem> items = new ArrayList<>();
    }

    /** A document to sign for a user. */
    public static final class Document {
        public String id;
        public String msspID;
        public String name;
        public byte[] content;
        public String signAlgo = "SHA256withRSA";
        public String hash;            // Base64 of the digest of content
        public String location = "";
        public String image = "";      // the signature image placed on the document
        public String status = "WAIT_SIGN";
        public String signature;       // the finished signature, Base64
    }

    /** An enterprise seal a user may use. */
    public static final class Seal {
        public String imageID;
        public String msspID;
        public String enterpriseName;
        public String name;
        public String image;           // Base64
    }

    public final Map<String, User> usersByMsspId = new LinkedHashMap<>();
    public final Map<String, String> msspIdByToken = new HashMap<>();
    public final Map<String, SignJob> jobs = new LinkedHashMap<>();
    public final Map<String, Document> documents = new LinkedHashMap<>();
    public final Map<String, Seal> seals = new LinkedHashMap<>();
    public final Map<String, byte[]> files = new HashMap<>();
    public final Map<String, String> idCardImages = new HashMap<>();
    /** The crash logs the SDK uploaded (m/reportbug). */
    public final List<String> crashLogs = new ArrayList<>();

    /** Wrong PINs in a row that lock the keys, and for how long (seconds). */
    public int maxPinFailures = 5;
    public long lockSeconds = 1800;
    /** What m2/getappconfig hands out: OCR retries and the ID card types offered. */
    public int ocrRetryTime = 3;
    public final Map<String, String> idCardTypes = new LinkedHashMap<>();

    private final SecureRandom random = new SecureRandom();

    public ServerState() {
        idCardTypes.put("SF", "身份证");
    }

    public User userByToken(String accessToken) {
        String id = accessToken == null ? null : msspIdByToken.get(accessToken);
        return id == null ? null : usersByMsspId.get(id);
    }

    /** Looks a user up by the activation code, given as the code itself. */
    public User userByActiveCode(String code) {
        for (User u : usersByMsspId.values()) {
            if (code != null && code.equals(u.activeCode)) {
                return u;
            }
        }
        return null;
    }

    public User userByAccount(String account) {
        for (User u : usersByMsspId.values()) {
            if (account != null && account.equals(u.account)) {
                return u;
            }
        }
        return null;
    }

    /** The user with this ID number (and this name, type and ORG when given). */
    public User userByIdentity(String name, String idCard, String idCardType, String org) {
        for (User u : usersByMsspId.values()) {
            if (idCard == null || !idCard.equalsIgnoreCase(u.idCard)) {
                continue;
            }
            if (given(name) && !name.equals(u.name)) {
                continue;
            }
            if (given(idCardType) && given(u.idCardType) && !idCardType.equalsIgnoreCase(u.idCardType)) {
                continue;
            }
            if (given(org) && !org.equals(u.org)) {
                continue;
            }
            return u;
        }
        return null;
    }

    /** Issues a new access token for the user; earlier ones stay valid. */
    public String issueToken(User u) {
        u.accessToken = "TK" + hex(16);
        msspIdByToken.put(u.accessToken, u.msspID);
        return u.accessToken;
    }

    /** Random hex text of n bytes. */
    public String hex(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    /** Random decimal digits. */
    public String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    static boolean given(String s) {
        return s != null && !s.trim().isEmpty();
    }
}
