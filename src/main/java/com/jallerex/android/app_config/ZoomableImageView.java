/*
 * Keeps a single matrix that first fits the drawable to the view, then is scaled by pinch gestures
 * and moved by one-finger drags. After each change, keepInBounds shifts it so the image stays
 * centred when smaller than the view and shows no gap at an edge when larger. fitScale records the
 * fitted scale, and all zooming stays between it and four times it. Fitting runs again whenever a
 * bitmap is set or the view is resized, which discards any current zoom.
 */
package com.jallerex.android.app_config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * An ImageView that fits its image to the view, then zooms with a pinch (up to four times the
 * fitted size) and pans with one finger, keeping the image on screen.
 */
public class ZoomableImageView extends AppCompatImageView {

    private static final float MAX_ZOOM = 4f;

    /**
     * Only ever scaled evenly and translated, so its X scale entry equals the zoom on both axes.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Last position of the panning finger, in view coordinates.
     */
    private final PointF last = new PointF();
    private ScaleGestureDetector scaleDetector;
    /**
     * Scale produced by fitImage, and the lower bound for pinch zoom.
     */
    private float fitScale = 1f;

    public ZoomableImageView(Context context) {
        super(context);
        init(context);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The MATRIX scale type makes the view draw through the image matrix instead of fitting
        // the image itself.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = currentScale();
                float factor = detector.getScaleFactor();
                // Clamps the resulting scale, not the factor. With fitScale 0.5 and current scale
                // 1.8, a factor of 1.25 would reach 2.25, above the 2.0 cap, so the target is 2.0
                // and the applied factor becomes 2.0 / 1.8.
                float target = Math.max(fitScale, Math.min(fitScale * MAX_ZOOM, scale * factor));
                factor = target / scale;
                // Scaling around the focus point keeps the spot between the fingers fixed on
                // screen.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInBounds();
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    private void fitImage() {
        Drawable drawable = getDrawable();
        // Before layout the view size is 0, and drawables such as colours report no intrinsic
        // size. No fit is possible then, so fitting waits for the next size change or bitmap.
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // CENTER keeps the aspect ratio. A 2000x1000 image in a 1000x1000 view gets scale 0.5 and
        // is moved down 250 px to centre it vertically.
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        fitScale = currentScale();
        setImageMatrix(matrix);
    }

    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void keepInBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Maps the image's own bounds to where it is drawn now.
        matrix.mapRect(rect);
        float dx = 0;
        float dy = 0;
        // For each axis, an image that fits is centred; otherwise it shifts only enough to close a
        // gap at one edge. With a view 1000 wide and an image 1500 wide whose left edge is at 100,
        // dx is -100, so the image meets the left edge.
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first so it can track pinches; the switch then
        // handles only panning.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one of two fingers lifts, panning continues from the finger that stays.
                // Without this, the next move would jump by the distance between the fingers.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(remaining), event.getY(remaining));
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging is ignored during a pinch or with more than one finger down, but last
                // is still updated so a later drag does not jump.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    keepInBounds();
                }
                last.set(event.getX(), event.getY());
                break;
        }
        // Claiming every event, starting with ACTION_DOWN, makes the view receive the rest of the
        // gesture.
        return true;
    }
}
