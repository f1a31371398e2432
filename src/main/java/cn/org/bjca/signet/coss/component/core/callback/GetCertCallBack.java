/*
 * Builds a certificate request bundle with code 1081, the msspID and the chosen cert type, then on
 * completion hands GetCertResultBuilder's output to onGetCertResult; the two overrides are final.
 */
package cn.org.bjca.signet.coss.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.coss.component.core.bean.results.GetCertResult;
import cn.org.bjca.signet.coss.component.core.enums.CertType;
import cn.org.bjca.signet.coss.component.core.f.GetCertResultBuilder;

/**
 * 获取证书
 */
public abstract class GetCertCallBack extends SignetBaseCallBack {

	private String msspID;
	private CertType certType;
	private int requestCode = 1081;

	public GetCertCallBack(Context context, String msspID, CertType certType) {
		super(context);
		this.msspID = msspID;
		this.certType = certType;
	}

	public abstract void onGetCertResult(GetCertResult getCertResult);

	@Override
	public final Bundle getBundle() {
		Bundle mbundle = new Bundle();
		mbundle.putInt("BUNDLE_KEY_REQ_CODE", requestCode);
		mbundle.putString("BUNDLE_KEY_MSSP_ID", msspID);
		// The cert type travels as its enum name; a null certType throws NullPointerException
		// here, when the bundle is built, not in the constructor.
		mbundle.putString("BUNDLE_KEY_CARD_TYPE", certType.name());
		return mbundle;
	}

	@Override
	public final void onSignetResult() {
		onGetCertResult(GetCertResultBuilder.getInstance().build());
	}
}
