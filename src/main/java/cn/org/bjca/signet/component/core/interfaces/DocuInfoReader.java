/*
 * Declares a single parse contract whose result is a DocuInfoResult.
 */
package cn.org.bjca.signet.component.core.interfaces;

import cn.org.bjca.signet.component.core.bean.results.DocuInfoResult;

public interface DocuInfoReader {
    DocuInfoResult parse();
}
