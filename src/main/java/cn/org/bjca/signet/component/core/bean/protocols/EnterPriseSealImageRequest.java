/*
 * Extends RequestBase with one imageID string, the same field name that EnterpriseSeal carries.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

public class EnterPriseSealImageRequest extends RequestBase {
    private String imageID;

    public String getImageID() {
        return imageID;
    }

    public void setImageID(String imageID) {
        this.imageID = imageID;
    }
}
