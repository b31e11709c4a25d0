/*
 * Lets the user choose a picture, crop it square, preview it and upload it as the profile image.
 * choose_image checks the storage permission on API 23 and above, then opens a content picker. The
 * picked URI goes to UCrop, which writes a crop of at most 200 by 200 into the cache directory and
 * returns through onActivityResult. There the crop's output becomes postImageUri and the preview.
 * btn_update compresses that file and re-encodes it as JPEG. It then sends the Base64 text with
 * the stored user id in a POST and reports the returned status_code with a toast.
 */
package com.elreno.ebook.boighor.ui.Profile;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.utils.BaseActivity;
import com.elreno.ebook.boighor.utils.OptionsUtils;
import com.github.ybq.android.spinkit.style.Wave;
import com.makeramen.roundedimageview.RoundedImageView;
import com.yalantis.ucrop.UCrop;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import maes.tech.intentanim.CustomIntent;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadImageActivity extends BaseActivity {

    RoundedImageView profile_image;
    ImageButton back;
    /**
     * Request code for the picker, matched in onActivityResult; the crop step returns under
     * UCrop's own REQUEST_CROP instead.
     */
    int CHOOSE_IMAGE = 2;
    ProgressBar progressBar;
    /**
     * Matched in onRequestPermissionsResult to resume opening the picker after the user answers
     * the prompt.
     */
    static final int PERMISSION_CODE = 123;
    /**
     * imgae_path holds the Base64 text built in btn_update, and getParams reads it when the
     * request body is created.
     */
    String id, imgae_path;
    Bitmap compressedImageFile;
    /**
     * Null until a crop result arrives, and btn_update refuses to upload while it is null.
     */
    Uri postImageUri;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_image);
        profile_image = findViewById(R.id.profile_image);
        profile_image.setImageResource(R.drawable.ic_user);
        progressBar = findViewById(R.id.spin_kit);
        Wave wave = new Wave();
        progressBar.setIndeterminateDrawable(wave);

        requestQueue = Volley.newRequestQueue(this);
        id = OptionsUtils.getStringPrefs(this, "USER_ID", "");

        back = findViewById(R.id.back);

        back.setOnClickListener(v -> {
            finish();
            CustomIntent.customType(this, "right-to-left");
        });


    }

    /**
     * On API 23 and above with the permission denied, this only requests it, and the picker is
     * opened from onRequestPermissionsResult. Otherwise, or below API 23, the picker opens at
     * once.
     */
    public void choose_image(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_CODE);
            } else {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, CHOOSE_IMAGE);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, CHOOSE_IMAGE);
        }
    }

    /**
     * Stops with a toast if no crop exists yet. Otherwise it compresses, encodes and posts the
     * image, and the reply is handled by responseListener or showMessage.
     */
    public void btn_update(View view) {
        if (postImageUri == null) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this, R.string.choose_not_picture, Toast.LENGTH_LONG).show();
            return;
        }

        // UCrop's output is the file URI built in onActivityResult, so getPath yields a filesystem
        // path in the cache directory.
        File actualImage = new File(Objects.requireNonNull(postImageUri.getPath()));
        try {
            // Scales the picture to fit within 420 by 420 at quality 50; on IOException a toast is
            // shown and no request is made.
            compressedImageFile = new Compressor(this)
                    .setMaxHeight(420)
                    .setMaxWidth(420)
                    .setQuality(50)
                    .compressToBitmap(actualImage);

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.foto_apload_somponno_hoini, Toast.LENGTH_LONG).show();
            return;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The bitmap is encoded again as JPEG at quality 50. DEFAULT Base64 then inserts line
        // breaks into the text that is posted.
        compressedImageFile.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        byte[] imageBytes = baos.toByteArray();

        imgae_path = android.util.Base64.encodeToString(imageBytes, android.util.Base64.DEFAULT);

        Response.Listener<String> responseListener = response -> {
            // An empty response body is ignored and no toast appears.
            if (!response.isEmpty()) {

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    progressBar.setVisibility(View.GONE);
                    // status_code is compared as a string: "200" and "100" each show their own
                    // toast, "100" also plays the right-to-left transition, and any other value
                    // shows nothing.
                    String status_code = jsonObject.getString("status_code");

                    if (status_code.equals("200")) {
                        Toast.makeText(this, R.string.foto_apload_somponno_hoini, Toast.LENGTH_LONG).show();
                    } else if (status_code.equals("100")) {
                        Toast.makeText(this, R.string.foto_apload_somponno_hoyeche, Toast.LENGTH_LONG).show();
                        CustomIntent.customType(this, "right-to-left");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener errorListener = this::showMessage;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/catalog/vt21/auth.php?action=updateAppImg&auth_key=YOUR_AUTH_KEY", responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> body = new HashMap<>();
                // The body sends the stored user id as user_id and the Base64 JPEG as imageurl.
                body.put("user_id", id);
                body.put("imageurl", imgae_path);
                return body;
            }
        };
        setPolicy(stringRequest);
    }

    /**
     * Works as in ProfileActivity: network, auth and timeout errors share one message, and an
     * unlisted error type shows the text "null".
     */
    private void showMessage(VolleyError error) {
        progressBar.setVisibility(View.GONE);

        String msg = null;
        if (error instanceof NetworkError) {
            msg = getString(R.string.interneter_sathe_songjog_hote_pari_nai);
        } else if (error instanceof ServerError) {
            msg = getString(R.string.server_not_found);
        } else if (error instanceof AuthFailureError) {
            msg = getString(R.string.interneter_sathe_songjog_hote_pari_nai);
        } else if (error instanceof ParseError) {
            msg = getString(R.string.arse_error);
        } else if (error instanceof TimeoutError) {
            msg = getString(R.string.interneter_sathe_songjog_hote_pari_nai);
        }
        Toast.makeText(this, msg + "", Toast.LENGTH_LONG).show();

    }

    /**
     * Gives each attempt 40 seconds and no retry because retry rethrows, then queues the request,
     * which sends it.
     */
    private void setPolicy(StringRequest stringRequest) {
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 40000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 40000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        requestQueue.add(stringRequest);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_CODE: {
                // An empty grantResults array, as when the prompt is dismissed, counts as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent, CHOOSE_IMAGE);
                } else {
                    Toast.makeText(this, "Permission denied...!", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picked URI is cropped to a 10:10, square ratio, at most 200 by 200 pixels. Every
        // crop writes to the same ".jpg" file in the cache directory, replacing the previous one.
        if (resultCode == RESULT_OK && requestCode == CHOOSE_IMAGE) {
            UCrop.of(data.getData(), Uri.fromFile(new File(getCacheDir(), ".jpg")))
                    .withAspectRatio(10, 10)
                    .withMaxResultSize(200, 200)
                    .start(this);

        }
        // UCrop's result returns here; its output URI becomes both the preview and the source that
        // btn_update compresses.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            postImageUri = UCrop.getOutput(data);
            profile_image.setImageURI(postImageUri);

        }
    }
}
