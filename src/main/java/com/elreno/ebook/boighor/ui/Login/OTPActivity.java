/*
 * Checks the code the user typed and, on success, registers the login with the backend and opens
 * HomeActivity. When the "AuthCredentials" extra is the literal "email", the typed code is
 * compared with the "RANDOM" preference. Otherwise the extra is taken as a Firebase verification
 * id, paired with the code, and used for Firebase sign-in. Both routes end in sendToHome. It posts
 * the mobile, the email and the messaging token, then on a success status stores the profile
 * locally and replaces the task. The token arrives from a listener in onCreate and is read only
 * when the request builds its parameters.
 */
package com.elreno.ebook.boighor.ui.Login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.elreno.ebook.boighor.Database.AppDatabase;
import com.elreno.ebook.boighor.Database.ChildAccount.ChildDataSource;
import com.elreno.ebook.boighor.Database.ChildAccount.ItemChild;
import com.elreno.ebook.boighor.Database.ChildAccount.LocalChildDataSource;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Home.HomeActivity;
import com.elreno.ebook.boighor.utils.BaseActivity;
import com.elreno.ebook.boighor.utils.OptionsUtils;
import com.github.ybq.android.spinkit.style.Wave;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.messaging.FirebaseMessaging;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import maes.tech.intentanim.CustomIntent;

import org.json.JSONException;
import org.json.JSONObject;

public class OTPActivity extends BaseActivity {
    FirebaseAuth mAuth;
    FirebaseUser mCurrentUser;
    /**
     * Holds either a Firebase verification id or the marker "email". The click handler chooses its
     * route on this value.
     */
    String mAuthVerificationId;

    MaterialButton mVerifyBtn;
    EditText mOtpText;
    String from;
    TextView mOtpFeedback;

    ProgressBar mOtpProgress;
    RequestQueue requestQueue;

    String mobile;
    String email;
    /**
     * The code expected on the email route, read from the "RANDOM" preference. It defaults to ""
     * when that preference is absent.
     */
    String code;

    /**
     * Set by the messaging token listener. It is read in getParams when the backend request is
     * sent.
     */
    String token;

