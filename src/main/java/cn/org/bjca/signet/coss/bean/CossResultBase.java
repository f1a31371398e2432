/*
 * The Coss result classes extend this and inherit errCode and errMsg from it. Both are strings and
 * default to null.
 */
package cn.org.bjca.signet.coss.bean;

/**
 * 协同签名接口结果基类：错误码与错误信息
 */
public class CossResultBase {

    private String errCode;
    private String errMsg;

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
