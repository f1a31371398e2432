/*
 * Request to start signing a document: the access token goes to the parent through the only
 * constructor, while the document id and image are filled afterwards by setters.
 */
package cn.org.bjca.signet.coss.component.core.bean.protocols;

/**
 * 文档签署初始化请求
 */
public class UserSignDocuInitRequest extends MsspRequestAuthBase {

    private String id;
    private String image;

    /**
     * With no no-argument constructor here, every instance is built with a token value, which may
     * be null.
     */
    public UserSignDocuInitRequest(String accessToken) {
        super(accessToken);
    }

    public String getId() {
        return id;
    }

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
