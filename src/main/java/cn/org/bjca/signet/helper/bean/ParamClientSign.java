/*
 * Holds seven String values, which the field comments describe partly as a certificate id, its
 * PIN, the data to sign and signing parameters, plus an algorithm, a data type and server
 * signature data, with no checks or conversions.
 */
package cn.org.bjca.signet.helper.bean;

public class ParamClientSign {
    private String keyid; //证书ID
    private String pin; //证书 pin码
    private String algo;

    /**
     * dataType is kept apart from data and nothing here ties the two together, so a caller has to
     * set both to match.
     */
    private String dataType;
    private String data; //待签名数据

    /**
     * serverSignData and param are independent of data; any of them may be null when left unset.
     */
    private String serverSignData;
    private String param; //签名参数

    public String getKeyid() {
        return keyid;
    }

    public void setKeyid(String keyid) {
        this.keyid = keyid;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getAlgo() {
        return algo;
    }

    public void setAlgo(String algo) {
        this.algo = algo;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getServerSignData() {
        return serverSignData;
    }

    public void setServerSignData(String serverSignData) {
        this.serverSignData = serverSignData;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }
}
