package com.elreno.ebook.boighor.Items.ItemExam;

import android.graphics.Bitmap;

/**
 * Wraps one Bitmap reference, which is null until setBitmap is called.
 */
public class ItemBitmap {

    Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
