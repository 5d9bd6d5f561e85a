/*
 * Displays a drawable through an image matrix that first fits and centres it in the view, then
 * scales it by the current zoom around a pivot. A ScaleGestureDetector, fed every event from
 * onTouchEvent, updates the zoom clamped to MIN_ZOOM..MAX_ZOOM, with the pivot at the fingers'
 * focus. setImageDrawable, onSizeChanged and setZoom all rebuild the matrix through applyZoom.
 * Once a second finger lands, the rest of that gesture is kept from the ImageView's own touch
 * handling, so it yields no click.
 */
package com.dalnonor.smartinvite.noushinmohamed;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Album picture view. The picture fits the view at zoom 1, and a two-finger pinch zooms it
 * between MIN_ZOOM and MAX_ZOOM around the fingers. Single taps still reach the OnClickListener.
 */
public class TouchImageView extends ImageView {

    static final float MIN_ZOOM = 1f;
    static final float MAX_ZOOM = 4f;

    public interface MinZoomCallback {
        void minZoomCallback();
    }

    /**
     * Told when a pinch ends at the smallest zoom.
     */
    public MinZoomCallback myMinZoomCallback;
    /**
     * The scale on top of the fitted size, so 1 shows the whole picture.
     */
    float zoom = 1f;
    private float pivotX, pivotY;
    private boolean pinched;
    private ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                pivotX = detector.getFocusX();
                pivotY = detector.getFocusY();
                // The factor multiplies the running zoom: zoom 3.5 with a factor of 1.5 gives
                // 5.25, which is clamped to 4.
                setZoom(Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor())));
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // Runs once when the pinch ends, not while it moves. Since onScale clamps, the
                // zoom can be at MIN_ZOOM but never below it.
                if (zoom <= MIN_ZOOM && myMinZoomCallback != null) {
                    myMinZoomCallback.minZoomCallback();
                }
            }
        });
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
        // At scale 1 the pivot makes no visible difference, so it goes back to the view centre. A
        // later setZoom with another value then scales around the centre, unless a pinch has moved
        // the pivot since.
        if (zoom == 1f) {
            pivotX = getWidth() / 2f;
            pivotY = getHeight() / 2f;
        }
        applyZoom();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        applyZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilds the matrix for the new size. At zoom 1 this also moves the pivot to the new
        // centre.
        setZoom(zoom);
    }

    /**
     * Fits the picture into the view, centred, then scales it by zoom around the pivot.
     */
    private void applyZoom() {
        Drawable drawable = getDrawable();
        // With no layout width yet, no drawable, or a drawable without an intrinsic size, the
        // matrix is left alone. onSizeChanged or the next setImageDrawable calls this again.
        if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        // The smaller ratio keeps the whole picture inside: an 800x600 picture in a 400x400 view
        // gives min(0.5, 0.667) = 0.5, so it is drawn at 400x300.
        float fit = Math.min(getWidth() / (float) drawable.getIntrinsicWidth(),
                getHeight() / (float) drawable.getIntrinsicHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(fit, fit);
        // Centres the fitted picture. With the numbers above it moves by (0, 50).
        matrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * fit) / 2,
                (getHeight() - drawable.getIntrinsicHeight() * fit) / 2);
        // Applied after the fit, so the zoom is relative to the fitted picture and the pivot point
        // stays still on screen.
        matrix.postScale(zoom, zoom, pivotX, pivotY);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, including the ones of a pinch that the ImageView
        // itself is not given.
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Each new gesture starts as a possible tap.
            pinched = false;
        }
        if (pinched || event.getPointerCount() > 1) {
            // A pinch is no tap: the click that its last finger would give is cancelled.
            if (!pinched) {
                // Done only at the first event with two pointers. The copy comes from the event
                // pool, so it is recycled after use.
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            pinched = true;
            return true;
        }
        // One-finger gestures get the normal ImageView handling, which delivers clicks to the
        // OnClickListener.
        return super.onTouchEvent(event);
    }
}
