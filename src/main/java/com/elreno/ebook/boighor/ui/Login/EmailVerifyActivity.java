/*
 * A tap POSTs the address and a code drawn on the device to the emailOtp action. Only a
 * status_code of "100" saves the code and moves on. Any other status shows feedback, and a network
 * error shows a toast, so the user can tap again.
 */
package com.elreno.ebook.boighor.ui.Login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.utils.BaseActivity;
import com.elreno.ebook.boighor.utils.OptionsUtils;
import com.github.ybq.android.spinkit.style.Wave;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import maes.tech.intentanim.CustomIntent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * E-mail verification (extra "email"): sends a 6-digit code to the address, keeps it as RANDOM and
 * opens OTPActivity on its e-mail path, which compares the typed code and posts mobileVerify.
 */
public class EmailVerifyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_verify);
        // The same address is shown, posted, and passed on to OTPActivity.
        String email = getIntent().getStringExtra("email");
        ((TextView) findViewById(R.id.email_text)).setText(email);
        TextView feedback = findViewById(R.id.login_form_feedback);
        ProgressBar progressBar = findViewById(R.id.spin_kit);
        progressBar.setIndeterminateDrawable(new Wave());
        // nextInt(300001) gives 0 to 300000, so the code lies between 600000 and 900000 and always
        // has 6 digits. It is drawn once per screen, so every tap resends the same code.
        String code = String.valueOf(600000 + new SecureRandom().nextInt(300001));

        findViewById(R.id.generate_btn).setOnClickListener(v -> {
            progressBar.setVisibility(View.VISIBLE);
            StringRequest request = new StringRequest(Request.Method.POST,
                    "https://boighor.example/catalog/vt21/auth.php?auth_key=YOUR_AUTH_KEY&action=emailOtp", response -> {
                progressBar.setVisibility(View.GONE);
                try {
                    // getString throws if status_code is missing; the catch below only logs it, so
                    // the screen stays with its progress bar hidden.
                    if (new JSONObject(response).getString("status_code").equals("100")) {
                        // The code is saved only after the server confirms it sent the code,
                        // because OTPActivity compares the typed code with RANDOM.
                        OptionsUtils.savePrefs(this, "RANDOM", code);
                        Intent otp = new Intent(this, OTPActivity.class);
                        otp.putExtra("AuthCredentials", "email");
                        otp.putExtra("email", email);
                        // The mobile is empty because this path verifies by e-mail only.
                        otp.putExtra("mobile", "");
                        startActivity(otp);
                        CustomIntent.customType(this, "left-to-right");
                        finish();
                    } else {
                        feedback.setVisibility(View.VISIBLE);
                        feedback.setText(R.string.jachai_failed_try_again);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
                // A network failure keeps the same code, so the next tap sends it again.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(this, R.string.interneter_sathe_songjog_hote_pari_nai, Toast.LENGTH_LONG).show();
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // The POST body carries the address and the code to send to it.
                    Map<String, String> data = new HashMap<>();
                    data.put("email", email);
                    data.put("otp", code);
                    return data;
                }
            };
            // Each tap creates its own request queue for this single request.
            Volley.newRequestQueue(this).add(request);
        });
    }
}
