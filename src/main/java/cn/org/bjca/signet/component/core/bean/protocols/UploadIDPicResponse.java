/*
 * Adds one fileId string, exposed through a getter only, to the inherited error fields.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

public class UploadIDPicResponse extends MsspResponseBase {
    private String fileId;

    public String getFileId() {
        return fileId;
    }
}
