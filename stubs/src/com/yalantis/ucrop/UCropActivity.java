// Small working replacement for uCrop's crop screen (com.yalantis.ucrop.UCropActivity): crops the
// picked image to the asked aspect ratio around its centre, scales it down to the asked maximum size,
// writes a JPEG to the output Uri and returns that Uri. No gestures: the centre crop is the whole
// interaction.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri output = in.getParcelableExtra("output");
        try (InputStream is = getContentResolver().openInputStream(in.getParcelableExtra("source"))) {
            Bitmap src = BitmapFactory.decodeStream(is);
            float ratio = in.getFloatExtra("ratio", 1);
            int w = src.getWidth(), h = src.getHeight();
            if (w > h * ratio) w = Math.round(h * ratio); else h = Math.round(w / ratio);
            float scale = Math.min(1f, Math.min((float) in.getIntExtra("maxWidth", w) / w, (float) in.getIntExtra("maxHeight", h) / h));
            Bitmap crop = Bitmap.createScaledBitmap(Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h),
                    Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
            try (OutputStream os = getContentResolver().openOutputStream(output)) {
                crop.compress(Bitmap.CompressFormat.JPEG, 90, os);
            }
            setResult(RESULT_OK, new Intent().putExtra("output", output));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
