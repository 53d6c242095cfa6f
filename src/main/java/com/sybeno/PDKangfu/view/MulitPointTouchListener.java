/*
 * A touch listener for ImageViews that pans with one finger and pinch-zooms with two by editing an
 * image matrix. At the start of each gesture the current matrix is copied into savedMatrix. Every
 * move rebuilds the matrix from that copy plus the total offset or scale since the start, so steps
 * never compound. The matrix lives in the listener, so one instance should serve one view.
 */
package com.sybeno.PDKangfu.view;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * ImageView 的手势：单指拖动，双指缩放
 */
public class MulitPointTouchListener implements View.OnTouchListener {

    /**
     * Gesture modes: NONE ignores moves, DRAG translates and ZOOM scales.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    private int mode = NONE;
    private PointF start = new PointF();
    private PointF mid = new PointF();
    private float oldDist = 1f;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The cast throws ClassCastException if the listener is attached to a view that is not an
        // ImageView.
        ImageView view = (ImageView) v;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // On the first touch the view's current matrix is adopted before the switch to
                // MATRIX, so the image does not jump when custom transforms begin.
                if (view.getScaleType() != ImageView.ScaleType.MATRIX) {
                    matrix.set(view.getImageMatrix());
                    view.setScaleType(ImageView.ScaleType.MATRIX);
                }
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                // Pointers 10 px apart or closer give an unreliable ratio, so zoom is not entered
                // and the current mode carries on.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_UP:
            // Lifting any finger ends the gesture; a finger still down moves nothing until all
            // fingers lift and touch again.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM) {
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        // Scale is measured from the gesture start: fingers 100 px apart spread to
                        // 150 px give 1.5, applied about the midpoint taken when the second finger
                        // touched.
                        float scale = newDist / oldDist;
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                }
                break;
        }
        // The matrix is applied on every event and true is returned, so this listener consumes the
        // whole gesture and the view's own touch handling never sees it.
        view.setImageMatrix(matrix);
        return true;
    }

    private float spacing(MotionEvent event) {
        // Reads pointers 0 and 1, so at least two pointers must be down.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
