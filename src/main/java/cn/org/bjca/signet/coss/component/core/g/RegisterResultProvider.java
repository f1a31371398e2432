/*
 * One method that yields a RegisterResult; implementations decide where it comes from.
 */
package cn.org.bjca.signet.coss.component.core.g;

import cn.org.bjca.signet.coss.component.core.bean.results.RegisterResult;

/**
 * 注册结果构造
 */
public interface RegisterResultProvider {
    RegisterResult buildRegisterResult();
}
