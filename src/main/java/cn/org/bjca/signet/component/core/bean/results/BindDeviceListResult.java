/*
 * Result holding a list of DeviceInfo entries and a mobile number, plus the inherited error code
 * and message.
 */
package cn.org.bjca.signet.component.core.bean.results;

import cn.org.bjca.signet.component.core.bean.params.DeviceInfo;

import java.util.List;

public class BindDeviceListResult extends SignetBaseResult {
    private List<DeviceInfo> list;
    private String mobile;

    public List<DeviceInfo> getList() {
        return list;
    }

    public void setList(List<DeviceInfo> list) {
        this.list = list;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
