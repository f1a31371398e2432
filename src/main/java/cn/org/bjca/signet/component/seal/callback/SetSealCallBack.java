/*
 * Chooses the activity's mode by constructor: 1 captures a new image, 2 edits imgSrc, and 4
 * carries an image plus distinguish content. getBundle packs the request code and strings under
 * the keys the activity reads. onSignetResult is final and forwards every result to
 * onSetSignImageResult.
 */
package cn.org.bjca.signet.component.seal.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.seal.bean.SealResult;
import cn.org.bjca.signet.component.seal.consts.SetSignImgConst;

public abstract class SetSealCallBack extends SealBaseCallBack implements SetSignImgConst {

	private int requestCode;
	private String imgSrc;
	private String distinguishContent;
	
	public SetSealCallBack(Context context) {
		super(context);
		// Mode 1 leaves imgSrc and distinguishContent null, so those extras are put as null.
		requestCode = 1;
	}
	
	public SetSealCallBack(Context context, String imgSrc) {
		super(context);
		requestCode = 2;
		this.imgSrc = imgSrc;
	}
	
	public SetSealCallBack(Context context, String imgSrc, String distinguishContent) {
		super(context);
		requestCode = 4;
		this.imgSrc = imgSrc;
		this.distinguishContent = distinguishContent;
	}

	@Override
	public final Bundle getBundle() {
		Bundle bundle = new Bundle();
		// These key strings, including the spelling "CONTENET", must match what
		// SignetSealApiActivity.onCreate reads.
		bundle.putInt("BUNDLE_REQ_CODE", this.requestCode);
		bundle.putString("BUNDLE_IMG_SRC", imgSrc);
		bundle.putString("BUNDLE_DISTINGUISH_CONTENET", distinguishContent);
		return bundle;
	}

	public abstract void onSetSignImageResult(final SealResult sealResult);

	@Override
	public final void onSignetResult(SealResult sealResult) {
		// Being final, this method ensures that subclasses receive results only through
		// onSetSignImageResult.
		onSetSignImageResult(sealResult);
	}
	
	

}
