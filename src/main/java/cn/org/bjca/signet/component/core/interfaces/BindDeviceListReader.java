/*
 * Declares one parse method that returns the bound device list as a BindDeviceListResult.
 */
package cn.org.bjca.signet.component.core.interfaces;

import cn.org.bjca.signet.component.core.bean.results.BindDeviceListResult;

public interface BindDeviceListReader {
    BindDeviceListResult parse();
}
