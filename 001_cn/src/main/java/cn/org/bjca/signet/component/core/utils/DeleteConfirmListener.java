/*
 * Opens the custom confirm popup when the PIN popup's delete control is tapped. Confirming sets
 * AuthDialogs.confirmed, closes both popups and sends 2021 to the handler; cancelling closes only
 * the confirm popup, leaving PIN entry open.
 */
package cn.org.bjca.signet.component.core.utils;

import android.content.Context;
import android.os.Handler;
import android.view.View;

/** Shows a custom confirm dialog before deleting the local certificate. */
final class DeleteConfirmListener implements View.OnClickListener {

    // ---o Fields --------------------------------------------------------------------

    private Context context;
    final Handler handler;

    // ---o Constructor ---------------------------------------------------------------

    DeleteConfirmListener(Context context,Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    // ---o View.OnClickListener --------------------------------------------------------

    @Override
    public final void onClick(View elementId) {
        AuthDialogs.showCustomConfirmDialog(context, "本操作将删除本地证书\n\n确认继续?",handler, new View.OnClickListener() {
            public final void onClick(View v) {
                // Set before the PIN popup is dismissed so its dismiss listener does not also send
                // 2115.
                AuthDialogs.confirmed = true;
                AuthDialogs.pinPopup.dismiss();
                AuthDialogs.dismissConfirmPopup();
                ResultNotifier.sendResult(2021, null,handler);
            }
        },  new View.OnClickListener() {
            public final void onClick(View v) {
                AuthDialogs.dismissConfirmPopup();
            }
        });
    }
}
