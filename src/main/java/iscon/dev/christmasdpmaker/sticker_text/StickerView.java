/*
 * Holds one bitmap and a Matrix that places it. Drawing, hit tests and the positions of the
 * controls all come from mapping the bitmap's corners through that matrix, so moving, scaling and
 * turning only ever post operations onto it. ACTION_DOWN picks a mode (delete, zoom about the
 * centre, or drag), and the later moves apply that mode until the finger lifts. The two controls
 * react only while isInEdit is set. The owner learns of a delete tap and of a touch on the bitmap
 * through OperationListener, and decides itself what to remove, select or raise.
 */
package iscon.dev.christmasdpmaker.sticker_text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker drawn from a bitmap under a matrix, centred at first. In edit mode it shows a border,
 * a delete control on the top-left corner and a scale/rotate control on the bottom-right one.
 * Touches outside the bitmap and its controls are not consumed, so the view below gets them.
 */
public class StickerView extends View {

    /**
     * MODE_NONE also follows a delete tap, so the moves after it change nothing.
     */
    private static final int MODE_NONE = 0, MODE_DRAG = 1, MODE_ZOOM = 2;

    private Bitmap mBitmap;
    private Matrix matrix = new Matrix();
    private boolean isInEdit;
    private OperationListener operationListener;
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint resizePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Used both to draw the control circles and as their hit radius: 14 dp, e.g. 42 px at density
     * 3.
     */
    private float controlRadius;
    private int mode = MODE_NONE;
    private float lastX, lastY;
    /**
     * The distance and angle from the centre to the finger at the last zoom step; updating them
     * after every move makes each step apply only the change since the one before.
     */
    private float startDistance, startAngle;

    public StickerView(Context context) {
        super(context);
        controlRadius = 14 * getResources().getDisplayMetrics().density;
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        deletePaint.setColor(Color.RED);
        resizePaint.setColor(Color.BLUE);
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        // reset puts a new bitmap at the view's top-left; only the first sizing from 0×0 in
        // onSizeChanged centres it.
        matrix.reset();
        invalidate();
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Centres only on the first size, e.g. a 100×60 bitmap in a 400×300 view is moved by (150,
        // 120); later size changes keep the user's placement.
        if (oldw == 0 && oldh == 0 && mBitmap != null) {
            matrix.postTranslate((w - mBitmap.getWidth()) / 2f, (h - mBitmap.getHeight()) / 2f);
        }
    }

    /**
     * The bitmap's corners and centre as drawn: top-left, top-right, bottom-right, bottom-left,
     * centre.
     */
    private float[] getPoints() {
        float w = mBitmap.getWidth(), h = mBitmap.getHeight();
        // x, y pairs: indices 0–1 are the top-left (delete control), 4–5 the bottom-right (scale
        // control), 8–9 the centre (zoom pivot).
        float[] points = {0, 0, w, 0, w, h, 0, h, w / 2, h / 2};
        matrix.mapPoints(points);
        return points;
    }

    private boolean isNear(float x, float y, float px, float py) {
        return Math.hypot(x - px, y - py) <= controlRadius;
    }

    private boolean isInBitmap(float x, float y) {
        // Mapping the touch back into the bitmap's own coordinates keeps this a plain rectangle
        // test, however the sticker is scaled or turned.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()).contains(point[0], point[1]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, matrix, null);
        if (isInEdit) {
            float[] p = getPoints();
            // The four edges in corner order; next wraps 3 back to 0 to close the outline.
            for (int i = 0; i < 4; i++) {
                int next = (i + 1) % 4;
                canvas.drawLine(p[2 * i], p[2 * i + 1], p[2 * next], p[2 * next + 1], borderPaint);
            }
            canvas.drawCircle(p[0], p[1], controlRadius, deletePaint);
            canvas.drawCircle(p[4], p[5], controlRadius, resizePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no bitmap the touch is not consumed and goes to the views below.
        if (mBitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        float[] p = getPoints();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Delete is tested before the scale control and the bitmap, so a touch where they
                // overlap deletes.
                if (isInEdit && isNear(x, y, p[0], p[1])) {
                    mode = MODE_NONE;
                    if (operationListener != null) {
                        operationListener.onDeleteClick();
                    }
                } else if (isInEdit && isNear(x, y, p[4], p[5])) {
                    mode = MODE_ZOOM;
                    // Measured from the centre as it is drawn now, e.g. a finger 50 px right of
                    // and 50 px below the centre gives about 70.7 px at 45°.
                    startDistance = (float) Math.hypot(x - p[8], y - p[9]);
                    startAngle = (float) Math.toDegrees(Math.atan2(y - p[9], x - p[8]));
                } else if (isInBitmap(x, y)) {
                    mode = MODE_DRAG;
                    if (operationListener != null) {
                        operationListener.onEdit(this);
                        operationListener.onTop(this);
                    }
                } else {
                    // Returning false on DOWN means no more events of this gesture come here, so
                    // the touch reaches what lies beneath.
                    return false;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    // lastX and lastY are set at the end of every handled event, DOWN included, so
                    // each move adds only the step since the previous event.
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == MODE_ZOOM && startDistance > 0) {
                    float distance = (float) Math.hypot(x - p[8], y - p[9]);
                    float angle = (float) Math.toDegrees(Math.atan2(y - p[9], x - p[8]));
                    // Both operations pivot on the current centre, so the sticker grows and turns
                    // in place; e.g. the finger going from 70.7 to 141.4 px away doubles it.
                    matrix.postScale(distance / startDistance, distance / startDistance, p[8], p[9]);
                    matrix.postRotate(angle - startAngle, p[8], p[9]);
                    startDistance = distance;
                    startAngle = angle;
                }
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /**
     * onDeleteClick carries no sticker, so the owner has to track which one is being edited; a
     * touch on the bitmap calls onEdit, then onTop.
     */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }
}
