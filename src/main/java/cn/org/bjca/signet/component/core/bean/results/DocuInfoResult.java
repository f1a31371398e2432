/*
 * Holds four strings about a document (docuURL, docuStatus, location and persionSingImage) beside
 * the fields of SignetBaseResult. Each accessor reads or writes its field directly.
 */
package cn.org.bjca.signet.component.core.bean.results;

public class DocuInfoResult extends SignetBaseResult {
    private String docuURL;
    private String docuStatus;
    private String location;
    /**
     * The two accessors below reuse this exact spelling in their names.
     */
    private String persionSingImage;

    public String getDocuURL() {
        return docuURL;
    }

    public void setDocuURL(String docuURL) {
        this.docuURL = docuURL;
    }

    public String getDocuStatus() {
        return docuStatus;
    }

    public void setDocuStatus(String docuStatus) {
        this.docuStatus = docuStatus;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPersionSingImage() {
        return persionSingImage;
    }

    public void setPersionSingImage(String persionSingImage) {
        this.persionSingImage = persionSingImage;
    }
}
