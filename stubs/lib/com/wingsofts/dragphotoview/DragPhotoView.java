// Stand-in for DragPhotoView (com.wingsofts.dragphotoview): an image view closed by a tap or a drag down.
package com.wingsofts.dragphotoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * Shows its image like any ImageView. A tap calls OnTapListener.onTap. Dragging the image down
 * moves it with the finger; let go past a quarter of the view's height it calls
 * OnExitListener.onExit, otherwise it springs back.
 */
public class DragPhotoView extends ImageView {

    public interface OnTapListener {
        void onTap(DragPhotoView view);
    }

    public interface OnExitListener {
        void onExit(DragPhotoView view, float translateX, float translateY, float w, float h);
    }

    private OnTapListener tapListener;
    private OnExitListener exitListener;
    private float downY;
    private boolean dragging;
    private final int touchSlop;

    public DragPhotoView(Context context) {
        this(context, null);
    }

    public DragPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    public void setOnTapListener(OnTapListener listener) {
        tapListener = listener;
    }

    public void setOnExitListener(OnExitListener listener) {
        exitListener = listener;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (tapListener != null) {
            tapListener.onTap(this);
            return true;
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getRawY() - downY;
                if (dragging || dy > touchSlop) {
                    dragging = true;
                    // Only the vertical offset follows the finger here, and the image keeps its
                    // size; the library's view is a PhotoView and also zooms by pinching.
                    setTranslationY(Math.max(0, dy));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (getTranslationY() > getHeight() / 4f && exitListener != null) {
                        exitListener.onExit(this, getTranslationX(), getTranslationY(), getWidth(), getHeight());
                    }
                    animate().translationY(0).start();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
