/*
 * Opens the SQLite file "signet.db" through one process-wide helper instance, and creates on first
 * use the single userinfos table that UserInfoDao reads and writes. Each row is keyed by _MSSP_ID
 * and holds a token, the RSA and SM2 sign/auth randoms and certificates plus their offline
 * variants, a handwriting image, identity fields, fingerprint data and a privacy-read status. The
 * schema is at version 1, and onUpgrade has no body.
 */
package cn.org.bjca.signet.component.core.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class SignetDbHelper extends SQLiteOpenHelper{

	private static String dbName = "signet.db";

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade for existing databases, and
	 * onUpgrade has no body, so existing tables would keep their current columns.
	 */
	private static final int dbVersion = 1; // 数据库版本号

	private static SignetDbHelper instance ;


	private SignetDbHelper(Context context) {
		super(context, dbName, null, dbVersion);
	}

	/**
	 * Synchronized so concurrent first calls cannot build two helpers; only the first ctx is used,
	 * and later arguments are ignored.
	 */
	public synchronized static SignetDbHelper getInstance(Context ctx) {
		if (instance == null) {
			instance = new SignetDbHelper(ctx);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The column names here must match UserInfoDao.allColumns, because getField queries only
		// names in that set and returns "" for any other.
		StringBuilder sbSql = new StringBuilder();
		sbSql.append("CREATE TABLE  IF NOT EXISTS ");
		sbSql.append("userinfos");
		sbSql.append("(");
		// The primary key on _MSSP_ID is what makes insertUser's REPLACE INTO overwrite an
		// existing row rather than add a duplicate.
		sbSql.append("_MSSP_ID VARCHAR(128) PRIMARY KEY").append(",");
		sbSql.append("_TOKEN").append(" VARCHAR(256)").append(",");
		sbSql.append("_RSA_SIGN_RANDOM").append(" VARCHAR(256)").append(",");
		sbSql.append("_RSA_AUTH_RANDOM").append(" VARCHAR(256)").append(",");
		sbSql.append("_SM2_SIGN_RANDOM").append(" VARCHAR(256)").append(",");
		sbSql.append("_SM2_AUTH_RANDOM").append(" VARCHAR(256)").append(",");
		sbSql.append("_RANDOM_PIN").append(" VARCHAR(256)").append(",");
		sbSql.append("_RSA_SIGN_CERT").append(" TEXT").append(",");
		sbSql.append("_RSA_AUTH_CERT").append(" TEXT").append(",");
		sbSql.append("_SM2_SIGN_CERT").append(" TEXT").append(",");
		sbSql.append("_SM2_AUTH_CERT").append(" TEXT").append(",");
		sbSql.append("_HANDWRITE_IMG").append(" TEXT").append(",");
		sbSql.append("_USER_NAME").append(" VARCHAR(32)").append(",");
		sbSql.append("_ID_CARD_NUM").append(" VARCHAR(32)").append(",");
		sbSql.append("_USER_PHONE").append(" VARCHAR(16)").append(",");
		sbSql.append("_FINGER_IV").append(" VARCHAR(128)").append(",");
		sbSql.append("_FINGER_ENC_RESULT").append(" VARCHAR(128)").append(",");
		sbSql.append("_PRIVACY_READ_STATUS").append(" VARCHAR(8)").append(",");
		sbSql.append("_RSA_OFFLINE_SIGN_RANDOM").append(" VARCHAR(256)").append(",");
		sbSql.append("_RSA_OFFLINE_AUTH_RANDOM").append(" VARCHAR(256)").append(",");
		sbSql.append("_SM2_OFFLINE_SIGN_RANDOM").append(" VARCHAR(256)").append(",");
		sbSql.append("_SM2_OFFLINE_AUTH_RANDOM").append(" VARCHAR(256)").append(",");
		sbSql.append("_RSA_OFFLINE_SIGN_CERT").append(" TEXT").append(",");
		sbSql.append("_RSA_OFFLINE_AUTH_CERT").append(" TEXT").append(",");
		sbSql.append("_SM2_OFFLINE_SIGN_CERT").append(" TEXT").append(",");
		sbSql.append("_SM2_OFFLINE_AUTH_CERT").append(" TEXT");
		sbSql.append(")");
		db.execSQL(sbSql.toString());

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
	}

}
