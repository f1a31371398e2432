// Stand-in for zxing's Android client ViewfinderView: darkens the preview outside the framing
// rectangle of the CameraManager, outlines it and marks the points the decoder reports.
package com.google.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.google.zxing.camera.CameraManager;

import java.util.ArrayList;
import java.util.List;

public final class ViewfinderView extends View {

	private final Paint paint = new Paint();
	private final List<ResultPoint> points = new ArrayList<ResultPoint>();

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDraw(Canvas canvas) {
		CameraManager manager = CameraManager.get();
		Rect frame = manager == null ? null : manager.getFramingRect();
		if (frame == null) {
			return;
		}
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x60000000);
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4f);
		paint.setColor(0xFF0073CB);
		canvas.drawRect(frame, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xC0FFFF00);
		synchronized (points) {
			for (ResultPoint p : points) {
				canvas.drawCircle(frame.left + p.getX(), frame.top + p.getY(), 6f, paint);
			}
			// Points show for one draw only, and nothing here schedules a redraw; zxing's Android
			// client also keeps fading last points and animates a laser line.
			points.clear();
		}
	}

	public void drawViewfinder() {
		invalidate();
	}

	public void addPossibleResultPoint(ResultPoint point) {
		synchronized (points) {
			points.add(point);
		}
		postInvalidate();
	}
}
