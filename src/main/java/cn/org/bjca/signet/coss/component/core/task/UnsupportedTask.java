/*
 * Ends any request it is given at once by reporting a CossException with the text 暂不支持此功能 through
 * showErrorAndNotify, without any network call.
 */
package cn.org.bjca.signet.coss.component.core.task;

import android.os.Handler;

import cn.org.bjca.signet.coss.component.core.exception.CossException;
import cn.org.bjca.signet.coss.component.core.utils.CossUtils;

/**
 * 协同签名接口不提供的请求（活体照片上传、1007/1060-1066 等）：
 * 与核心组件找不到插件时相同，以“暂不支持此功能”结束（CossException 的默认错误码）
 */
class UnsupportedTask implements Runnable {

    private Handler handler;

    UnsupportedTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        CossUtils.showErrorAndNotify(new CossException("暂不支持此功能"), handler);
    }
}
