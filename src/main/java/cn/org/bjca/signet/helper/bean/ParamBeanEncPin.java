/*
 * Carries five independent String values, among them a one-time code, a ticket, a device id and an
 * old PIN, with plain accessors; no field depends on another.
 */
package cn.org.bjca.signet.helper.bean;

public class ParamBeanEncPin {
    /**
     * Every field is null until its setter runs, and the setters accept null or any string without
     * checks.
     */
    private String otp;
    private String newMobile;
    private String ticket;
    private String deviceId;
    private String oldPin;

    public String getNewMobile() {
        return newMobile;
    }

    public void setNewMobile(String newMobile) {
        this.newMobile = newMobile;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getOldPin() {
        return oldPin;
    }

    public void setOldPin(String oldPin) {
        this.oldPin = oldPin;
    }

    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }
}
