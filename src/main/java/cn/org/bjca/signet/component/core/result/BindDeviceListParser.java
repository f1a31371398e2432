package cn.org.bjca.signet.component.core.result;

import cn.org.bjca.signet.component.core.bean.params.DeviceInfo;
import cn.org.bjca.signet.component.core.bean.results.BindDeviceListResult;
import cn.org.bjca.signet.component.core.interfaces.BindDeviceListReader;

import java.util.List;

/**
 * @Description: BindDeviceListParser result resolve for bound device list
 */

public final class BindDeviceListParser extends ResultSession implements
        BindDeviceListReader {

    private BindDeviceListParser() {
    }

    //单例
    private static BindDeviceListParser instance = null;

    public synchronized static BindDeviceListParser getInstance() {
        if (instance == null) {
            instance = new BindDeviceListParser();
        }
        return instance;
    }

    @Override
    public final BindDeviceListResult parse() {
        BindDeviceListResult bindDeviceListResult = new BindDeviceListResult();

        bindDeviceListResult.setErrCode(String.valueOf(dataMap.get("ERR_CODE")));
        bindDeviceListResult.setErrMsg(String.valueOf(dataMap.get("ERR_MSG")));

        // Unchecked cast: a list stored under DEVICE_LIST must hold DeviceInfo. A null list passes
        // through as null.
        List<DeviceInfo> resultList = (List<DeviceInfo>) dataMap.get("DEVICE_LIST");
        bindDeviceListResult.setList(resultList);
        // mask the middle digits of the first device's mobile number
        if (resultList != null && resultList.size() != 0 && resultList.get(0).getMobile() != null
                && resultList.get(0).getMobile().length() >= 4) {
            // Masking is skipped unless the first device's mobile is non-null and at least 4
            // characters long. For example, 13812345678 becomes 138****5678.
            bindDeviceListResult.setMobile(resultList.get(0).getMobile().substring(0, 3) + "****" + resultList.get(0).getMobile().substring(resultList.get(0).getMobile().length() - 4));
        }
        clearSession();

        return bindDeviceListResult;
    }
}
