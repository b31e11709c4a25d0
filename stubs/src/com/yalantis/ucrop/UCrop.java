// Small working replacement for uCrop's builder (com.yalantis.ucrop.UCrop). The only served uCrop
// (2.2.0) is built on the old support library and cannot load beside AndroidX. Only the members the
// app calls: of, withAspectRatio, withMaxResultSize, start, getOutput, REQUEST_CROP. start opens
// UCropActivity with the settings as extras.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class UCrop {

    /** Any code apart from the app's own (its image picker uses 2). */
    public static final int REQUEST_CROP = 3;

    private final Intent intent = new Intent();

    private UCrop(Uri source, Uri destination) {
        intent.putExtra("source", source);
        intent.putExtra("output", destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        intent.putExtra("ratio", x / y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        intent.putExtra("maxWidth", width);
        intent.putExtra("maxHeight", height);
        return this;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(intent.setClass(activity, UCropActivity.class), REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra("output");
    }
}
