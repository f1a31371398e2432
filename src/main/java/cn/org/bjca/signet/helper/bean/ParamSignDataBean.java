/*
 * Holds seven String values, among them a token, an intent request code, a job id, the data with
 * its type and a sign type, in a mutable bean with no validation.
 */
package cn.org.bjca.signet.helper.bean;

public class ParamSignDataBean {
    private String mToken;
    private String mIntentRequestCode;
    private String algo;
    private String mSignJobId;
    /**
     * signData and dataType are separate fields with no link in this class; setting one never
     * changes the other.
     */
    private String signData;
    private String dataType;
    private String signType;

    /**
     * The accessor names keep the m prefix of the fields (getmToken, setmToken), so any code that
     * finds properties by accessor name sees them under exactly those names.
     */
    public String getmToken() {
        return mToken;
    }

    public void setmToken(String mToken) {
        this.mToken = mToken;
    }

    public String getmIntentRequestCode() {
        return mIntentRequestCode;
    }

    public void setmIntentRequestCode(String mIntentRequestCode) {
        this.mIntentRequestCode = mIntentRequestCode;
    }

    public String getAlgo() {
        return algo;
    }

    public void setAlgo(String algo) {
        this.algo = algo;
    }

    public String getmSignJobId() {
        return mSignJobId;
    }

    public void setmSignJobId(String mSignJobId) {
        this.mSignJobId = mSignJobId;
    }

    public String getSignData() {
        return signData;
    }

    public void setSignData(String signData) {
        this.signData = signData;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }
}
