/*
 * Declares a single parse method that produces the generic SignetBaseResult.
 */
package cn.org.bjca.signet.component.core.interfaces;

import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;

public interface BaseReader {
    SignetBaseResult parse();
}
