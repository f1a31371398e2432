/*
 * Declares one parse method that returns an EnterpriseSealTotalInfo result object.
 */
package cn.org.bjca.signet.component.core.interfaces;

import cn.org.bjca.signet.component.core.bean.results.EnterpriseSealTotalInfo;

public interface EnterpriseSealTotalReader {
    EnterpriseSealTotalInfo parse();
}
