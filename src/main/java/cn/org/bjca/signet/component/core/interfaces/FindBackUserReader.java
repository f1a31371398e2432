/*
 * Declares a single parse method that returns a FindBackUserResult.
 */
package cn.org.bjca.signet.component.core.interfaces;

import cn.org.bjca.signet.component.core.bean.results.FindBackUserResult;

public interface FindBackUserReader {
    FindBackUserResult parse();
}
