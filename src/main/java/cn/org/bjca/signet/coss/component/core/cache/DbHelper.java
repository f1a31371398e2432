/*
 * Creates the SQLite table that caches per-user data, building its columns from the COLUMNS list
 * so each name there becomes one TEXT column. One helper exists per process, bound to the
 * application context. onCreate runs only when the database file is first created, so the table
 * layout comes from COLUMNS as it stood at that moment.
 */
package cn.org.bjca.signet.coss.component.core.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 用户信息数据库：表 coss_userinfos，以 "msspId||appId" 为主键，每个存储字段一列
 */
public class DbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "signet_coss.db";

    private static final int DB_VERSION = 1;

    private static final String[] COLUMNS = {"_KEY_ID", "_TOKEN",
            "_RSA_SIGN_RANDOM", "_RSA_AUTH_RANDOM", "_SM2_SIGN_RANDOM", "_SM2_AUTH_RANDOM",
            "_RSA_OFFLINE_SIGN_RANDOM", "_RSA_OFFLINE_AUTH_RANDOM", "_SM2_OFFLINE_SIGN_RANDOM", "_SM2_OFFLINE_AUTH_RANDOM",
            "_RANDOM_PIN",
            "_RSA_SIGN_CERT", "_RSA_AUTH_CERT", "_SM2_SIGN_CERT", "_SM2_AUTH_CERT",
            "_RSA_OFFLINE_SIGN_CERT", "_RSA_OFFLINE_AUTH_CERT", "_SM2_OFFLINE_SIGN_CERT", "_SM2_OFFLINE_AUTH_CERT",
            "_HANDWRITE_IMG", "_USER_NAME", "_ID_CARD_NUM", "_USER_PHONE", "_FINGER_IV", "_FINGER_ENC_RESULT",
            "_REQ_CERT_TYPE", "_PRIVACY_READ_STATUS"};

    private static DbHelper instance = null;

    private DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Synchronized so two threads calling at the same time still share one instance.
     */
    public static synchronized DbHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's, so the singleton does not
            // hold an Activity; only the first call's context is used.
            instance = new DbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _MSSP_ID is the sole key column; with the 27 names in COLUMNS the finished statement
        // declares 28 TEXT columns.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS coss_userinfos (_MSSP_ID TEXT PRIMARY KEY");
        for (String column : COLUMNS) {
            sql.append(", ").append(column).append(" TEXT");
        }
        db.execSQL(sql.append(")").toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
