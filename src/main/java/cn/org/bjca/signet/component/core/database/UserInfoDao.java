/*
 * Reads and writes per-user rows of the userinfos table through one shared instance. Every access
 * opens the database through a reference count, so nested calls share one connection and only the
 * outermost close releases it. Values in the random and PIN columns are SM4-encrypted on write and
 * decrypted on read. hasCertificates and getIncompleteUsers build the set of required certificate
 * columns from the APP_POLICY config and test them with getField. Writing any certificate column
 * clears the stored fingerprint fields.
 */
package cn.org.bjca.signet.component.core.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.org.bjca.signet.component.core.bean.params.AppPolicy;
import cn.org.bjca.signet.component.core.bean.params.CertPolicy;
import cn.org.bjca.signet.component.core.error.SignetException;
import cn.org.bjca.signet.component.core.utils.CertUtil;
import cn.org.bjca.signet.component.core.utils.ConfigPrefs;
import cn.org.bjca.signet.component.core.utils.JsonUtils;
import cn.org.bjca.signet.component.core.utils.StringUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public final class UserInfoDao {
	private static UserInfoDao instance = null;
	private SignetDbHelper dbHelper;
	/**
	 * Counts open calls that are still outstanding: the connection is obtained on the 0→1 step and
	 * closed on the 1→0 step. For example, hasCertificates opens (1), each inner getField opens
	 * (2) and closes (1), and the final close (0) really closes the database.
	 */
	private AtomicInteger openCount = new AtomicInteger();
	private SQLiteDatabase database;
	private Context context;

	/**
	 * Values in these columns pass through CertUtil.sm4Encrypt in updateField and through
	 * sm4Decrypt in getField; blank values are stored and returned as they are.
	 */
	private Set<String> encryptedColumns;
	/**
	 * A successful write to any of these four columns also blanks _FINGER_ENC_RESULT and
	 * _FINGER_IV for that user.
	 */
	private Set<String> certColumns;
	/**
	 * getField returns "" for any column name outside this set without touching the database.
	 */
	private Set<String> allColumns;

	private UserInfoDao(Context ctx){
		dbHelper = SignetDbHelper.getInstance(ctx);
		context = ctx;
		initColumnSets();
	}

	/**
	 * Each set is filled only when it is null or empty, so calling this again leaves filled sets
	 * unchanged.
	 */
	private void initColumnSets(){
		// 初始化各字段集合
		if(this.encryptedColumns == null || this.encryptedColumns.size() == 0){
			//需要加解密的字段
			this.encryptedColumns = new HashSet<String>();
			// 具体字段
			this.encryptedColumns.add("_RSA_SIGN_RANDOM");
			this.encryptedColumns.add("_RSA_AUTH_RANDOM");
			this.encryptedColumns.add("_SM2_SIGN_RANDOM");
			this.encryptedColumns.add("_SM2_AUTH_RANDOM");
			this.encryptedColumns.add("_RANDOM_PIN");
			this.encryptedColumns.add("_RSA_OFFLINE_SIGN_RANDOM");
			this.encryptedColumns.add("_RSA_OFFLINE_AUTH_RANDOM");
			this.encryptedColumns.add("_SM2_OFFLINE_SIGN_RANDOM");
			this.encryptedColumns.add("_SM2_OFFLINE_AUTH_RANDOM");
		}

		if(this.certColumns == null || this.certColumns.size() == 0){
			this.certColumns = new HashSet<String>();
			this.certColumns.add("_RSA_SIGN_CERT");
			this.certColumns.add("_RSA_AUTH_CERT");
			this.certColumns.add("_SM2_SIGN_CERT");
			this.certColumns.add("_SM2_AUTH_CERT");
		}

		if(this.allColumns == null || this.allColumns.size() == 0){
			// userinfos表的全部字段
			this.allColumns = new HashSet<String>();
			this.allColumns.add("_MSSP_ID");
			this.allColumns.add("_TOKEN");
			this.allColumns.add("_RSA_SIGN_RANDOM");
			this.allColumns.add("_RSA_AUTH_RANDOM");
			this.allColumns.add("_SM2_SIGN_RANDOM");
			this.allColumns.add("_SM2_AUTH_RANDOM");
			this.allColumns.add("_RSA_OFFLINE_SIGN_RANDOM");
			this.allColumns.add("_RSA_OFFLINE_AUTH_RANDOM");
			this.allColumns.add("_SM2_OFFLINE_SIGN_RANDOM");
			this.allColumns.add("_SM2_OFFLINE_AUTH_RANDOM");
			this.allColumns.add("_RANDOM_PIN");
			this.allColumns.add("_RSA_SIGN_CERT");
			this.allColumns.add("_RSA_AUTH_CERT");
			this.allColumns.add("_SM2_SIGN_CERT");
			this.allColumns.add("_SM2_AUTH_CERT");
			this.allColumns.add("_RSA_OFFLINE_SIGN_CERT");
			this.allColumns.add("_RSA_OFFLINE_AUTH_CERT");
			this.allColumns.add("_SM2_OFFLINE_SIGN_CERT");
			this.allColumns.add("_SM2_OFFLINE_AUTH_CERT");
			this.allColumns.add("_HANDWRITE_IMG");
			this.allColumns.add("_USER_NAME");
			this.allColumns.add("_ID_CARD_NUM");
			this.allColumns.add("_USER_PHONE");
			this.allColumns.add("_FINGER_IV");
			this.allColumns.add("_FINGER_ENC_RESULT");
			this.allColumns.add("_PRIVACY_READ_STATUS");

		}
	}

	/**
	 * Only the first ctx is kept; it is reused for the helper and for the SM4 calls of every later
	 * caller.
	 */
	public synchronized static UserInfoDao getInstance(Context ctx) {
		if (instance == null) {
			instance = new UserInfoDao(ctx);
		}
		return instance;
	}

	private synchronized SQLiteDatabase openDatabase(){
		if(openCount.incrementAndGet() == 1) {
			database = dbHelper.getWritableDatabase();
		}
		return database;
	}

	private synchronized void  closeDatabase() {
		if(openCount.decrementAndGet() == 0) {
			database.close();
		}
	}

	/**
	 * A blank id is ignored, and an id that already has a non-blank token is left untouched.
	 * Otherwise REPLACE INTO writes a row holding only _MSSP_ID, and the primary key makes it
	 * replace any existing row for that id.
	 */
	public synchronized void insertUser(String mspId) throws SignetException {
		if(StringUtils.isBlank(mspId)){
			return;
		}

		if(!StringUtils.isBlank(getField(mspId, "_TOKEN"))){
			return;
		}

		try {
			String sql = "REPLACE INTO userinfos ( _MSSP_ID) values(?)";
			openDatabase().execSQL(sql, new Object[]{mspId});
		}catch(Exception e){
			// Any database failure is rethrown as a SignetException carrying only the original
			// message.
			throw new SignetException(e.getMessage());
		}finally{
			closeDatabase();
		}
	}

	public synchronized void updateField(String mspId, String field,String value) throws SignetException {
		if(!StringUtils.isBlank(mspId) && !StringUtils.isBlank(field)){
			allColumns.contains(field);
		}

		try {
			SQLiteDatabase db = openDatabase();
			if(encryptedColumns.contains(field)){
				if(!StringUtils.isBlank(value)) {
					value = CertUtil.sm4Encrypt(context, value);
				}
			}

			// The column name is placed into the SQL text, while the value and the id are bound as
			// parameters.
			String sql = "UPDATE userinfos SET " + field + " = ?  WHERE " +
					"_MSSP_ID" + " = ? ";
			Object[] args = {value,mspId};
			db.execSQL(sql,args);

			// The two recursive calls reuse the open connection, because synchronized is reentrant
			// and openCount nests; they do not recurse further, since the fingerprint columns are
			// not certificate columns.
			if(certColumns.contains(field)){
				if(!StringUtils.isBlank("_FINGER_ENC_RESULT")){
					updateField(mspId,"_FINGER_ENC_RESULT","");
				}
				if(!StringUtils.isBlank("_FINGER_IV")){
					updateField(mspId,"_FINGER_IV","");
				}
			}

		}catch(Exception e){
			throw new SignetException(e.getMessage());
		}finally{
			closeDatabase();
		}
	}

	public  synchronized void deleteUser(String mspId) throws SignetException {
		if(StringUtils.isBlank(mspId)){
			return;
		}

		try {
			String sql = "DELETE FROM userinfos WHERE " + "_MSSP_ID=?";
			openDatabase().execSQL(sql, new Object[]{mspId});
		}catch(Exception e){
			throw new SignetException(e.getMessage());
		}finally{
			closeDatabase();
		}
	}

	/**
	 * Returns "" for a blank id or field, an unknown column, or a missing row. Otherwise it
	 * returns the stored value, decrypted when the column is in encryptedColumns.
	 */
	public String getField(String mspId, String field) throws SignetException {
		if(StringUtils.isBlank(mspId) || StringUtils.isBlank(field)){
			return "";
		}

		if(allColumns.contains(field)){
			 Cursor cursor = openDatabase().query("userinfos", new String[] { field }, "_MSSP_ID"+ " =?",new String[] {mspId}, null, null, null);
			 String value = "";
			try{
				// Only the first row is read; the primary key allows at most one row per id.
				if (cursor.moveToFirst()) {
					value = cursor.getString(cursor.getColumnIndex(field));
					if(encryptedColumns.contains(field)) {
						if(!StringUtils.isBlank(value)){
							value = CertUtil.sm4Decrypt(context,value);
						}
					}
				}
			}catch(Exception e){
				throw new SignetException(e.getMessage());
			}finally{
				// The cursor is closed before closeDatabase so the connection is never released
				// while a cursor is still open.
				cursor.close();
				closeDatabase();
				// the value is returned once the cursor and database are released
			}
			return value;
		}else{
			return "";
		}
	}

	/**
	 * Returns false for a blank id or an empty table; otherwise it checks the required certificate
	 * columns for mspId.
	 */
	public boolean hasCertificates(String mspId){
		if(StringUtils.isBlank(mspId))
			return false;

		boolean check = false;

		Cursor cursorCheck = openDatabase().query("userinfos", new String[] { "_MSSP_ID" },
				null, null, null, null, null);

		try {
		while (cursorCheck.moveToNext()) {
			check = true;
			String appPolicy = ConfigPrefs.readConfig(context,"APP_POLICY");
            AppPolicy appPolicyObject =  JsonUtils.fromJson2(appPolicy,AppPolicy.class);
            List<CertPolicy> certPolicies = appPolicyObject.getCertPolicys();
            Set<String> certs = new LinkedHashSet<>();
            // An algorithm policy containing "SM2" selects an SM2 column, one containing "RSA"
            // selects an RSA column, and others add nothing. A signType of "AUTH" (any case) picks
            // the AUTH column, and any other picks SIGN. Example: SM2/auth plus RSA/SIGN gives
            // {_SM2_AUTH_CERT, _RSA_SIGN_CERT}; the set drops repeats.
            for(CertPolicy policy:certPolicies){
                if(policy.getAlgoPolicy().contains("SM2")){
                    certs.add(policy.getSignType().equalsIgnoreCase("AUTH") ? "_SM2_AUTH_CERT" : "_SM2_SIGN_CERT");
                }
                else if(policy.getAlgoPolicy().contains("RSA")){
                    certs.add(policy.getSignType().equalsIgnoreCase("AUTH") ? "_RSA_AUTH_CERT" : "_RSA_SIGN_CERT");
                }
            }

            for (String cert : certs) {
                try {
                    // A failing getField is printed and that column is then skipped, so it does
                    // not turn the result false.
                    if (StringUtils.isBlank(getField( mspId, cert))) {
                        check = false;
                        break;
                    }
                } catch (SignetException ex) {
                    ex.printStackTrace();
                }
            }

		}
		} finally {
			cursorCheck.close();
			closeDatabase();
		}
		return check;
	}

	/**
	 * Maps each stored id to its _USER_NAME, but only when every certificate column required by
	 * APP_POLICY is non-blank for that id.
	 */
	public HashMap<String,String> getIncompleteUsers(Context context) throws SignetException{
		HashMap<String,String> users = new HashMap<String,String>();
		Cursor cursorCheck = openDatabase().query("userinfos", new String[]{"_MSSP_ID"}, null, null, null, null, null);

		try {
		while (cursorCheck.moveToNext()) {
			boolean check = true;
			String id = cursorCheck.getString(cursorCheck.getColumnIndex("_MSSP_ID"));

			String appPolicy = ConfigPrefs.readConfig(context,"APP_POLICY");
			AppPolicy appPolicyObject =  JsonUtils.fromJson2(appPolicy,AppPolicy.class);
			List<CertPolicy> certPolicies = appPolicyObject.getCertPolicys();
			Set<String> certs = new LinkedHashSet<>();
			for(CertPolicy policy:certPolicies){
				if(policy.getAlgoPolicy().contains("SM2")){
					certs.add(policy.getSignType().equalsIgnoreCase("AUTH") ? "_SM2_AUTH_CERT" : "_SM2_SIGN_CERT");
				}
				else if(policy.getAlgoPolicy().contains("RSA")){
					certs.add(policy.getSignType().equalsIgnoreCase("AUTH") ? "_RSA_AUTH_CERT" : "_RSA_SIGN_CERT");
				}
			}

			for(String cert:certs){
				// Unlike hasCertificates, an exception from getField propagates here, and the
				// finally block still closes the cursor and the database.
				if(StringUtils.isBlank(getField(id,cert))){
					check = false;
					break;
				}
			}

			// The name comes from a second getField call, which opens and closes the connection
			// again inside the outer open.
			if(check)
				users.put(id, getField(id,"_USER_NAME"));
		}
		} finally {
			cursorCheck.close();
			closeDatabase();
		}

		return users;
	}
}
