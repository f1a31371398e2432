/*
 * Declares one parse method that returns a RegisterResult object.
 */
package cn.org.bjca.signet.component.core.interfaces;

import cn.org.bjca.signet.component.core.bean.results.RegisterResult;

public interface RegisterReader {
    RegisterResult parse();
}
