package cn.org.bjca.signet.component.qr.listener;

/**
 * 扫码界面标记接口
 */
public interface CaptureListener {
}
