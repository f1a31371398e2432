/*
 * Base for seal callers. It keeps a Context, and jump() launches SignetSealApiActivity with the
 * extras from the subclass's getBundle, after registering itself in the activity's static
 * baseCallBack. The activity later reports through onSignetResult.
 */
package cn.org.bjca.signet.component.seal.callback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.org.bjca.signet.component.seal.activity.SignetSealApiActivity;
import cn.org.bjca.signet.component.seal.bean.SealResult;

public abstract class SealBaseCallBack   {
	
	private Context context = null;
	
	/**
	 * A private no-argument constructor means every subclass must go through the Context
	 * constructor.
	 */
	private SealBaseCallBack() {
		
	}

	public SealBaseCallBack(Context context) {
		super();
		this.context = context;
	}
	
    public final boolean jump() {
    	// With a null context nothing is launched, yet jump still returns true.
    	if (context != null) {
            Intent intent = getIntent();
            context.startActivity(intent);
    	}

        return true;
    }
    
    public abstract Bundle getBundle();
    
    private Intent getIntent() {
        Intent intent = new Intent();
        intent.setClass(context, SignetSealApiActivity.class);
        Bundle bundle = getBundle();
        // Registers this callback before the activity starts so that the activity can report to
        // it; a later jump overwrites it.
        SignetSealApiActivity.baseCallBack = this;
        intent.putExtras(bundle);
        return intent;
    }
    
    public abstract void onSignetResult(final SealResult sealResult);
    
}
