/*
 * Lets a user set a new password: the identifier from the launching intent's "content" extra,
 * which is an e-mail address or a mobile number, is posted to the server's reset action along with
 * a password typed twice. The click handler checks both fields and that they match before calling
 * changePassword. changePassword builds a Volley POST, picks the e-mail or mobile parameter by
 * pattern, and on status code "100" returns to LoginActivity after a short delay.
 */
package com.elreno.ebook.boighor.ui.Login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.utils.BaseActivity;
import com.github.ybq.android.spinkit.style.Wave;
import com.google.android.material.button.MaterialButton;

import java.util.HashMap;
import java.util.Map;

import maes.tech.intentanim.CustomIntent;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordActivity extends BaseActivity {
    /**
     * E-mail address or mobile number taken from the launching intent; it must be present, because
     * getParams runs the e-mail pattern over it.
     */
    String content;
    ProgressBar progressBar;
    TextView otp_form_feedback;
    EditText et_pass, et_con_pass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        content = getIntent().getStringExtra("content");
        progressBar = findViewById(R.id.spin_kit);
        otp_form_feedback = findViewById(R.id.otp_form_feedback);
        Wave wave = new Wave();
        progressBar.setIndeterminateDrawable(wave);

        et_pass = findViewById(R.id.res_password);
        et_con_pass = findViewById(R.id.res_con_pass);

        MaterialButton btn_change = findViewById(R.id.btn_change);
        btn_change.setOnClickListener(view -> {
            // The spinner is shown before any check, so each failing check below must hide it
            // again before returning.
            progressBar.setVisibility(View.VISIBLE);
            // Both fields are trimmed, so a value made only of spaces counts as empty, and leading
            // or trailing spaces never reach the server.
            String password = et_pass.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                et_pass.setError(getString(R.string.ghrti_khali_rakha_jebe_na));
                et_pass.requestFocus();
                progressBar.setVisibility(View.GONE);
                return;
            }

            String con_pass = et_con_pass.getText().toString().trim();
            if (TextUtils.isEmpty(con_pass)) {
                et_con_pass.setError(getString(R.string.ghrti_khali_rakha_jebe_na));
                et_con_pass.requestFocus();
                progressBar.setVisibility(View.GONE);
                return;
            }

            // A mismatch is shown in the feedback text view rather than as a field error, and no
            // request is made.
            if (!password.equals(con_pass)) {
                progressBar.setVisibility(View.GONE);
                otp_form_feedback.setVisibility(View.VISIBLE);
                otp_form_feedback.setText(getString(R.string.password_niscit_korun));
                return;
            }

            changePassword(content, password);
        });
    }

    private void changePassword(String content, final String password) {
        // A new queue is created on each call, so each press that passes the checks sends its own
        // request.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/catalog/vt21/auth.php?auth_key=YOUR_AUTH_KEY&action=reset", response -> {
            // An empty body is ignored. A body that is not JSON, or has no status_code, only logs
            // the exception.
            if (!response.isEmpty()) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    progressBar.setVisibility(View.GONE);
                    String statusCode = jsonObject.getString("status_code");
                    // Only "100" counts as success. Any other code shows the generic failure toast
                    // and leaves the user here to try again.
                    if (statusCode.equals("100")) {
                        Toast.makeText(this, R.string.password_has_changed, Toast.LENGTH_LONG).show();
                        // Waits 2000 ms on the main thread while the long toast is up, then opens
                        // the login screen and finishes this one so Back does not return here.
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            startActivity(new Intent(this, LoginActivity.class));
                            CustomIntent.customType(ResetPasswordActivity.this, "right-to-left");
                            finish();
                        }, 2000);

                    } else {
                        Toast.makeText(this, R.string.kichu_vull_hoyeche, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException throwables) {
                    throwables.printStackTrace();
                }
            }
        }, error -> {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this, "Error " + error, Toast.LENGTH_LONG).show();
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                if (Patterns.EMAIL_ADDRESS.matcher(content).matches()) {
                    params.put("email", content);
                    params.put("mobile_no", "");
                } else {
                    params.put("email", "");
                    params.put("mobile_no", content);
                }
                params.put("password", password);
                return params;
            }
        };

        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 30000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 30000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                // Rethrowing at once means a failed or timed-out request is not resent and goes
                // straight to the error listener above, after at most the 30000 ms timeout.
                throw error;
            }
        });
        requestQueue.add(stringRequest);
    }
}
