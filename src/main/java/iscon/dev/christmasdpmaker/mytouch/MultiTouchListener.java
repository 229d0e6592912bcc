package iscon.dev.christmasdpmaker.mytouch;

import android.view.MotionEvent;
import android.view.View;

import iscon.dev.christmasdpmaker.Interface.OnTouch;

/**
 * Moves the view it is set on with one finger and scales and rotates it with two. Every touch
 * that starts calls removeBorder() first.
 */
public class MultiTouchListener implements View.OnTouchListener {

    private OnTouch onTouch;
    private float lastX, lastY;
    // Only a single finger that was already down at the last event moves the view, so lifting the
    // second finger does not make it jump.
    private boolean dragging;
    private float startSpacing, startAngle, startScale, startRotation;

    public MultiTouchListener(OnTouch onTouch) {
        this.onTouch = onTouch;
    }

    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    @Override
    public boolean onTouch(View view, MotionEvent localEvent) {
        // The event arrives in the view's own coordinates, which move, scale and turn with it;
        // the gestures are measured in the parent's.
        MotionEvent event = MotionEvent.obtain(localEvent);
        event.transform(view.getMatrix());
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                onTouch.removeBorder();
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                startSpacing = spacing(event);
                startAngle = angle(event);
                startScale = view.getScaleX();
                startRotation = view.getRotation();
                break;

            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    if (startSpacing > 0) {
                        float scale = startScale * spacing(event) / startSpacing;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                    view.setRotation(startRotation + angle(event) - startAngle);
                } else if (dragging) {
                    view.setTranslationX(view.getTranslationX() + event.getX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getY() - lastY);
                }
                break;
        }
        dragging = event.getPointerCount() == 1 && action != MotionEvent.ACTION_UP;
        lastX = event.getX();
        lastY = event.getY();
        event.recycle();
        return true;
    }
}
