/*
 * String keys naming kinds of user info values, each constant equal to its own name.
 */
package cn.org.bjca.signet;

public class UserInfoValueTypeConst {

    public static final String ID_CARD = "ID_CARD";
    public static final String ID_CARD_TYPE = "ID_CARD_TYPE";
    public static final String USER_ACCOUNT = "USER_ACCOUNT";
    public static final String ACCOUNT_TYPE = "ACCOUNT_TYPE";

}
