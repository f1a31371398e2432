/*
 * Serializable result passed to seal callbacks. It carries the image source plus error code and
 * message, which are inherited from SealApiResultBase and set by SignetSealApiActivity. It also
 * has distinguish fields and a trail array.
 */
package cn.org.bjca.signet.component.seal.bean;

import java.io.Serializable;

public class SealResult extends SealApiResultBase implements Serializable {

	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable when the class changes.
	 */
	private static final long serialVersionUID = 3559533002594201715L;
	private String signImageSrc;
    private boolean distinguishResult;
    private String errChars;
    private int [][][][] trail;
    
	public String getSignImageSrc() {
		return signImageSrc;
	}
	public void setSignImageSrc(String signImageSrc) {
		this.signImageSrc = signImageSrc;
	}
	public boolean isDistinguishResult() {
		return distinguishResult;
	}
	public void setDistinguishResult(boolean distinguishResult) {
		this.distinguishResult = distinguishResult;
	}
	public String getErrChars() {
		return errChars;
	}
	public void setErrChars(String errChars) {
		this.errChars = errChars;
	}
	public int[][][][] getTrail() {
		return trail;
	}
	public void setTrail(int[][][][] trail) {
		this.trail = trail;
	}
}
