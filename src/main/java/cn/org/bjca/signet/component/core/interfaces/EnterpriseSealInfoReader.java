/*
 * Declares a single parse method that yields an EnterpriseSealBaseInfo.
 */
package cn.org.bjca.signet.component.core.interfaces;

import cn.org.bjca.signet.component.core.bean.results.EnterpriseSealBaseInfo;

public interface EnterpriseSealInfoReader {
    EnterpriseSealBaseInfo parse();
}
