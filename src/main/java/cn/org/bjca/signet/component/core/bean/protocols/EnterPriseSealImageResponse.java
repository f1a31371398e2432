/*
 * Adds one image string, exposed through a getter only, to the inherited errCode and errMsg.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

public class EnterPriseSealImageResponse extends MsspResponseBase {
    private String image;

    public String getImage() {
        return image;
    }
}
