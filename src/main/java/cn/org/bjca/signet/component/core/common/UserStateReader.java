/*
 * Declares one call that returns the current user state as a UserStateResult.
 */
package cn.org.bjca.signet.component.core.common;

import cn.org.bjca.signet.component.core.bean.results.UserStateResult;

public interface UserStateReader {
    UserStateResult getUserState();
}
