/*
 * Passes control straight to the callback's jump(); a null callback throws NullPointerException.
 */
package cn.org.bjca.signet.coss.component.core.activity;

import cn.org.bjca.signet.coss.component.core.callback.SignetBaseCallBack;

/**
 * 打开协同签名界面处理请求
 */
public final class RequestDispatcher {

    private RequestDispatcher() {
    }

    public static void dispatch(SignetBaseCallBack callBack) {
        callBack.jump();
    }
}
