package cn.org.bjca.signet.component.core.bean.params;

/**
 * 激活码二维码内容 {version, operType, data}; 重新序列化后作为 authCode 发送
 */
public class ActiveCodeBean {
    private String version;
    private String operType;
    private String data;

    public String getOperType() {
        return operType;
    }
}
