// Small replacement for SpinKit's Wave (com.github.ybq.android.spinkit.style.Wave), which no registry
// serves: a progress drawable of five bars. ProgressBar sweeps an indeterminate drawable's level;
// the bars' heights follow it, so they rise and fall in turn.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class Wave extends Drawable {
    private final Paint paint = new Paint();

    public Wave() {
        paint.setColor(0xFF7E57C2);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float w = b.width() / 9f;
        for (int i = 0; i < 5; i++) {
            double phase = Math.PI * (getLevel() / 10000.0 + i / 5.0);
            float h = b.height() / 2f * (0.5f + 0.5f * (float) Math.abs(Math.sin(phase)));
            canvas.drawRect(b.left + 2 * i * w, b.exactCenterY() - h, b.left + (2 * i + 1) * w, b.exactCenterY() + h, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
