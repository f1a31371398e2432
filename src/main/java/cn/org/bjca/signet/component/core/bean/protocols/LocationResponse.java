/*
 * Adds docuStatus, viewURL, location and image strings to the error fields. Only image has a
 * setter, so the other three can only be read.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

public class LocationResponse extends MsspResponseBase {
    private String docuStatus;
    private String viewURL;
    private String location;
    private String image;

    public String getDocuStatus() {
        return docuStatus;
    }

    public String getViewURL() {
        return viewURL;
    }

    public String getLocation() {
        return location;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
