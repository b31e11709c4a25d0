/*
 * Takes a country code and phone number, starts Firebase phone verification, and passes the
 * verification id to OTPActivity when a code is sent. If Firebase verifies the number without a
 * typed code, it signs in here instead. After a successful Firebase sign-in it posts the number
 * and messaging token to the backend. On a success status it saves the returned profile to the
 * local child-account table and to preferences, then replaces the task with HomeActivity. The
 * generate button and the alternate-route link are disabled while verification runs and re-enabled
 * on the failure and sign-in-complete paths.
 */
package com.elreno.ebook.boighor.ui.Login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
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
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.messaging.FirebaseMessaging;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import maes.tech.intentanim.CustomIntent;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileVerifyActivity extends BaseActivity {
    FirebaseAuth mAuth;
    /**
     * Assigned only at the end of onCreate, after the click listener is attached. The listener
     * reads this field only when tapped, by which time it holds the callbacks.
     */
    PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;

    MaterialButton mGenerateBtn;
    EditText mCountryCode;
    EditText mPhoneNumber;

    TextView mLoginFeedbackText;
    ProgressBar mLoginProgress;

    RequestQueue requestQueue;

    /**
     * Starts as the "mobile" extra and is overwritten with the typed digits on every tap, without
     * the country code. Both OTPActivity and the backend post receive this value.
     */
    String mobile;
    String email;
    String code;

    TextView try_another_way;

    /**
     * Filled in later by the messaging token listener in onCreate. It is read only when the
     * backend request builds its parameters.
     */
    String token;

    /**
     * Holds the subscription for the local child-account insert made after a successful backend
     * reply.
     */
    CompositeDisposable compositeDisposable;
    ChildDataSource childDataSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_verify);

        compositeDisposable = new CompositeDisposable();
        childDataSource = new LocalChildDataSource(AppDatabase.getInstance(this).childDao());

        requestQueue = Volley.newRequestQueue(this);
        mAuth = FirebaseAuth.getInstance();

        email = getIntent().getStringExtra("email");

        mobile = getIntent().getStringExtra("mobile");
        code = getIntent().getStringExtra("code");

        mCountryCode = findViewById(R.id.country_code_text);
        mPhoneNumber = findViewById(R.id.phone_number_text);

        mGenerateBtn = findViewById(R.id.generate_btn);

        mLoginProgress = findViewById(R.id.spin_kit);
        Wave wave = new Wave();
        mLoginProgress.setIndeterminateDrawable(wave);
        mLoginFeedbackText = findViewById(R.id.login_form_feedback);

        try_another_way = findViewById(R.id.try_another_way);

        // The link is shown only when both extras are non-empty and hidden whenever email is
        // empty. If only mobile is missing, the layout's own visibility stays.
        if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(email)) {
            try_another_way.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(email)) {
            try_another_way.setVisibility(View.INVISIBLE);
        }

        // Prefills the inputs from the extras so the user usually only has to press the button.
        mCountryCode.setText(code);
        mPhoneNumber.setText(mobile);

        // Switches to the email route, carrying only the email. This activity is not finished, so
        // Back returns here.
        try_another_way.setOnClickListener(v -> {
            Intent otp = new Intent(MobileVerifyActivity.this, EmailVerifyActivity.class);
            otp.putExtra("email", email);
            startActivity(otp);
            CustomIntent.customType(MobileVerifyActivity.this, "left-to-right");
        });

        // The code and number are joined with no separator. For example, "+44" and "7700900000"
        // become "+447700900000", which is the form Firebase receives.
        mGenerateBtn.setOnClickListener(v -> {
            String countryCode = mCountryCode.getText().toString();
            String phoneNumber = mPhoneNumber.getText().toString();
            mobile = phoneNumber;
            String phoneNumberFull = countryCode + phoneNumber;

            // Locks the controls so a second verification cannot start while one is pending.
            // onVerificationFailed and the sign-in completion listener unlock them again.
            mLoginProgress.setVisibility(View.VISIBLE);
            mGenerateBtn.setEnabled(false);
            try_another_way.setClickable(false);
            try_another_way.setEnabled(false);

            // Firebase waits up to 60 seconds for automatic code retrieval. Binding to this
            // activity ties the callbacks to its lifecycle.
            final PhoneAuthOptions options = PhoneAuthOptions.newBuilder(mAuth)
                    .setPhoneNumber(phoneNumberFull)       // Phone number to verify
                    .setTimeout(60L, TimeUnit.SECONDS) // Timeout and unit
                    .setActivity(MobileVerifyActivity.this)                 // Activity for callback binding
                    .setCallbacks(mCallbacks)          // OnVerificationStateChangedCallbacks
                    .build();
            PhoneAuthProvider.verifyPhoneNumber(options);

        });

        //Get Token for Firebase
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            // The token is stored and the "book" topic subscription made only on success. The
            // subscription's outcome is ignored.
            if (task.isSuccessful()) {
                token = task.getResult();

                FirebaseMessaging.getInstance().subscribeToTopic("book")
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {

                            }
                        });
            }
        });

        // Firebase drives the rest of the flow through these callbacks once verifyPhoneNumber has
        // been called.
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                // Firebase confirmed the number by itself, with no typed code, so sign-in happens
                // here and OTPActivity is skipped.
                signInWithPhoneAuthCredential(credential);

            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                // Shows a red failure message and restores the controls that the button tap
                // disabled.
                mLoginFeedbackText.setText(R.string.jachai_failed_try_again);
                mLoginFeedbackText.setTextColor(Color.RED);
                mLoginFeedbackText.setVisibility(View.VISIBLE);
                mLoginProgress.setVisibility(View.GONE);
                mGenerateBtn.setEnabled(true);
                try_another_way.setClickable(true);
                try_another_way.setEnabled(true);

            }

            @Override
            public void onCodeSent(final String mAuthVerificationId, PhoneAuthProvider.ForceResendingToken token) {
                super.onCodeSent(mAuthVerificationId, token);

                // Opens OTPActivity one second after the code is sent, posting on the main looper.
                // The empty email, together with an id that is not "email", sends OTPActivity down
                // its phone-credential route.
                Handler handler = new Handler(Looper.getMainLooper());

                handler.postDelayed(() -> {

                    Intent codeIntent = new Intent(MobileVerifyActivity.this, OTPActivity.class);
                    codeIntent.putExtra("AuthCredentials", mAuthVerificationId);
                    codeIntent.putExtra("mobile", mobile);
                    codeIntent.putExtra("email", "");

                    startActivity(codeIntent);
                }, 1000);
            }
        };

    }

    /**
     * Signs in to Firebase with a credential from automatic verification. On success it posts to
     * the backend, whose reply decides whether the user reaches HomeActivity. The listener is
     * bound to this activity, so it is dropped if the activity stops first.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {

        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, task -> {
                    if (task.isSuccessful()) {
                        // The backend call carries the typed mobile, an empty email and the
                        // messaging token. It is sent through setPolicy, which applies the timeout
                        // and queues it.
                        setPolicy(new StringRequest(Request.Method.POST,
                                "https://api.example/catalog/vt21/auth.php?auth_key=YOUR_AUTH_KEY&action=mobileVerify",
                                response -> {
                            try {
                                JSONObject obj = new JSONObject(response);
                                // Hidden before the status is checked, so the spinner disappears
                                // on both the success and the error-status branches.
                                mLoginProgress.setVisibility(View.GONE);
                                String status = obj.getString("status_code");
                                // Only the exact string "100" counts as success. A missing key
                                // makes getString throw a JSONException, which the catch below
                                // only prints.
                                if (status.equals("100")) {
                                    String userId = obj.getString("user_id");
                                    String name = obj.getString("fullname");
                                    String image = obj.getString("image");
                                    String account_type = obj.getString("user_type");
                                    String approved = obj.getString("approved");
                                    String account = obj.getString("account");
                                    // Mirrors the returned profile into a local row tagged
                                    // "parent".
                                    ItemChild itemChild = new ItemChild();
                                    itemChild.setUser_id(userId);
                                    itemChild.setName(name);
                                    itemChild.setImage(image);
                                    itemChild.setAccount_type(account_type);
                                    itemChild.setApproved(approved);
                                    itemChild.setAccount(account);
                                    itemChild.setFrom("parent");

                                    // The insert runs on the io scheduler and its result is
                                    // observed on the main thread. Navigation below does not wait
                                    // for it to finish.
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

                                    // Stores the same profile fields in preferences, along with
                                    // flags marking a completed login from this flow.
                                    OptionsUtils.savePrefs(this, "USER_ID", userId);
                                    OptionsUtils.savePrefs(this, "NAME", name);
                                    OptionsUtils.savePrefs(this, "IMAGE", image);
                                    OptionsUtils.savePrefs(this, "ACCOUNT_TYPE", account_type);
                                    OptionsUtils.savePrefs(this, "APPROVED", approved);
                                    OptionsUtils.savePrefs(this, "", account);
                                    OptionsUtils.savePrefs(this, "KEY_FROM_BOIGHOR", true);
                                    OptionsUtils.savePrefs(this, "FROM", "parent");

                                    // finishAffinity closes this screen and the other activities
                                    // below it in the task, so Back does not lead back into login.
                                    Intent intent = new Intent(MobileVerifyActivity.this, HomeActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    CustomIntent.customType(MobileVerifyActivity.this, "left-to-right");
                                    finishAffinity();
                                } else {
                                    Toast.makeText(MobileVerifyActivity.this,
                                            R.string.kichu_vull_hoyeche,
                                            Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        },
                                error -> {
                                    // Every Volley failure, including the timeout from setPolicy,
                                    // ends up here.
                                    showMessage(error);
                                }) {
                            @Override
                            protected Map<String, String> getParams() {
                                Map<String, String> params = new HashMap<>();
                                params.put("mobile_no", mobile);
                                params.put("email", "");
                                params.put("token", token);
                                return params;
                            }
                        });


                    } else {
                        // Only an invalid-credential error gets a message. Other Firebase failures
                        // leave the feedback text as it was.
                        if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                            mLoginFeedbackText.setVisibility(View.VISIBLE);
                            mLoginFeedbackText.setText(R.string.some_error_during_check_otp);
                            mLoginFeedbackText.setTextColor(Color.RED);
                        }
                    }
                    // Runs on both branches right after the backend request is queued, not after
                    // the backend answers.
                    mGenerateBtn.setEnabled(true);
                    try_another_way.setClickable(true);
                    try_another_way.setEnabled(true);
                });
    }

    /**
     * Hides the spinner and turns a Volley error subclass into a toast. NetworkError,
     * AuthFailureError and TimeoutError share one connection message; ServerError and ParseError
     * get their own. Any other subclass leaves message unset.
     */
    private void showMessage(VolleyError error) {
        mLoginProgress.setVisibility(View.GONE);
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
     * Each attempt gets a 40000 ms timeout. retry() rethrows at once, so Volley never makes a
     * second attempt and the first failure goes straight to the error listener. The request is
     * queued only after the policy is set.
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
