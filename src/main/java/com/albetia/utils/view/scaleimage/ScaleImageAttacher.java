/*
 * Adds pinch, double-tap and drag zoom to an ImageView by becoming its touch listener and driving
 * its image matrix. The shown matrix is baseMatrix, which update() sets to fit the drawable,
 * followed by zoomMatrix, which the gestures change. apply() joins the two after every change. The
 * scale is read from zoomMatrix alone, so 1 means fitted, and it stays between 1 and MAX_SCALE.
 * update() must run whenever the drawable or the view size changes.
 */
package com.albetia.utils.view.scaleimage;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Zoom for an ImageView: the image starts fitted to the view, pinch or double tap zooms (1x to
 * 3x), drag moves a zoomed image, and a single tap goes to the OnViewTapListener.
 */
public class ScaleImageAttacher implements View.OnTouchListener {

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private static final float MAX_SCALE = 3f;

    private final ImageView imageView;
    /**
     * Fits the drawable into the view; only update() rebuilds it.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * The gestures on top of the fit, in view coordinates; identity means no zoom and no pan.
     */
    private final Matrix zoomMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private OnViewTapListener tapListener;

    public ScaleImageAttacher(ImageView view) {
        imageView = view;
        // The MATRIX scale type is needed for setImageMatrix to take effect.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onViewTap(imageView, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // When zoomed in, the factor 1/scale brings the scale back to 1, which resets the
                // matrix; at 1x, it doubles round the tap point. The 1.01 margin absorbs float
                // error.
                zoomBy(scale > 1.01f ? 1f / scale : 2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScale() > 1.01f) {
                    // Scroll distances are the old position minus the new, hence the negation so
                    // the image follows the finger.
                    zoomMatrix.postTranslate(-distanceX, -distanceY);
                    apply();
                }
                return true;
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        tapListener = listener;
    }

    /**
     * Fits a new image to the view and forgets the zoom.
     */
    public void update() {
        Drawable drawable = imageView.getDrawable();
        int width = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int height = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        zoomMatrix.reset();
        // With no drawable, an unmeasured view or no intrinsic width, the base stays identity.
        if (drawable != null && width > 0 && height > 0 && drawable.getIntrinsicWidth() > 0) {
            RectF source = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // CENTER keeps the aspect ratio and centres the image in the padded area.
            baseMatrix.setRectToRect(source, new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed, the parent may not take over the gesture, so drags pan the image; at 1x, a
        // parent pager can still swipe.
        v.getParent().requestDisallowInterceptTouchEvent(getScale() > 1.01f);
        // Returning true keeps the whole gesture coming here.
        return true;
    }

    private float getScale() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // The target is clamped: at scale 2.5, a factor of 1.5 gives 3.75, which is capped at 3,
        // so postScale uses 3 / 2.5 = 1.2.
        float target = Math.max(1f, Math.min(MAX_SCALE, getScale() * factor));
        if (target <= 1f) {
            // Dropping back to 1 resets the matrix, which also drops any panning.
            zoomMatrix.reset();
        } else {
            zoomMatrix.postScale(target / getScale(), target / getScale(), focusX, focusY);
        }
        apply();
    }

    private void apply() {
        Matrix matrix = new Matrix(baseMatrix);
        matrix.postConcat(zoomMatrix);
        imageView.setImageMatrix(matrix);
    }
}
