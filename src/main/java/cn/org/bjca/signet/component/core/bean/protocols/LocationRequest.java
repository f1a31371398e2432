/*
 * Extends RequestBase with an id, which can only be set, and an image string, which has both a
 * getter and a setter.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

public class LocationRequest extends RequestBase {
    private String id;
    private String image;

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
