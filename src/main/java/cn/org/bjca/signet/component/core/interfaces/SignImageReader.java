/*
 * Declares a single parse method that returns a SignImageResult object.
 */
package cn.org.bjca.signet.component.core.interfaces;

import cn.org.bjca.signet.component.core.bean.results.SignImageResult;

public interface SignImageReader {
    SignImageResult parse();
}
