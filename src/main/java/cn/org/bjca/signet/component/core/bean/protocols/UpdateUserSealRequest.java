/*
 * Adds an image string, with a setter only, to RequestBase's token and version.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

public class UpdateUserSealRequest extends RequestBase {
    private String image;

    public void setImage(String image) {
        this.image = image;
    }
}
