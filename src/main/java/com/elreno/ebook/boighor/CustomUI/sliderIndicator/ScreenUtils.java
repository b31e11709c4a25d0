/*
 * Converts dp to pixels, assuming density 2 without a context.
 */
package com.elreno.ebook.boighor.CustomUI.sliderIndicator;

import android.content.Context;

class ScreenUtils {

    static float dp2px(Context context, float dp) {
        final float scale = context != null ? context.getResources().getDisplayMetrics().density : 2.0F;
        // The added 0.5 rounds to nearest once truncated.
        return dp * scale + 0.5F;
    }
}
