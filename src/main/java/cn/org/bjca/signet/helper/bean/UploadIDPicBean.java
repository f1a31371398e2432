/*
 * Upload response adding a read-only file id to the inherited error fields.
 */
package cn.org.bjca.signet.helper.bean;

public class UploadIDPicBean extends MSSPResponseBase {

	private String fileId;

	public String getFileId() {
		return fileId;
	}
}
