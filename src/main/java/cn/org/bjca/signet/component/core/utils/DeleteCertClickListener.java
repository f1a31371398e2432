/*
 * Handles the pin pad's delete-certificate button by asking for confirmation through
 * AuthDialogs.showLoginDialog. Confirming closes both popups and sends 2021, while cancelling
 * closes only the confirmation box.
 */
package cn.org.bjca.signet.component.core.utils;

import android.content.Context;
import android.os.Handler;
import android.view.View;

final class DeleteCertClickListener implements View.OnClickListener {

  private Context context;
  final Handler handler;

  DeleteCertClickListener(Context context, Handler handler) {
    this.context = context;
    this.handler = handler;
  }

  @Override
  public void onClick(View view) {

    AuthDialogs.showLoginDialog(context, "本操作将删除本地证书\n\n确认继续?", handler, new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        // Set first so that dismissing the pin pad does not also make PinPadDismissListener send
        // 2115.
        AuthDialogs.userClosed = true;

        AuthDialogs.keyboardPopup.dismiss();
        AuthDialogs.dismissConfirm();

        SignetCoreUtils.sendMessage(2021, null, handler);
      }
    }, new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        AuthDialogs.dismissConfirm();
      }
    });

  }
}
