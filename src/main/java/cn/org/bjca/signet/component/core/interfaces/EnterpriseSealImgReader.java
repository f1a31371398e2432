/*
 * Declares one parse method that returns an EnterpriseSealImg result object.
 */
package cn.org.bjca.signet.component.core.interfaces;

import cn.org.bjca.signet.component.core.bean.results.EnterpriseSealImg;

public interface EnterpriseSealImgReader {
    EnterpriseSealImg parse();
}
