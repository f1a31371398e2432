/*
 * Extends MSSPRequestAuthBase with byte-array PIN and public-key data plus SM2 parameter strings,
 * in an unsuffixed set and a _login set, and one extra String PIN value.
 */
package cn.org.bjca.signet.helper.bean;

public class UserActiveRequest extends MSSPRequestAuthBase{

    private byte[] encPin;
    private byte[] sm2PubKey;
    private String sm2Parame;
    private byte[] encPin_login;
    private byte[] sm2PubKey_login;
    private String sm2Parame_login;
    private String encPin4Back;

    /**
     * Returns the stored array itself, not a copy, so writing into the result changes this
     * request; the same holds for every byte[] getter here.
     */
    public byte[] getEncPin() {
        return encPin;
    }

    /**
     * Stores the caller's array by reference, so later changes the caller makes to that array show
     * up in this request.
     */
    public void setEncPin(byte[] encPin) {
        this.encPin = encPin;
    }

    public byte[] getSm2PubKey() {
        return sm2PubKey;
    }

    public void setSm2PubKey(byte[] sm2PubKey) {
        this.sm2PubKey = sm2PubKey;
    }

    public String getSm2Parame() {
        return sm2Parame;
    }

    public void setSm2Parame(String sm2Parame) {
        this.sm2Parame = sm2Parame;
    }

    public byte[] getEncPin_login() {
        return encPin_login;
    }

    public void setEncPin_login(byte[] encPin_login) {
        this.encPin_login = encPin_login;
    }

    public byte[] getSm2PubKey_login() {
        return sm2PubKey_login;
    }

    public void setSm2PubKey_login(byte[] sm2PubKey_login) {
        this.sm2PubKey_login = sm2PubKey_login;
    }

    public String getSm2Parame_login() {
        return sm2Parame_login;
    }

    public void setSm2Parame_login(String sm2Parame_login) {
        this.sm2Parame_login = sm2Parame_login;
    }

    /**
     * Unlike encPin and encPin_login, this value is a String, so callers must supply it already in
     * text form.
     */
    public String getEncPin4Back() {
        return encPin4Back;
    }

    public void setEncPin4Back(String encPin4Back) {
        this.encPin4Back = encPin4Back;
    }
}
