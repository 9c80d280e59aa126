/*
 * ImageView whose onMeasure takes the width from the layout and derives the height from the
 * drawable's own aspect ratio. The height spec is ignored on that path.
 */
package com.example.a64306.callcardriver.Views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按宽度等比缩放的 ImageView：宽度由布局决定，高度跟随图片的宽高比。
 */
public class ResizableImageView extends ImageView {

    public ResizableImageView(Context context) {
        super(context);
    }

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        // Without a sized drawable or a given width, measure as a plain ImageView.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Under AT_MOST this takes the full allowed size, not the drawable's own width.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The result is rounded up. For example, a 200x100 drawable at width 300 gives 300*100/200
        // = 150, and at width 301 gives ceil(150.5) = 151.
        int height = (int) Math.ceil((float) width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
        setMeasuredDimension(width, height);
    }
}
