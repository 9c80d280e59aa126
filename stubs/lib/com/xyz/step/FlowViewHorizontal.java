// Stand-in for FlowViewHorizontal (com.xyz.step): a horizontal row of numbered, labelled steps.
package com.xyz.step;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * maxStep markers joined by a line, each with its title (and time, when given) below it. The
 * first progress markers and the line between them are drawn as done.
 */
public class FlowViewHorizontal extends View {
    private static final int COLOR_DONE = Color.parseColor("#4EBB7F");
    private static final int COLOR_TODO = Color.parseColor("#CCCCCC");
    private static final int COLOR_TEXT = Color.parseColor("#666666");

    private int progress;
    private int maxStep;
    private String[] titles;
    private String[] times;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FlowViewHorizontal(Context context) {
        this(context, null);
    }

    public FlowViewHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Shows maxStep steps with the first progress done. titles and times may be null or shorter
     * than maxStep; missing labels are left out.
     */
    public void setProgress(int progress, int maxStep, String[] titles, String[] times) {
        this.progress = progress;
        this.maxStep = maxStep;
        this.titles = titles;
        this.times = times;
        setContentDescription(progress + "/" + maxStep);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) dp(64), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (maxStep <= 0) {
            return;
        }
        float cell = (float) getWidth() / maxStep;
        float radius = dp(9);
        float cy = getPaddingTop() + dp(8) + radius;
        paint.setStrokeWidth(dp(2));
        for (int i = 0; i < maxStep - 1; i++) {
            paint.setColor(i + 1 < progress ? COLOR_DONE : COLOR_TODO);
            canvas.drawLine(cell * i + cell / 2 + radius, cy, cell * (i + 1) + cell / 2 - radius, cy, paint);
        }
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < maxStep; i++) {
            float cx = cell * i + cell / 2;
            boolean done = i < progress;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(done ? COLOR_DONE : COLOR_TODO);
            canvas.drawCircle(cx, cy, radius, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(textSize * 0.9f);
            canvas.drawText(String.valueOf(i + 1), cx, cy + textSize * 0.3f, paint);
            paint.setColor(done ? COLOR_DONE : COLOR_TEXT);
            paint.setTextSize(textSize);
            float y = cy + radius + dp(6) + textSize;
            if (titles != null && i < titles.length && titles[i] != null) {
                canvas.drawText(titles[i], cx, y, paint);
            }
            if (times != null && i < times.length && times[i] != null) {
                paint.setColor(COLOR_TEXT);
                paint.setTextSize(textSize * 0.85f);
                canvas.drawText(times[i], cx, y + textSize + dp(2), paint);
            }
        }
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
