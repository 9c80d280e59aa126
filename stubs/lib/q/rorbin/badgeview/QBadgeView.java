// Stand-in for the BadgeView library's QBadgeView (q.rorbin.badgeview): draws a text badge over a target view.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

/**
 * The badge is drawn in the target's overlay, so the target keeps its place, id and clicks in the
 * layout. This view is sized to the target and draws a rounded pill with the text at the chosen
 * corner; an empty text draws nothing.
 */
public class QBadgeView extends View implements Badge {
    private View target;
    private String text;
    private int backgroundColor = Color.RED;
    private int textColor = Color.WHITE;
    private int strokeColor;
    private float strokeWidth;
    private int badgeGravity = Gravity.END | Gravity.TOP;
    private float offsetX;
    private float offsetY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect container = new Rect();
    private final Rect badgeRect = new Rect();
    private final RectF pill = new RectF();

    private final Drawable overlay = new Drawable() {
        @Override
        public void draw(Canvas canvas) {
            QBadgeView.this.draw(canvas);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    };

    private final OnLayoutChangeListener fitToTarget = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            refresh();
        }
    };

    public QBadgeView(Context context) {
        super(context);
        paint.setTextSize(px(TypedValue.COMPLEX_UNIT_SP, 10));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The library's bindTarget requires the target to have a parent, and swaps the target there
     * for a container that holds both the target and the badge; this stub needs no parent and only
     * adds an overlay and a layout listener to the target.
     */
    @Override
    public Badge bindTarget(View targetView) {
        if (target != null) {
            target.getOverlay().remove(overlay);
            target.removeOnLayoutChangeListener(fitToTarget);
        }
        target = targetView;
        target.getOverlay().add(overlay);
        target.addOnLayoutChangeListener(fitToTarget);
        refresh();
        return this;
    }

    @Override
    public Badge setBadgeText(String badgeText) {
        text = badgeText;
        refresh();
        return this;
    }

    @Override
    public Badge stroke(int color, float width, boolean isDpValue) {
        strokeColor = color;
        strokeWidth = isDpValue ? px(TypedValue.COMPLEX_UNIT_DIP, width) : width;
        refresh();
        return this;
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        backgroundColor = color;
        refresh();
        return this;
    }

    @Override
    public Badge setBadgeTextColor(int color) {
        textColor = color;
        refresh();
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        badgeGravity = gravity;
        refresh();
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        paint.setTextSize(isSpValue ? px(TypedValue.COMPLEX_UNIT_SP, size) : size);
        refresh();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        this.offsetX = isDpValue ? px(TypedValue.COMPLEX_UNIT_DIP, offsetX) : offsetX;
        this.offsetY = isDpValue ? px(TypedValue.COMPLEX_UNIT_DIP, offsetY) : offsetY;
        refresh();
        return this;
    }

    /** Sizes this view to the target and redraws the target's overlay. */
    private void refresh() {
        if (target == null) {
            invalidate();
            return;
        }
        int w = target.getWidth();
        int h = target.getHeight();
        layout(0, 0, w, h);
        overlay.setBounds(0, 0, w, h);
        target.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float textHeight = metrics.descent - metrics.ascent;
        int height = (int) (textHeight + strokeWidth * 2 + px(TypedValue.COMPLEX_UNIT_DIP, 2));
        int width = Math.max(height, (int) (paint.measureText(text) + height / 1.5f));
        container.set(0, 0, getWidth(), getHeight());
        Gravity.apply(badgeGravity, width, height, container, (int) offsetX, (int) offsetY, badgeRect,
                target != null ? target.getLayoutDirection() : getLayoutDirection());
        pill.set(badgeRect);
        pill.inset(strokeWidth / 2, strokeWidth / 2);
        float radius = pill.height() / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(pill, radius, radius, paint);
        if (strokeWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            canvas.drawRoundRect(pill, radius, radius, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        canvas.drawText(text, pill.centerX(), pill.centerY() - (metrics.ascent + metrics.descent) / 2, paint);
    }

    private float px(int unit, float value) {
        return TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
    }
}
