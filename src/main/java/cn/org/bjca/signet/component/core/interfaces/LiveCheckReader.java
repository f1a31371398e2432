/*
 * Declares one parse method whose result is a LiveCheckResult object.
 */
package cn.org.bjca.signet.component.core.interfaces;

import cn.org.bjca.signet.component.core.bean.results.LiveCheckResult;

public interface LiveCheckReader {
    LiveCheckResult parse();
}
