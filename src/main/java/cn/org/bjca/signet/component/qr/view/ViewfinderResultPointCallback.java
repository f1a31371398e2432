/*
 * Forwards each candidate point that the ZXing decoder reports to a ViewfinderView, which collects
 * it for drawing on its next frame.
 */
package cn.org.bjca.signet.component.qr.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/*
 * 实现ResultPointCallback接口，识别结果图案转发类
 * */
public final class ViewfinderResultPointCallback implements ResultPointCallback {
    private final ViewfinderView view;

    public ViewfinderResultPointCallback(final ViewfinderView view) {
        this.view = view;
    }


    public final void foundPossibleResultPoint(final ResultPoint point) {
        view.addResultPoint(point);
    }
}
