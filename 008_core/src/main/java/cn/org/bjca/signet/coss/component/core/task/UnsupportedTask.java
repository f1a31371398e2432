package cn.org.bjca.signet.coss.component.core.task;

import android.os.Handler;

import cn.org.bjca.signet.coss.component.core.exception.CossException;
import cn.org.bjca.signet.coss.component.core.utils.CossUtils;

/**
 * 协同签名接口不提供的请求（离线证书、证件识别注册、活体照片上传、1007/1020/1060-1066 等）：
 * 以 0x81400009 结束
 */
class UnsupportedTask implements Runnable {

    private Handler handler;

    UnsupportedTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        CossUtils.showErrorAndNotify(new CossException("0x81400009", "暂不支持该功能"), handler);
    }
}
