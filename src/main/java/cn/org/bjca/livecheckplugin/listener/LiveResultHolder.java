package cn.org.bjca.livecheckplugin.listener;

/**
 * Receives the best face of a finished round and whether it was verified.
 */
public interface LiveResultHolder {

    void notifyResult(byte[] bestFace, boolean verified);
}
