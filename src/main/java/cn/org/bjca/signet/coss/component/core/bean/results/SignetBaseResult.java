/*
 * Base for most result types here, holding an error code and message; OfflineSignResult is the one
 * shown result that does not extend it.
 */
package cn.org.bjca.signet.coss.component.core.bean.results;

/**
 * 结果基类：错误码与错误信息
 */
public class SignetBaseResult {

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
