/*
 * Receives three strings per call, inthandleFunc, actionKeys and txData, in that order.
 */
package cn.org.bjca.signet.component.core.interfaces;

/**
 * JS 调用本地的通道 (window.signet.transmit)
 */
public interface TransmitBridge {
    void transmit(String inthandleFunc, String actionKeys, String txData);
}
