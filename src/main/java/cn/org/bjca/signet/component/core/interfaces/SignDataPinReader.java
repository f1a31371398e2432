/*
 * Declares a single parse method whose result is a SignDataPinResult.
 */
package cn.org.bjca.signet.component.core.interfaces;

import cn.org.bjca.signet.component.core.bean.results.SignDataPinResult;

public interface SignDataPinReader {
    SignDataPinResult parse();
}
