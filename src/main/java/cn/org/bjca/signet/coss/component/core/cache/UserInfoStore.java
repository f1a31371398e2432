/*
 * Stores per-user key/value records, such as tokens, key randoms, certificates and profile fields,
 * in SQLite. Each key is a column name, and each row is found by its _MSSP_ID value. A user's row
 * may be keyed by "msspId||keyid" or by the bare msspId in coss_userinfos, or by the bare msspId
 * in a table named coss_userinfos followed by the keyid, and reads, writes and deletes try those
 * places in that order. Every database access goes through the reference-counted
 * openDatabase/closeDatabase pair, so each open must be matched by one close. Values of keys in
 * encryptedKeys pass through CryptoUtil on write and read, and the completeness checks compare
 * stored certificates with the app policy saved in preferences.
 */
package cn.org.bjca.signet.coss.component.core.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.org.bjca.signet.coss.component.core.bean.params.AppPolicy;
import cn.org.bjca.signet.component.core.bean.params.CertPolicy;
import cn.org.bjca.signet.coss.component.core.exception.CossException;
import cn.org.bjca.signet.coss.component.core.utils.CryptoUtil;
import cn.org.bjca.signet.coss.component.core.utils.JsonUtils;
import cn.org.bjca.signet.coss.component.core.utils.PrefUtils;
import cn.org.bjca.signet.coss.component.core.utils.ByteEncoder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class UserInfoStore {
    private static UserInfoStore instance = null;
    private DbHelper dbHelper;
    private Context context;
    //打开的数据库连接的数量
    private AtomicInteger openCount = new AtomicInteger();
    /**
     * Shared handle opened by the first openDatabase and closed when the count falls back to zero;
     * every caller in between gets this same object.
     */
    private SQLiteDatabase database;
    /**
     * Column-name sets filled by initKeySets: allowedKeys gates every read and write,
     * encryptedKeys marks values stored encrypted, and certKeys marks writes that also blank the
     * fingerprint fields.
     */
    private Set<String> encryptedKeys, certKeys, allowedKeys;

    /**
     * Each set is rebuilt only when it is null or empty, so repeated calls leave existing contents
     * alone.
     */
    private void initKeySets() {
        if (encryptedKeys == null || encryptedKeys.size() == 0) {
            encryptedKeys = new HashSet<>();
            encryptedKeys.add("_KEY_ID");
            encryptedKeys.add("_RSA_SIGN_RANDOM");
            encryptedKeys.add("_RSA_AUTH_RANDOM");
            encryptedKeys.add("_SM2_SIGN_RANDOM");
            encryptedKeys.add("_SM2_AUTH_RANDOM");
            encryptedKeys.add("_RANDOM_PIN");

            encryptedKeys.add("_RSA_OFFLINE_SIGN_RANDOM");
            encryptedKeys.add("_RSA_OFFLINE_AUTH_RANDOM");
            encryptedKeys.add("_SM2_OFFLINE_SIGN_RANDOM");
            encryptedKeys.add("_SM2_OFFLINE_AUTH_RANDOM");
        }

        if (certKeys == null || certKeys.size() == 0) {
            certKeys = new HashSet<>();
            certKeys.add("_RSA_SIGN_CERT");
            certKeys.add("_RSA_AUTH_CERT");
            certKeys.add("_SM2_SIGN_CERT");
            certKeys.add("_SM2_AUTH_CERT");
        }

        // setUserInfo splices the key into the UPDATE text as a column name, so only names listed
        // here reach that SQL; each must also exist as a column or the statement fails with a
        // CossException.
        if (allowedKeys == null || allowedKeys.size() == 0) {
            allowedKeys = new HashSet<>();
            allowedKeys.add("_KEY_ID");
            allowedKeys.add("_MSSP_ID");
            allowedKeys.add("_TOKEN");

            allowedKeys.add("_RSA_SIGN_RANDOM");
            allowedKeys.add("_RSA_AUTH_RANDOM");
            allowedKeys.add("_SM2_SIGN_RANDOM");
            allowedKeys.add("_SM2_AUTH_RANDOM");
            allowedKeys.add("_RSA_OFFLINE_SIGN_RANDOM");
            allowedKeys.add("_RSA_OFFLINE_AUTH_RANDOM");
            allowedKeys.add("_SM2_OFFLINE_SIGN_RANDOM");
            allowedKeys.add("_SM2_OFFLINE_AUTH_RANDOM");

            allowedKeys.add("_RANDOM_PIN");

            allowedKeys.add("_RSA_SIGN_CERT");
            allowedKeys.add("_RSA_AUTH_CERT");
            allowedKeys.add("_SM2_SIGN_CERT");
            allowedKeys.add("_SM2_AUTH_CERT");
            // Offline certificate keys are allowed but are not in certKeys, so writing them does
            // not blank the fingerprint fields.
            allowedKeys.add("_RSA_OFFLINE_SIGN_CERT");
            allowedKeys.add("_RSA_OFFLINE_AUTH_CERT");
            allowedKeys.add("_SM2_OFFLINE_SIGN_CERT");
            allowedKeys.add("_SM2_OFFLINE_AUTH_CERT");
            allowedKeys.add("_HANDWRITE_IMG");
            allowedKeys.add("_USER_NAME");
            allowedKeys.add("_ID_CARD_NUM");
            allowedKeys.add("_USER_PHONE");
            allowedKeys.add("_FINGER_IV");
            allowedKeys.add("_FINGER_ENC_RESULT");
            allowedKeys.add("_REQ_CERT_TYPE");
            allowedKeys.add("_PRIVACY_READ_STATUS");
        }
    }

    private UserInfoStore(Context context) {
        dbHelper = DbHelper.getInstance(context);
        this.context = context;
        initKeySets();
    }

    /**
     * Synchronized lazy singleton: the Context from the first call is kept for DbHelper and
     * CryptoUtil, and Contexts passed later are ignored.
     */
    public synchronized static UserInfoStore getInstance(Context context) {
        if (null == instance) {
            instance = new UserInfoStore(context);
        }
        return instance;
    }
    
    public synchronized SQLiteDatabase openDatabase() {
        // Only the step from 0 to 1 opens the database; nested callers, such as isCertComplete
        // calling getUserInfo, just raise the count and reuse the handle.
        if (openCount.incrementAndGet() == 1) {
            //首次打开
            database = dbHelper.getWritableDatabase();
        }
        return database;
    }
    
    public synchronized void closeDatabase() {
        // Must be called once per openDatabase; the handle is closed only when the last holder
        // releases it.
        if (openCount.decrementAndGet() == 0) {
            //关闭数据库
            database.close();
        }
    }
    
    /**
     * 删除用户信息
     */
    public synchronized void deleteUserInfo(String msspId,String keyid) throws CossException {
        //检查参数有效性
        if (ByteEncoder.isEmpty(msspId)) {
            // Empty ids make the call a silent no-op; nothing has been opened yet, so no close is
            // owed.
            return;
        }
        if (ByteEncoder.isEmpty(keyid)) {
            return;
        }
        try {
            SQLiteDatabase db = openDatabase();
            // Two lookups decide which row to delete: the composite id, e.g. "u1||k9" for msspId
            // u1 and keyid k9, and the bare "u1".
            Cursor cursor = db.query("coss_userinfos", null, "_MSSP_ID =?", new String[]{msspId + "||" + keyid}, null, null, null);
            Cursor cursor2 = db.query("coss_userinfos", null, "_MSSP_ID =?", new String[]{msspId}, null, null, null);
            String sql = null;
            if (cursor.getCount() != 0) {
                // msspId is rewritten so the bind argument below matches the composite row.
                msspId = msspId + "||" + keyid;
                sql = "DELETE FROM coss_userinfos WHERE _MSSP_ID=?";
            } else if (cursor.getCount() == 0 && cursor2.getCount() != 0) {
            	sql = "DELETE FROM coss_userinfos WHERE _MSSP_ID=?";
            } else if (cursor.getCount() == 0 && cursor2.getCount() == 0 && tableHasRows(db, "coss_userinfos" + keyid)) {
            	sql = "DELETE FROM coss_userinfos" + keyid + " WHERE _MSSP_ID=?";
			}
            // Only the counts were needed, so both cursors are closed before the DELETE runs.
            cursor.close();
            cursor2.close();

            if (sql != null) {
                db.execSQL(sql, new Object[]{msspId});
            }
        } catch (Exception e) {
            // Any failure, including SQL errors, comes out as a CossException carrying only the
            // message, while the finally still releases the open count.
            throw new CossException(e.getMessage());
        } finally {
            closeDatabase();
        }
    }
    
    /**
     * 设置当前用户
     */
    public synchronized void addUser(String msspId, String keyid) throws CossException {
        //检查参数有效性
        if (ByteEncoder.isEmpty(keyid)) return;
        if (ByteEncoder.isEmpty(msspId)) return;
        // Reads only the composite row of the main table, opening and closing the database itself
        // before this method opens it again.
        String token = getUserInfoFromMainTable(msspId, keyid, "_TOKEN");
        //已经设置过当前用户，不让再次设置为当前用户
        if (!ByteEncoder.isEmpty(token)) return;
        try {
            //执行SQL语句
            msspId = msspId+"||"+keyid;
            // Only _MSSP_ID is supplied, so a newly created row leaves other columns at their
            // defaults; fields are filled later through setUserInfo, whose UPDATE needs this row
            // to exist.
            String sql = "REPLACE INTO coss_userinfos ( _MSSP_ID) values(?)";
            openDatabase().execSQL(sql, new Object[]{msspId});
        } catch (Exception e) {
            throw new CossException(e.getMessage());
        } finally {
            closeDatabase();
        }
    }

    /**
     * 设置用户信息
     *
     * @param msspId 用户标志
     */
    public synchronized void setUserInfo(String msspId,String keyid, String key, String value) throws CossException {
        //检查参数有效性
        if (ByteEncoder.isEmpty(key) || !allowedKeys.contains(key)) {
            return;
        }
        try {
            //加密存储
            if (encryptedKeys.contains(key) && !ByteEncoder.isEmpty(value)) {
                value = CryptoUtil.encrypt(context,value);
            }
            String table = "coss_userinfos";
            SQLiteDatabase db = openDatabase();
            Cursor cursor = db.query("coss_userinfos", null, "_MSSP_ID =?", new String[]{msspId + "||" + keyid}, null, null, null);
            String sql = null;
            Cursor cursor2 = db.query("coss_userinfos", null, "_MSSP_ID =?", new String[]{msspId}, null, null, null);
            // Target choice: the composite row in the main table if present; else the per-keyid
            // table with the bare id, if neither main-table form exists and that table has rows;
            // otherwise the main table with the bare id.
            if (cursor.getCount() != 0) {
                msspId = msspId + "||" + keyid;
            } else if (cursor.getCount() == 0 && cursor2.getCount() == 0 && tableHasRows(db, "coss_userinfos" + keyid)) {
            	table = "coss_userinfos" + keyid;
			}
            cursor.close();
            cursor2.close();
                //执行SQL语句
            sql = "UPDATE " + table + " SET " + key + " = ?  WHERE " + "_MSSP_ID" + " = ? ";
            Object[] bindArgs = new Object[]{value, msspId};
            db.execSQL(sql, bindArgs);
            // Storing any key from certKeys also blanks _FINGER_ENC_RESULT and _FINGER_IV through
            // recursive calls; neither is in certKeys, so the recursion goes one level deep, and
            // its open/close pairs nest inside this call's count.
            if (certKeys.contains(key)) {
                if (!ByteEncoder.isEmpty("_FINGER_ENC_RESULT")) {
                    setUserInfo(msspId,keyid, "_FINGER_ENC_RESULT", "");
                }
                if (!ByteEncoder.isEmpty("_FINGER_IV")) {
                    setUserInfo(msspId,keyid, "_FINGER_IV", "");
                }
            }
        } catch (Exception e) {
            throw new CossException(e.getMessage());
        } finally {
            closeDatabase();
        }
    }
    
    /**
     * 获取用户信息
     */
    public String getUserInfo(String msspId,String keyid, String key) throws CossException {
        // Any empty argument, or a key outside allowedKeys, yields "" without touching the
        // database.
        if (!ByteEncoder.isEmpty(keyid)) {
            if (!ByteEncoder.isEmpty(msspId)) {
            	if (!ByteEncoder.isEmpty(key)) {
                	if (allowedKeys.contains(key)) {
                		//执行SQL语句
                		SQLiteDatabase db = openDatabase();
                		Cursor cursor = db.query("coss_userinfos", new String[]{key}, "_MSSP_ID =?", new String[]{msspId + "||" + keyid}, null, null, null);
                		// cursor2 is used only for its count, which decides the fallback: the bare
                		// row in the main table, then the bare row in the per-keyid table when
                		// that table has rows.
                		Cursor cursor2 = db.query("coss_userinfos", new String[]{key}, "_MSSP_ID =?", new String[]{msspId}, null, null, null);
                		if (cursor.getCount() == 0 && cursor2.getCount() != 0) {
                			cursor.close();
                			cursor = db.query("coss_userinfos", new String[]{key}, "_MSSP_ID =?", new String[]{msspId},null,null,null);
               			}else if (cursor.getCount() == 0 && cursor2.getCount() == 0 && tableHasRows(db, "coss_userinfos" + keyid)) {
                			cursor.close();
                			cursor = db.query("coss_userinfos" + keyid, new String[]{key}, "_MSSP_ID =?", new String[]{msspId},null,null,null);
    					}
                		cursor2.close();
                		
                        // Stays "" when the chosen cursor has no row, e.g. when none of the three
                        // places holds the user.
                        String result = "";
                	 try {
                            if (cursor.moveToFirst()) {
                                int index = cursor.getColumnIndex(key);
                                result = cursor.getString(index);
                                //解密存储
                                if (encryptedKeys.contains(key) && !ByteEncoder.isEmpty(result)) {
                                    // This is the inverse of the encryption in setUserInfo, so
                                    // only values of keys in encryptedKeys are passed through it.
                                    result = CryptoUtil.decrypt(context,result);
                                }
                            }
                        } catch (Exception e) {
                            throw new CossException(e.getMessage());
                        } finally {
                            cursor.close();
                            closeDatabase();
                        }
                        //出错时抛出异常，否则返回已读取的值
                        return result;
                    }
                }
            }
        }
        return "";
    }
    
    /**
     * Like getUserInfo, but reads only the composite "msspId||keyid" row of coss_userinfos, with
     * no fallback; addUser relies on this to see whether that row already carries a token.
     */
    public String getUserInfoFromMainTable(String msspId,String keyid, String key) throws CossException {
        if (!ByteEncoder.isEmpty(keyid)) {
            if (!ByteEncoder.isEmpty(msspId)) {
            	if (!ByteEncoder.isEmpty(key)) {
                	if (allowedKeys.contains(key)) {
                		Cursor cursor = openDatabase().query("coss_userinfos", new String[]{key}, "_MSSP_ID =?", new String[]{msspId + "||" + keyid}, null, null, null);
                        String result = "";
                	    try {
                            if (cursor.moveToFirst()) {
                                int index = cursor.getColumnIndex(key);
                                result = cursor.getString(index);
                                //解密存储
                                if (encryptedKeys.contains(key) && !ByteEncoder.isEmpty(result)) {
                                    result = CryptoUtil.decrypt(context,result);
                                }
                            }
                        } catch (Exception e) {
                            throw new CossException(e.getMessage());
                        } finally {
                            cursor.close();
                            closeDatabase();
                        }
                        //出错时抛出异常，否则返回已读取的值
                        return result;
                    }
                }
            }
        }
        return "";
    }

    /**
     * 证书消息判断
     * 1.根据签名,签名证书,认证证书判断
     * 2.应用策略中配置需要下载的证书类型集合
     * 3.遍历所有证书类型与应用策略相同,数据库根据认证证书与签名证书对应字段是否为空判断
     *
     * @return true包含application中配置的证书, false为不包含.
     */
    public boolean isCertComplete(String msspId, String keyid) {
        if (ByteEncoder.isEmpty(msspId)) return false;
        if (ByteEncoder.isEmpty(keyid)) return false;
        
        boolean userComplete = false;
        // Held open for the whole check; the getUserInfo calls inside reuse this handle through
        // the open count.
        SQLiteDatabase db = openDatabase();
		if (tableHasRows(db, "coss_userinfos")) {
			// Row values are never read: each pass rebuilds the required set and repeats the same
			// check for the given msspId and keyid, so what matters is that the table has rows,
			// and userComplete keeps the last pass's result.
			Cursor cursor = db.query("coss_userinfos", new String[]{"_MSSP_ID"}, null, null, null, null, null);
			while (cursor.moveToNext()) {
				//获取应用策略
				AppPolicy appPolicy = JsonUtils.fromJson(PrefUtils.getString(context, "APP_POLICY"), AppPolicy.class);
				//获取当前应用信任的证书类型
				List<CertPolicy> certPolicys = appPolicy.getCertPolicys();
				Set<String> reqCertTypeSet = new LinkedHashSet<>();
				// Each policy maps to one column. An algorithm containing SM2 is checked first, so
				// SM2 wins when both names appear; signType AUTH in any case picks the AUTH
				// column, and anything else picks SIGN. E.g. policies SM2/SIGN and RSA/AUTH give
				// {_SM2_SIGN_CERT, _RSA_AUTH_CERT}, and algorithms naming neither add nothing.
				for (CertPolicy certPolicy : certPolicys) {
					if (certPolicy.getAlgoPolicy().contains("SM2")) {
						String certKey;
						if (certPolicy.getSignType().equalsIgnoreCase("AUTH")) {
							certKey = "_SM2_AUTH_CERT";
						} else {
							certKey = "_SM2_SIGN_CERT";
						}
						reqCertTypeSet.add(certKey);
					} else if (certPolicy.getAlgoPolicy().contains("RSA")) {
						String certKey;
						if (certPolicy.getSignType().equalsIgnoreCase("AUTH")) {
							certKey = "_RSA_AUTH_CERT";
						} else {
							certKey = "_RSA_SIGN_CERT";
						}
						reqCertTypeSet.add(certKey);
					}
				}
				// Starts true, so an empty required set counts as complete; the first empty
				// certificate sets it false and stops. A CossException is only printed, so that
				// key is treated as present.
				userComplete = true;
				for (String s : reqCertTypeSet) {
					try {
						String userCert = getUserInfo(msspId, keyid, s);
						if (ByteEncoder.isEmpty(userCert)) {
							userComplete = false;
							break;
						}
					} catch (CossException e) {
						e.printStackTrace();
					}
				}
			}
			cursor.close();
		}
        
		boolean usermainComplete = false;
		// The per-keyid pass runs only when the first pass did not find the user complete; it
		// calls getUserInfo with the same arguments, which already falls back to that table.
		if (!userComplete) {
			if (tableHasRows(db, "coss_userinfos" + keyid)) {
				Cursor cursor2 = db.query("coss_userinfos" + keyid, new String[]{"_MSSP_ID"}, null, null, null, null, null);
				while (cursor2.moveToNext()) {
					//获取应用策略
					AppPolicy appPolicy = JsonUtils.fromJson(PrefUtils.getString(context, "APP_POLICY"), AppPolicy.class);
					//获取当前应用信任的证书类型
					List<CertPolicy> certPolicys = appPolicy.getCertPolicys();
					Set<String> reqCertTypeSet = new LinkedHashSet<>();
					for (CertPolicy certPolicy : certPolicys) {
						if (certPolicy.getAlgoPolicy().contains("SM2")) {
							String certKey;
							if (certPolicy.getSignType().equalsIgnoreCase("AUTH")) {
								certKey = "_SM2_AUTH_CERT";
							} else {
								certKey = "_SM2_SIGN_CERT";
							}
							reqCertTypeSet.add(certKey);
						} else if (certPolicy.getAlgoPolicy().contains("RSA")) {
							String certKey;
							if (certPolicy.getSignType().equalsIgnoreCase("AUTH")) {
								certKey = "_RSA_AUTH_CERT";
							} else {
								certKey = "_RSA_SIGN_CERT";
							}
							reqCertTypeSet.add(certKey);
						}
					}
					usermainComplete = true;
					for (String s : reqCertTypeSet) {
						try {
							String usermainCert = getUserInfo(msspId, keyid, s);
							if (ByteEncoder.isEmpty(usermainCert)) {
								usermainComplete = false;
								break;
							}
						} catch (CossException e) {
							e.printStackTrace();
						}
					}
				}
				cursor2.close();
			}	
		}
     
        // This single close balances the openDatabase above, after all nested getUserInfo calls
        // have released theirs.
        closeDatabase();
        if (userComplete || usermainComplete) {
            return true;
		} else {
			return false;
		}
    }

    /**
     * Works on a db the caller has already opened and never closes it. The table name must equal
     * an entry in sqlite_master exactly, case included, and the result is true only when the table
     * exists and holds at least one row; a missing table gives false instead of a query error.
     */
    public static boolean tableHasRows(SQLiteDatabase db, String tableName) {
        boolean hasTable = false;
        Cursor cursor = db.rawQuery("select name from sqlite_master where type='table' ", null);
        while (cursor.moveToNext()) {
            String name = cursor.getString(0);
            if (name.equals(tableName)) {
                hasTable = true;
            }
        }
        cursor.close();

        if (hasTable) {
            // All rows are fetched just to take their count.
            Cursor cursor1 = db.query(tableName, null, null, null, null, null, null);
            int count = cursor1.getCount();
            cursor1.close();
            if (count > 0) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * 查询应用策略要求的证书均已存在的用户
     *
     * @param context 传入COSS的应用上下文，例如Android的ApplicationContext
     * @return 证书完整的用户(用户标志-用户名)
     */
    public HashMap<String, String> getIncompleteUsers(Context context,String keyid) throws CossException {
        // Despite the method name, the map collects users whose required certificates are all
        // present, keyed by the raw _MSSP_ID value, with their _USER_NAME as the value.
        HashMap<String, String> result = new HashMap<>();
        //获取所有用户
        SQLiteDatabase db = openDatabase();
        Cursor cursor = db.query("coss_userinfos",new String[]{"_MSSP_ID"},null,null,null,null,null);
        while (cursor.moveToNext()) {
            // The row id may be composite, e.g. "u1||k9"; getUserInfo then misses on "u1||k9||k9"
            // and finds the row through its bare-id lookup, so composite rows still resolve.
            String msspId = cursor.getString(cursor.getColumnIndex("_MSSP_ID"));
            //获取应用策略
            AppPolicy appPolicy = JsonUtils.fromJson(PrefUtils.getString(context, "APP_POLICY"), AppPolicy.class);
            //获取当前应用信任的证书类型
            List<CertPolicy> certPolicys = appPolicy.getCertPolicys();
            Set<String> reqCertTypeSet = new LinkedHashSet<>();
            // Required columns are derived as in isCertComplete, from the policy read through the
            // context argument; decryption inside getUserInfo still uses the stored context.
            for (CertPolicy certPolicy : certPolicys) {
                if (certPolicy.getAlgoPolicy().contains("SM2")) {
                    String certKey;
                    if (certPolicy.getSignType().equalsIgnoreCase("AUTH")) {
                        certKey = "_SM2_AUTH_CERT";
                    } else {
                        certKey = "_SM2_SIGN_CERT";
                    }
                    reqCertTypeSet.add(certKey);
                } else if (certPolicy.getAlgoPolicy().contains("RSA")) {
                    String certKey;
                    if (certPolicy.getSignType().equalsIgnoreCase("AUTH")) {
                        certKey = "_RSA_AUTH_CERT";
                    } else {
                        certKey = "_RSA_SIGN_CERT";
                    }
                    reqCertTypeSet.add(certKey);
                }
            }
            // Despite its name, this flag stays true only when every required certificate is
            // non-empty, and an empty required set leaves it true.
            boolean incomplete = true;
            for (String s : reqCertTypeSet) {
                //查询数据库中是否存在对应证书，不存在则退出循环并置incomplete值为false
                String userCert = getUserInfo(msspId,keyid, s);
                if (ByteEncoder.isEmpty(userCert)) {
                    incomplete = false;
                    break;
                }
            }
            if (incomplete) {
                //所需证书均存在则加入结果
                result.put(msspId, getUserInfo(msspId,keyid, "_USER_NAME"));
            }
            
        }
        cursor.close();
        // Users of the per-keyid table are added too; a key already in the map from the main table
        // is overwritten with this pass's user name.
        if (tableHasRows(db, "coss_userinfos" + keyid)) {
        //获取所有用户
        Cursor cursor1 = db.query("coss_userinfos" + keyid,new String[]{"_MSSP_ID"},null,null,null,null,null);
        while (cursor1.moveToNext()) {
            // Ids here are bare, and getUserInfo checks the main table first, so a matching bare
            // row there shadows this table's row.
            String msspId = cursor1.getString(cursor1.getColumnIndex("_MSSP_ID"));
            //获取应用策略
            AppPolicy appPolicy = JsonUtils.fromJson(PrefUtils.getString(context, "APP_POLICY"), AppPolicy.class);
            //获取当前应用信任的证书类型
            List<CertPolicy> certPolicys = appPolicy.getCertPolicys();
            Set<String> reqCertTypeSet = new LinkedHashSet<>();
            for (CertPolicy certPolicy : certPolicys) {
                if (certPolicy.getAlgoPolicy().contains("SM2")) {
                    String certKey;
                    if (certPolicy.getSignType().equalsIgnoreCase("AUTH")) {
                        certKey = "_SM2_AUTH_CERT";
                    } else {
                        certKey = "_SM2_SIGN_CERT";
                    }
                    reqCertTypeSet.add(certKey);
                } else if (certPolicy.getAlgoPolicy().contains("RSA")) {
                    String certKey;
                    if (certPolicy.getSignType().equalsIgnoreCase("AUTH")) {
                        certKey = "_RSA_AUTH_CERT";
                    } else {
                        certKey = "_RSA_SIGN_CERT";
                    }
                    reqCertTypeSet.add(certKey);
                }
            }
            boolean incomplete = true;
            for (String s : reqCertTypeSet) {
                //查询数据库中是否存在对应证书，不存在则退出循环并置incomplete值为false
                String userCert = getUserInfo(msspId,keyid, s);
                if (ByteEncoder.isEmpty(userCert)) {
                    incomplete = false;
                    break;
                }
            }
            if (incomplete) {
                //所需证书均存在则加入结果
                result.put(msspId, getUserInfo(msspId,keyid, "_USER_NAME"));
            }
            
        }
        cursor1.close();
        }
        // Balances the single openDatabase at the top; the nested getUserInfo calls have already
        // closed their own opens.
        closeDatabase();
        return result;
    }
}
