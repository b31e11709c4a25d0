/*
 * Starts the forgot-password flow by making a six-digit one-time code and storing it in
 * preferences under "RANDOM". On a button press it posts that code with the entered email or phone
 * number to the server. Input that matches an email pattern goes to the email action, and anything
 * else goes to the mobile action. A status_code of "100" shows a confirmation and, two seconds
 * later, opens ForgetOTPActivity with the input. Request failures become a toast through
 * showMessage, and setPolicy gives each request a 40-second timeout with no retries before queuing
 * it.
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

import androidx.annotation.NonNull;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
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
import com.google.android.material.button.MaterialButton;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import maes.tech.intentanim.CustomIntent;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity {

    EditText phone_number_text;
    MaterialButton generate_btn;
    TextView login_form_feedback;
    ProgressBar progressBar;
    /**
     * One Volley queue per activity, created in onCreate and used by setPolicy to send each
     * request.
     */
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        requestQueue = Volley.newRequestQueue(this);
        phone_number_text = findViewById(R.id.phone_number_text);
        generate_btn = findViewById(R.id.generate_btn);
        progressBar = findViewById(R.id.spin_kit);
        Wave wave = new Wave();
        progressBar.setIndeterminateDrawable(wave);

        // One-time code sent to the user and kept for the verification screen
        SecureRandom random = new SecureRandom();
        // nextInt(300001) returns 0 to 300000, so the code lies from 600000 to 900000 inclusive
        // and always has six digits; a draw of 12345 gives 612345.
        final int otpCode = 600000 + random.nextInt(300001);
        // Each onCreate makes and stores a fresh code, replacing any earlier value under "RANDOM".
        // ForgetOTPActivity compares input against whatever is stored here, and getParams sends
        // the same otpCode captured by the lambdas.
        OptionsUtils.savePrefs(this, "RANDOM", String.valueOf(otpCode));

        login_form_feedback = findViewById(R.id.login_form_feedback);
        generate_btn.setOnClickListener(v -> {

            // The spinner and feedback are shown before validation; the empty-input branch hides
            // the spinner again but leaves the feedback visible to carry its message.
            progressBar.setVisibility(View.VISIBLE);
            login_form_feedback.setVisibility(View.VISIBLE);

            String content = phone_number_text.getText().toString();
            if (TextUtils.isEmpty(content)) {
                progressBar.setVisibility(View.GONE);
                login_form_feedback.setText(R.string.email_or_phone_number_enter);
                return;
            }

            // Only text matching Android's email pattern is treated as email; any other non-empty
            // text, digits or not, is sent as a mobile number.
            if (Patterns.EMAIL_ADDRESS.matcher(content).matches()) {
                StringRequest stringRequest_email = new StringRequest(Request.Method.POST, "https://boighor.example/catalog/vt21/auth.php?auth_key=YOUR_AUTH_KEY&action=forgotPassEmail", response -> {

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status_code = jsonObject.getString("status_code");
                        progressBar.setVisibility(View.GONE);
                        // Only the string "100" counts as success; any other status hides the
                        // feedback and re-enables the button so the user can try again.
                        if (status_code.equals("100")) {
                            login_form_feedback.setText(String.format("আপনার %s এ একটি ৬ ডিজিট ওটিপি কোড পাঠানো হয়েছে। নিশ্চিত করুন। ", content));

                            // The two-second delay keeps the confirmation on screen before
                            // ForgetOTPActivity opens; finish then drops this screen from the back
                            // stack.
                            new Handler(Looper.getMainLooper()).postDelayed(() -> {

                                Intent otp = new Intent(ForgetPasswordActivity.this, ForgetOTPActivity.class);
                                otp.putExtra("content", content);
                                startActivity(otp);
                                CustomIntent.customType(ForgetPasswordActivity.this, "left-to-right");
                                finish();

                            }, 2000);
                        } else {
                            login_form_feedback.setVisibility(View.INVISIBLE);
                            generate_btn.setEnabled(true);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }, this::showMessage) {
                    @NonNull
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> data = new HashMap<>();
                        data.put("email", content);
                        data.put("otp", String.valueOf(otpCode));
                        return data;
                    }
                };
                setPolicy(stringRequest_email);


            } else {
                // This follows the same flow as the email request, but posts to the
                // forgotPassMobile action with the input under the mobile_no key.
                StringRequest stringRequest_phone = new StringRequest(Request.Method.POST, "https://boighor.example/catalog/vt21/auth.php?auth_key=YOUR_AUTH_KEY&action=forgotPassMobile", response -> {

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status_code = jsonObject.getString("status_code");
                        progressBar.setVisibility(View.GONE);
                        if (status_code.equals("100")) {
                            login_form_feedback.setText(String.format("আপনার %s এ একটি ৬ ডিজিট ওটিপি কোড পাঠানো হয়েছে। নিশ্চিত করুন। ", content));

                            new Handler(Looper.getMainLooper()).postDelayed(() -> {

                                Intent otp = new Intent(ForgetPasswordActivity.this, ForgetOTPActivity.class);
                                otp.putExtra("content", content);
                                startActivity(otp);
                                CustomIntent.customType(ForgetPasswordActivity.this, "left-to-right");
                                finish();

                            }, 2000);
                        } else {
                            login_form_feedback.setVisibility(View.INVISIBLE);
                            generate_btn.setEnabled(true);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }, this::showMessage) {
                    @NonNull
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> data = new HashMap<>();
                        data.put("mobile_no", content);
                        data.put("otp", String.valueOf(otpCode));
                        return data;
                    }
                };
                setPolicy(stringRequest_phone);

            }

        });
    }

    /**
     * Maps the Volley error subclass to a string resource: network, auth-failure and timeout
     * errors share one connection message, while server and parse errors each get their own.
     */
    private void showMessage(VolleyError error) {

        progressBar.setVisibility(View.GONE);
        String Message;
        if (error instanceof NetworkError) {
            Message = getString(R.string.interneter_sathe_songjog_hote_pari_nai);
        } else if (error instanceof ServerError) {
            Message = getString(R.string.server_not_found);
        } else if (error instanceof AuthFailureError) {
            Message = getString(R.string.interneter_sathe_songjog_hote_pari_nai);
        } else if (error instanceof ParseError) {
            Message = getString(R.string.arse_error);
        } else if (error instanceof TimeoutError) {
            Message = getString(R.string.interneter_sathe_songjog_hote_pari_nai);
        } else {
            Message = null;
        }
        Toast.makeText(this, "" + Message, Toast.LENGTH_LONG).show();
    }

    /**
     * Attaches a fixed policy and then queues the request; it must be called only once the request
     * is fully built, because adding it to the queue starts it.
     */
    private void setPolicy(StringRequest stringRequest) {
        RetryPolicy retryPolicy = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // Each attempt may wait 40000 ms, that is 40 seconds, before Volley reports a
                // TimeoutError.
                return 40000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 40000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                // Rethrowing at once stops Volley from making any further attempt, so the first
                // timeout or failure goes straight to the error listener, showMessage.
                throw error;
            }
        };

        stringRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(stringRequest);
    }

}
