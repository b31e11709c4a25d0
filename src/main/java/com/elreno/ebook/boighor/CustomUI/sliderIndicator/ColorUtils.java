/*
 * Blends two ARGB colours channel by channel, so a ratio of 1 gives the start colour and 0 gives
 * the end colour; negative ratios are raised to 0, giving the end colour.
 */
package com.elreno.ebook.boighor.CustomUI.sliderIndicator;

import android.graphics.Color;

class ColorUtils {

    static int getScaleRadioColor(float ratio, int startValue, int endValue) {
        if (ratio < 0.0f) {
            ratio = 0.0f;
        }
        int startAlpha = Color.alpha(startValue);
        int startRed = Color.red(startValue);
        int startBlue = Color.blue(startValue);
        int startGreen = Color.green(startValue);

        int endAlpha = Color.alpha(endValue);
        int endRed = Color.red(endValue);
        int endBlue = Color.blue(endValue);
        int endGreen = Color.green(endValue);

        // Each channel moves from the end value toward the start value by the ratio, truncated to
        // int: with start red 200, end red 0 and ratio 0.25, red becomes 0 + 200 * 0.25 = 50.
        int nowAlpha = (int)(endAlpha + ((startAlpha - endAlpha) * ratio));
        int nowRed = (int)(endRed + ((startRed - endRed) * ratio));
        int nowGreen = (int)(endGreen + ((startGreen - endGreen) * ratio));
        int nowBlue = (int)(endBlue + ((startBlue - endBlue) * ratio));
        return Color.argb(nowAlpha, nowRed, nowGreen, nowBlue);
    }
}
