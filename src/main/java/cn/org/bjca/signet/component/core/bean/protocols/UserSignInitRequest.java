/*
 * Request that opens a sign group; SignDataWithPinCallBack sends it to m2/signinit with the sign
 * job id as the group id.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

public class UserSignInitRequest extends RequestBase {
    private String signDataGroupId;

    public String getSignDataGroupId() {
        return signDataGroupId;
    }

    public void setSignDataGroupId(String signDataGroupId) {
        this.signDataGroupId = signDataGroupId;
    }
}
