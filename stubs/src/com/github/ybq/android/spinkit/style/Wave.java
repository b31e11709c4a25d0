// Small replacement for SpinKit's Wave (com.github.ybq.android.spinkit.style.Wave), which no registry
// serves: an indeterminate drawable of five bars whose heights rise and fall in turn.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public class Wave extends Drawable implements Animatable, Runnable {
    private static final long PERIOD = 1200;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;

    public Wave() {
        paint.setColor(0xFF7E57C2);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float w = b.width() / 9f;
        long t = running ? SystemClock.uptimeMillis() : 0;
        for (int i = 0; i < 5; i++) {
            float p = ((t + PERIOD - i * 100) % PERIOD) / (float) PERIOD;
            float h = b.height() / 2f * (0.4f + 0.6f * Math.max(0f, 1f - Math.abs(p * 4f - 1f)));
            float x = b.left + i * 2 * w;
            canvas.drawRect(x, b.exactCenterY() - h, x + w, b.exactCenterY() + h, paint);
        }
        if (running) {
            unscheduleSelf(this);
            scheduleSelf(this, SystemClock.uptimeMillis() + 16);
        }
    }

    @Override
    public void run() {
        invalidateSelf();
    }

    @Override
    public void start() {
        running = true;
        invalidateSelf();
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return running;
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
