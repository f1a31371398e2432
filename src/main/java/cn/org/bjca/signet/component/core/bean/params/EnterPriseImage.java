/*
 * Pairs a name with an imgurl string. EnterpriseResultInfo holds a list of these, and both fields
 * stay null until their setters run.
 */
package cn.org.bjca.signet.component.core.bean.params;

public class EnterPriseImage {
    private String name;
    private String imgurl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }
}
