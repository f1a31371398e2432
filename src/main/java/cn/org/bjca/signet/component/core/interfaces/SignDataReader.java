/*
 * Declares one parse method that returns a SignDataResult object.
 */
package cn.org.bjca.signet.component.core.interfaces;

import cn.org.bjca.signet.component.core.bean.results.SignDataResult;

public interface SignDataReader {
    SignDataResult parse();
}
