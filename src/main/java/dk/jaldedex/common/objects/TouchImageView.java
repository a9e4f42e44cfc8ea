/*
 * An ImageView that fits its drawable into the view, centres it, and lets the user pinch-zoom and
 * drag it, all by editing one Matrix. onMeasure sets the fit scale and the fitted image size while
 * the image is unzoomed. The touch listener passes every event to the scale detector, pans on
 * one-finger drags and turns a near-stationary tap into a click, while ScaleListener applies zoom
 * between minZoom and maxZoom. After each change, fixTranslation clamps the translation so the
 * image can't be dragged past its edges.
 */
package dk.jaldedex.common.objects;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class TouchImageView extends ImageView {
    public ScaleGestureDetector scaleDetector;
    public Matrix matrix;
    /**
     * 0 means idle, 1 dragging and 2 pinching; moves pan only in mode 1, so a pinch doesn't also
     * drag.
     */
    public int touchMode = 0;
    public final float minZoom = 1.f;
    public float maxZoom = 3.f;
    /**
     * Zoom is relative to the fit scale set in onMeasure, not to the bitmap's own pixels.
     */
    public float currentZoom = 1.f;

    public final PointF lastTouch = new PointF();
    public final PointF startTouch = new PointF();
    public int viewWidth, viewHeight, lastHeight;
    /**
     * Size of the fitted image at zoom 1; multiplying by currentZoom gives its size on screen.
     */
    public float imageWidth, imageHeight;
    public float[] matrixValues;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Clamps the translation on each axis. With viewWidth 1000, imageWidth 1000 and zoom 2 the
     * image is 2000 wide, so transX must lie between -1000 and 0, and a transX of 50 is moved back
     * by -50. When the scaled image fits, the range flips to 0 through the spare space, keeping
     * the image inside the view.
     */
    public final void fixTranslation() {
        matrix.getValues(matrixValues);
        float transX = matrixValues[Matrix.MTRANS_X];
        float transY = matrixValues[Matrix.MTRANS_Y];

        float fixTransX = 0;
        float minTransX = viewWidth - imageWidth * currentZoom;
        float maxTransX = 0;
        if (imageWidth * currentZoom <= viewWidth) {
            minTransX = 0;
            maxTransX = viewWidth - imageWidth * currentZoom;
        }

        if (transX < minTransX) {
            fixTransX = -transX + minTransX;
        } else if (transX > maxTransX) {
            fixTransX = -transX + maxTransX;
        }

        float fixTransY = 0;
        float minTransY = viewHeight - imageHeight * currentZoom;
        float maxTransY = 0;
        if (imageHeight * currentZoom <= viewHeight) {
            minTransY = 0;
            maxTransY = viewHeight - imageHeight * currentZoom;
        }

        if (transY < minTransY) {
            fixTransY = -transY + minTransY;
        } else if (transY > maxTransY) {
            fixTransY = -transY + maxTransY;
        }

        if (fixTransX != 0 || fixTransY != 0) {
            matrix.postTranslate(fixTransX, fixTransY);
        }
    }

    public final void init(Context context) {
        super.setClickable(true);

        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        matrix = new Matrix();
        matrixValues = new float[9];
        setImageMatrix(matrix);
        setScaleType(ScaleType.MATRIX);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                // The detector sees every event first, so onScaleBegin can switch to mode 2 before
                // a move is treated as a drag.
                scaleDetector.onTouchEvent(event);
                PointF curr = new PointF(event.getX(), event.getY());

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouch.set(curr);
                        startTouch.set(lastTouch);
                        touchMode = 1;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == 1) {
                            float deltaX = curr.x - lastTouch.x;
                            float deltaY = curr.y - lastTouch.y;
                            // Don't drag along an axis where the image fits inside the view
                            float fixTransX = imageWidth * currentZoom <= viewWidth ? 0 : deltaX;
                            float fixTransY = imageHeight * currentZoom <= viewHeight ? 0 : deltaY;
                            matrix.postTranslate(fixTransX, fixTransY);
                            fixTranslation();
                            lastTouch.set(curr.x, curr.y);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        touchMode = 0;
                        int xDiff = (int) Math.abs(curr.x - startTouch.x);
                        int yDiff = (int) Math.abs(curr.y - startTouch.y);
                        // A release less than 3 pixels from the press on both axes counts as a
                        // click: offsets of 2 px and 1 px click, while 3 px on either axis
                        // doesn't.
                        if (xDiff < 3 && yDiff < 3)
                            performClick();
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        break;
                }

                setImageMatrix(matrix);
                invalidate();
                return true;
            }
        });
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Skips when either size is 0, before layout has a size, or when lastHeight equals both
        // width and height.
        if (lastHeight == viewWidth && lastHeight == viewHeight || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        // Set height to last known good value
        lastHeight = viewHeight;

        // Refits only while unzoomed, so a re-measure during zoom keeps the user's zoom and just
        // re-clamps.
        if (currentZoom == 1.f) {
            Drawable drawable = getDrawable();
            if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
                return;
            }
            int bitmapWidth = drawable.getIntrinsicWidth();
            int bitmapHeight = drawable.getIntrinsicHeight();

            // Fit example: a 2000x1000 drawable in a 1080x1920 view gives scaleX 0.54, scaleY 1.92
            // and scale 0.54. That yields an image of 1080x540 and a vertical margin of (1920 -
            // 540) / 2 = 690.
            float scaleX = (float) viewWidth / bitmapWidth;
            float scaleY = (float) viewHeight / bitmapHeight;
            float scale = Math.min(scaleX, scaleY);
            matrix.setScale(scale, scale);

            // Center the image
            float redundantYSpace = viewHeight - scale * bitmapHeight;
            float redundantXSpace = viewWidth - scale * bitmapWidth;
            redundantYSpace /= 2;
            redundantXSpace /= 2;

            matrix.postTranslate(redundantXSpace, redundantYSpace);
            // Equals scale times the drawable size, the fitted size used by later clamping.
            imageWidth = viewWidth - 2 * redundantXSpace;
            imageHeight = viewHeight - 2 * redundantYSpace;

            setImageMatrix(matrix);
        }
        fixTranslation();
    }

    public void setMaxZoom(float x) {
        maxZoom = x;
    }

    public final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public final boolean onScaleBegin(ScaleGestureDetector detector) {
            touchMode = 2;
            return true;
        }

        @Override
        public final boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            // Clamps the step so zoom stops at its limits: at zoom 2.5 with a factor of 1.5, the
            // result 3.75 exceeds maxZoom 3, so the factor becomes 3 / 2.5 = 1.2.
            float newZoom = currentZoom * scaleFactor;

            if (newZoom > maxZoom) {
                newZoom = maxZoom;
                scaleFactor = maxZoom / currentZoom;
            } else if (newZoom < minZoom) {
                newZoom = minZoom;
                scaleFactor = minZoom / currentZoom;
            }
            currentZoom = newZoom;

            // While the image fits the view on either axis, it scales about the view centre to
            // stay centred; otherwise it scales about the fingers' focus point.
            if (imageWidth * currentZoom <= viewWidth || imageHeight * currentZoom <= viewHeight) {
                matrix.postScale(scaleFactor, scaleFactor, viewWidth / 2, viewHeight / 2);
            }
            else {
                matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            }

            fixTranslation();
            return true;
        }
    }
}
