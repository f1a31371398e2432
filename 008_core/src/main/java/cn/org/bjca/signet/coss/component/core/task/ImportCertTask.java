package cn.org.bjca.signet.coss.component.core.task;

import android.content.Context;
import android.os.Handler;

/**
 * 离线证书导入（1050）：协同签名接口不提供
 */
public class ImportCertTask extends UnsupportedTask {

    public ImportCertTask(Context context, Handler handler) {
        super(handler);
    }
}
