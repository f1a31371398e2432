/*
 * The map is a raw HashMap, so neither its key type nor its value type is checked at compile time.
 */
package cn.org.bjca.signet.coss.bean;

import java.util.HashMap;

/**
 * 本地用户列表结果
 */
public class CossGetUserListResult extends CossResultBase {

    private HashMap userListMap;

    public HashMap getUserListMap() {
        return userListMap;
    }

    public void setUserListMap(HashMap userListMap) {
        this.userListMap = userListMap;
    }
}