    CompositeDisposable compositeDisposable;
    ChildDataSource childDataSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_o_t_p);

        compositeDisposable = new CompositeDisposable();
        childDataSource = new LocalChildDataSource(AppDatabase.getInstance(this).childDao());

        code = OptionsUtils.getStringPrefs(this, "RANDOM", "");

        mAuth = FirebaseAuth.getInstance();
        mCurrentUser = mAuth.getCurrentUser();
        mAuthVerificationId = getIntent().getStringExtra("AuthCredentials");

        from = getIntent().getStringExtra("from");
        email = getIntent().getStringExtra("email");
        mobile = getIntent().getStringExtra("mobile");

        mOtpFeedback = findViewById(R.id.otp_form_feedback);
        mOtpProgress = findViewById(R.id.spin_kit);
        Wave wave = new Wave();
        mOtpProgress.setIndeterminateDrawable(wave);
        mOtpText = findViewById(R.id.otp_text_view);
        mVerifyBtn = findViewById(R.id.verify_btn);
        requestQueue = Volley.newRequestQueue(this);

        // Reads the code when tapped. Empty input only shows a prompt and sends nothing.
        mVerifyBtn.setOnClickListener(v -> {
            String verificationCode = mOtpText.getText().toString();

            if (verificationCode.isEmpty()) {
                mOtpFeedback.setVisibility(View.VISIBLE);
                mOtpFeedback.setText(R.string.fillup_form_and_try_again);
            } else if (mAuthVerificationId.equals("email")) {
                // On the email route a matching code goes straight to the backend post, with no
                // Firebase step. A mismatching code leaves the screen unchanged.
                if (code.equals(verificationCode)) {
                    sendToHome();
                    mOtpProgress.setVisibility(View.VISIBLE);
                    mVerifyBtn.setEnabled(false);
                }
            } else {
                // Locks the button before the asynchronous sign-in. The sign-in completion
                // listener unlocks it.
                mOtpProgress.setVisibility(View.VISIBLE);
                mVerifyBtn.setEnabled(false);
                // Pairs the verification id from MobileVerifyActivity with the typed code to form
                // the credential Firebase checks.
                PhoneAuthCredential verificationCredential = PhoneAuthProvider.getCredential(mAuthVerificationId, verificationCode);
                signInWithPhoneAuthCredential(verificationCredential);
            }
        });


        //Get Token for Firebase
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            // Only a successful task stores the token and subscribes to the "book" topic. The
            // subscription's outcome is ignored.
            if (task.isSuccessful()) {
                token = task.getResult();

                FirebaseMessaging.getInstance().subscribeToTopic("book")
                        .addOnCompleteListener(task1 -> {

                        });
            }
        });
    }

    /**
     * Sends the same backend request as MobileVerifyActivity, but with the email extra instead of
     * an empty string. It does not save the "FROM" preference.
     */
    private void sendToHome() {
        setPolicy(new StringRequest(Request.Method.POST,
                "https://api.example/catalog/vt21/auth.php?auth_key=YOUR_AUTH_KEY&action=mobileVerify",
                response -> {
            try {
                JSONObject obj = new JSONObject(response);
                String status = obj.getString("status_code");
                // Hidden before the status branch, so the spinner goes away whether or not the
                // status is "100".
                mOtpProgress.setVisibility(View.GONE);
                // Only the exact string "100" counts as success. Missing keys throw a
                // JSONException, which is only printed.
                if (status.equals("100")) {
                    String userId = obj.getString("user_id");
                    String name = obj.getString("fullname");
                    String image = obj.getString("image");
                    String account_type = obj.getString("user_type");
                    String approved = obj.getString("approved");
                    String account = obj.getString("account");
                    ItemChild itemChild = new ItemChild();
                    itemChild.setUser_id(userId);
                    itemChild.setName(name);
                    itemChild.setImage(image);
                    itemChild.setAccount_type(account_type);
                    itemChild.setApproved(approved);
                    itemChild.setAccount(account);
                    itemChild.setFrom("parent");

                    // Inserts on the io scheduler and observes on the main thread. The code below
                    // runs without waiting for the insert.
                    compositeDisposable.add(childDataSource.insert(itemChild)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(() -> {
                                    },
                                    throwable -> {
                                        Toast.makeText(this,
                                                "",
                                                Toast.LENGTH_LONG).show();
                                    })
                    );

                    // Stores the same profile fields in preferences, plus the login flag.
                    OptionsUtils.savePrefs(this, "USER_ID", userId);
                    OptionsUtils.savePrefs(this, "NAME", name);
                    OptionsUtils.savePrefs(this, "IMAGE", image);
                    OptionsUtils.savePrefs(this, "ACCOUNT_TYPE", account_type);
                    OptionsUtils.savePrefs(this, "APPROVED", approved);
                    OptionsUtils.savePrefs(this, "", account);
                    OptionsUtils.savePrefs(this, "KEY_FROM_BOIGHOR", true);

                    // finishAffinity closes this screen and the other activities below it in the
                    // task, so Back cannot return to login.
                    Intent intent = new Intent(OTPActivity.this, HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    CustomIntent.customType(OTPActivity.this, "left-to-right");
                    finishAffinity();
                } else {
                    Toast.makeText(OTPActivity.this,
                            R.string.kichu_vull_hoyeche,
                            Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        },
                error -> {
                    // showMessage also re-enables the verify button, so the user can try again
                    // after a network failure.
                    showMessage(error);
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("mobile_no", mobile);
                params.put("email", email);
                params.put("token", token);
                return params;
            }
        });

    }

    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {

        // The listener is tied to this activity, so it is not delivered once the activity stops.
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, task -> {
                    if (task.isSuccessful()) {
                        // Firebase accepted the code; the backend reply now decides whether
                        // HomeActivity opens.
                        sendToHome();

                    } else {
                        // Only an invalid-credential error, such as a wrong code, shows feedback.
                        // Other failures leave the text untouched.
                        if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                            mOtpFeedback.setVisibility(View.VISIBLE);
                            mOtpFeedback.setText(R.string.some_error_during_check_otp);
                            mOtpFeedback.setTextColor(Color.RED);
                        }
                    }
                    // Runs on both branches. After a success, the spinner is hidden and the button
                    // re-enabled while the backend post is still pending.
                    mOtpProgress.setVisibility(View.GONE);
                    mVerifyBtn.setEnabled(true);
                });
    }

    /**
     * Maps Volley error subclasses to toast text. Network, auth-failure and timeout errors share
     * one message; server and parse errors each have their own.
     */
    private void showMessage(VolleyError error) {
        mOtpProgress.setVisibility(View.GONE);
        mVerifyBtn.setEnabled(true);
        String message = null;
        if (error instanceof NetworkError) {
            message = getString(R.string.interneter_sathe_songjog_hote_pari_nai);
        } else if (error instanceof ServerError) {
            message = getString(R.string.server_not_found);
        } else if (error instanceof AuthFailureError) {
            message = getString(R.string.interneter_sathe_songjog_hote_pari_nai);
        } else if (error instanceof ParseError) {
            message = getString(R.string.arse_error);
        } else if (error instanceof TimeoutError) {
            message = getString(R.string.interneter_sathe_songjog_hote_pari_nai);
        }
        Toast.makeText(this, "" + message, Toast.LENGTH_LONG).show();
    }

    /**
     * Sets a 40000 ms timeout per attempt. retry() rethrows, so no retry happens and the first
     * failure goes to showMessage. The request is queued afterwards.
     */
    private void setPolicy(StringRequest request) {
        request.setRetryPolicy(new RetryPolicy() {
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
        requestQueue.add(request);
    }
}
