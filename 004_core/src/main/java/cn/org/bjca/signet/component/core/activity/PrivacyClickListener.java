/*
 * Shows the privacy-terms dialog for an operation running in the activity reached through
 * owner.this$0, and sends the user's answer back to that activity. Accepting lets the operation go
 * on through continueProcess; refusing ends it through callbackResult with 0x14100002. When the
 * operation's code is in ConfigLoader.recoverableCodes, the choice is first saved for the user
 * under _PRIVACY_READ_STATUS. If that save fails, 0x12200000 is reported and neither outcome runs.
 */
package cn.org.bjca.signet.component.core.activity;

import android.view.View;

import cn.org.bjca.signet.component.core.a.ConfigLoader;
import cn.org.bjca.signet.component.core.c.UserCertStore;
import cn.org.bjca.signet.component.core.i.DialogUtil;

/**
 * content is the terms text shown as the dialog body; owner supplies the activity, its
 * operationCode and its userId.
 */
class PrivacyClickListener implements View.OnClickListener{
    final String content;
    final SignetCoreApiActivity$1 owner;

    PrivacyClickListener(SignetCoreApiActivity$1 signetcoreapiactivity1, String s)
    {
        owner = signetcoreapiactivity1;
        content = s;
    }

    public void onClick(View v)
    {
        DialogUtil.dismissProgress();
        DialogUtil.showDialog(owner.this$0, "用户协议和隐私政策条款", content, "同意", new View.OnClickListener() {

            public void onClick(View v1)
            {
                DialogUtil.dismissDialog();
                if(ConfigLoader.recoverableCodes.contains(Integer.valueOf(owner.this$0.operationCode))){
                    try {
                        UserCertStore.getInstance(owner.this$0).setValue(owner.this$0.userId, "_PRIVACY_READ_STATUS", "true");
                    }catch (Exception ex){
                        owner.this$0.callbackResult("0x12200000", "异常:" + ex.getMessage());
                        return;
                    }
                }
                owner.this$0.continueProcess();
            }
        }, "拒绝", new View.OnClickListener() {

            public void onClick(View v1)
            {
                DialogUtil.dismissDialog();
                if(ConfigLoader.recoverableCodes.contains(Integer.valueOf(owner.this$0.operationCode))){
                    try {
                        UserCertStore.getInstance(owner.this$0).setValue(owner.this$0.userId, "_PRIVACY_READ_STATUS", "false");
                    }catch (Exception ex){
                        owner.this$0.callbackResult("0x12200000", "异常:" + ex.getMessage());
                        return;
                    }
                }
                owner.this$0.callbackResult("0x14100002", "用户不接受隐私协议，功能无法正常执行");
            }


        });
    }
}
