/*
 * Declares a single parse method that returns a LoginResult object.
 */
package cn.org.bjca.signet.component.core.interfaces;

import cn.org.bjca.signet.component.core.bean.results.LoginResult;

public interface LoginReader {
    LoginResult parse();
}
