/*
 * Signs a user in either with email and password or with a Google account, then stores the
 * returned profile and opens the home screen. Both paths first fetch a Firebase Cloud Messaging
 * token and subscribe to the "book" topic. Only after both succeed do they post the credentials
 * plus token to the auth endpoint through one shared Volley queue. A response whose status_code is
 * "100" is saved to shared preferences through OptionsUtils, and its allUsers array plus the
 * signed-in account itself are inserted as ItemChild rows into the local database on an IO thread
 * before HomeActivity replaces this screen. The buttons are locked while a request is in flight,
 * and several failure paths unlock them again.
 */
package com.elreno.ebook.boighor.ui.Login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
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
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.messaging.FirebaseMessaging;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import maes.tech.intentanim.CustomIntent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The views, request queue, Google client and data source below are assigned in onCreate and its
 * helpers, so none of them may be used before onCreate has run.
 */
public class LoginActivity extends BaseActivity {
    TextInputLayout et_email, et_password;
    ImageButton back;
    private TextView btn_go_reg ,tv_forget_password;
    MaterialButton btn_log;
    RequestQueue requestQueue;
    ProgressBar progressBar;
    Button btn_g_sign_in;
    /**
     * Request code sent with the Google sign-in intent; onActivityResult handles only results that
     * carry it and, for any other code, just re-enables the Google button.
     */
    private static final int RC_SIGN_IN = 9001;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Local store for the account rows written after a successful login; it is created in onCreate
     * and used only inside network callbacks.
     */
    ChildDataSource childDataSource;
    /**
     * Collects the subscriptions of the asynchronous row inserts made after login.
     */
    CompositeDisposable compositeDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // initView must run before the listeners below, since they and loginSystem use the views
        // and request queue it looks up.
        initView();
        // Builds the Google client that signIn later uses; it has to exist before the Google
        // button can be pressed.
        initGoogle();


        btn_go_reg.setOnClickListener(view -> {
            startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            CustomIntent.customType(LoginActivity.this, "left-to-right");

        });
        btn_log.setOnClickListener(view -> {
            loginSystem();

        });
        // The Google button is looked up here rather than in initView. It is disabled on click so
        // a second sign-in intent cannot be launched while the first is pending; onActivityResult
        // and sendData re-enable it.
        btn_g_sign_in = findViewById(R.id.google_signIn);
        btn_g_sign_in.setOnClickListener(view -> {
            signIn();
            btn_g_sign_in.setEnabled(false);
        });
        tv_forget_password.setOnClickListener(view -> {
            startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class));

        });
        // The on-screen back button only closes this screen, while the system back key goes
        // through onBackPressed, which opens HomeActivity.
        back.setOnClickListener(view -> finish());

        // Creating the data source after the listeners works because it is only read in network
        // callbacks that follow a click.
        childDataSource = new LocalChildDataSource(AppDatabase.getInstance(LoginActivity.this).childDao());
        compositeDisposable = new CompositeDisposable();



    }

    private void signIn() {

        // The chosen account comes back to onActivityResult tagged with RC_SIGN_IN.
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }


    private void initGoogle() {

        // Asks Google for an ID token for the given web client id and for the user's email, on top
        // of the default sign-in profile.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

    }

    private void initView() {

        btn_go_reg = findViewById(R.id.btn_go_reg);
        tv_forget_password = findViewById(R.id.tv_log_forget);
        et_email = findViewById(R.id.log_emain);
        et_password = findViewById(R.id.log_password);
        btn_log = findViewById(R.id.btn_log);
        progressBar = findViewById(R.id.spin_kit);
        Wave wave = new Wave();
        progressBar.setIndeterminateDrawable(wave);
        // One Volley queue per activity; setPolicy adds both login requests to it.
        requestQueue = Volley.newRequestQueue(this);
        back = findViewById(R.id.back);
    }

    /**
     * Starts an email login: it locks the login button and shows the spinner first, then undoes
     * both on each early exit so the user can retry.
     */
    private void loginSystem() {
        btn_log.setClickable(false);
        btn_log.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);

        // getEditText returns null for a TextInputLayout with no child EditText, and
        // requireNonNull turns that into an immediate NullPointerException.
        String email = Objects.requireNonNull(et_email.getEditText()).getText().toString();
        String password = Objects.requireNonNull(et_password.getEditText()).getText().toString();

        // Only emptiness is checked, so a value made of spaces passes on to the server.
        if (TextUtils.isEmpty(email)) {
            btn_log.setClickable(true);
            btn_log.setEnabled(true);
            progressBar.setVisibility(View.GONE);
            et_email.setError(getString(R.string.ghrti_khali_rakha_jebe_na));
            return;

        }
        if (TextUtils.isEmpty(password)) {
            btn_log.setClickable(true);
            btn_log.setEnabled(true);
            progressBar.setVisibility(View.GONE);
            et_password.setError(getString(R.string.ghrti_khali_rakha_jebe_na));
            return;
        }
        // The token fetch and the topic subscription are chained, so the request is sent only once
        // a token is in hand and the "book" subscription reports success.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                String token = task.getResult();
                FirebaseMessaging.getInstance().subscribeToTopic("book")
                        .addOnCompleteListener(task1 -> {
                            if (task1.isSuccessful()) {
                                sendLogin(email , password , token);
                            }
                        });
            } else {
                // A failed token fetch restores the button and spinner so the user can try again.
                btn_log.setClickable(true);
                btn_log.setEnabled(true);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(this, "Something wrong please try again latter", Toast.LENGTH_LONG).show();
            }


        }).addOnFailureListener(e -> Log.d("failed" , "Failed"));

    }

    /**
     * Posts the credentials and FCM token to the login action. The response body is a JSON object
     * whose status_code string selects the outcome.
     */
    private void sendLogin(final String email, final String password , String token) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://books.example/catalog/vt21/auth.php?action=login&auth_key=YOUR_AUTH_KEY",
                response -> {
                    // An empty body is skipped entirely. Any JSON problem, including a missing
                    // field read with getString, ends in the catch below, which only prints the
                    // stack trace.
                    if (!response.isEmpty()) {
                        try {
                            JSONObject object = new JSONObject(response);

                            // The spinner is hidden for any parsed response, before the status is
                            // examined.
                            progressBar.setVisibility(View.GONE);
                            String status = object.getString("status_code");
                            // Status "200" keeps the user on this screen: the button is unlocked
                            // and a message string is shown.
                            if (status.equals("200")) {
                                btn_log.setClickable(true);
                                btn_log.setEnabled(true);
                                Toast.makeText(LoginActivity.this, R.string.email_othoba_password_vul_ase, Toast.LENGTH_LONG).show();


                            } else if (status.equals("100")) {

                                // Status "100" carries the profile. getString throws if any of
                                // these keys is missing, and since all of them are read before the
                                // first savePrefs, a partial response reaches the catch without
                                // writing any preference.
                                String user_id = object.getString("user_id");
                                Log.d("user_id" ,user_id);
                                String name = object.getString("fullname");
                                String image = object.getString("image");
                                String user_type = object.getString("user_type");
                                String approved = object.getString("approved");
                                String userAccount = object.getString("account");
                                String verified = object.getString("verified");

                                // The preferences are written before the verified check, so an
                                // account answered with verified "no" still has its profile stored
                                // although this screen stays open.
                                OptionsUtils.savePrefs(LoginActivity.this, "USER_ID", user_id);
                                OptionsUtils.savePrefs(LoginActivity.this, "NAME", name);
                                OptionsUtils.savePrefs(LoginActivity.this, "IMAGE", image);
                                OptionsUtils.savePrefs(LoginActivity.this, "ACCOUNT_TYPE", user_type);
                                OptionsUtils.savePrefs(LoginActivity.this, "APPROVED", approved);
                                OptionsUtils.savePrefs(LoginActivity.this, "", userAccount);
                                OptionsUtils.savePrefs(LoginActivity.this, "KEY_FROM_BOIGHOR", true);
                                OptionsUtils.savePrefs(LoginActivity.this, "FROM", "parent");




                                // Only the exact string "no" blocks entry; any other value goes on
                                // to the account import.
                                if (verified.equals("no")) {
                                    Toast.makeText(LoginActivity.this, R.string.apnar_account_ti_jachai_kora_hoini, Toast.LENGTH_LONG).show();

                                } else {

                                    // Each allUsers entry becomes one ItemChild whose from field
                                    // is taken from the entry's type. For example, an array of two
                                    // entries produces two child inserts plus the parent insert
                                    // below, three in all.
                                    JSONArray allUser = object.getJSONArray("allUsers");
                                    for (int i = 0; i < allUser.length(); i++) {
                                        JSONObject dataObject = allUser.getJSONObject(i);
                                        ItemChild childItem = new ItemChild();
                                        childItem.setUser_id(dataObject.getString("id"));
                                        childItem.setName(dataObject.getString("name"));
                                        childItem.setImage(dataObject.getString("image"));
                                        childItem.setAccount_type(dataObject.getString("user_type"));
                                        childItem.setApproved(dataObject.getString("approved"));
                                        childItem.setAccount(dataObject.getString("account"));
                                        childItem.setFrom(dataObject.getString("type"));

                                        // Each insert runs on the IO scheduler and reports back on
                                        // the main thread. The insert is fire-and-forget, so a
                                        // failed insert only shows a toast and does not stop the
                                        // login.
                                        compositeDisposable.add(childDataSource.insert(childItem)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(() -> {

                                                    Log.d("add","added");
                                                }, throwable -> {
                                                    Toast.makeText(LoginActivity.this, "", Toast.LENGTH_LONG).show();
                                                }));
                                    }

                                    // The signed-in account is stored as a row too, marked
                                    // "parent", matching the FROM preference saved above.
                                    ItemChild childParent = new ItemChild();
                                    childParent.setUser_id(user_id);
                                    childParent.setName(name);
                                    childParent.setImage(image);
                                    childParent.setAccount_type(user_type);
                                    childParent.setApproved(approved);
                                    childParent.setAccount(userAccount);
                                    childParent.setFrom("parent");

                                    compositeDisposable.add(childDataSource.insert(childParent)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(() -> {

                                                Log.d("add","added");
                                            }, throwable -> {
                                                Toast.makeText(LoginActivity.this, "", Toast.LENGTH_LONG).show();
                                            }));

                                    // HomeActivity is started without waiting for the inserts, so
                                    // it may open before the rows reach the database.
                                    Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                                    startActivity(intent);
                                    finish();
                                    CustomIntent.customType(LoginActivity.this, "left-to-right");
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, error -> {

            // A transport or HTTP error unlocks the button, and showMessage hides the spinner and
            // reports the kind of error.
            btn_log.setClickable(true);
            btn_log.setEnabled(true);
            showMessage(error);
        }) {
            // Volley calls getParams when it builds the POST body, so these entries become the
            // form fields user_key, password and token.
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> parms = new HashMap<>();
                parms.put("user_key", email);
                parms.put("password", password);
                parms.put("token", token);
                return parms;
            }
        };

        // setPolicy both attaches the retry policy and enqueues the request; nothing is sent
        // without this call.
        setPolicy(stringRequest);


    }


    /**
     * The Google account is read only after a fresh FCM token is fetched and the "book"
     * subscription succeeds, so the token can be sent together with the profile.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task1 -> {
                if (task1.isSuccessful()) {
                    String token = task1.getResult();
                    FirebaseMessaging.getInstance().subscribeToTopic("book")
                            .addOnCompleteListener(task11 -> {
                                if (task11.isSuccessful()) {

                                    try {
                                        // getResult with ApiException.class rethrows a failed
                                        // sign-in as an ApiException, and its catch re-enables the
                                        // Google button.
                                        GoogleSignInAccount account = task.getResult(ApiException.class);
                                        if (account != null) {
                                            String personName = account.getGivenName();
                                            String personEmail = account.getEmail();
                                            // A profile without a photo is sent as an empty string
                                            // rather than null.
                                            String profileURL = account.getPhotoUrl() == null ? "" : account.getPhotoUrl().toString();
                                            sendData(personName, personEmail, profileURL , token);
                                        }
                                    } catch (ApiException error) {
                                        // The ApiException status code indicates the detailed failure reason.
                                        error.printStackTrace();
                                        btn_g_sign_in.setEnabled(true);
                                    }
                                }
                            });
                } else {
                    // A failed token fetch leaves the sign-in unprocessed and unlocks the Google
                    // button for another try.
                    Toast.makeText(this, "Something wrong please try again latter", Toast.LENGTH_LONG).show();
                    btn_g_sign_in.setEnabled(true);
                }


            }).addOnFailureListener(e -> Log.d("failed" , "Failed"));

        }else {
            // Results for any other request code only unlock the Google button.
            btn_g_sign_in.setEnabled(true);
        }
    }


    /**
     * Sends the Google profile to the gLogin action. Its success branch matches sendLogin except
     * that there is no verified check and the flag saved is KEY_FROM_GOOGLE.
     */
    private void sendData(String personName, String personEmail, String profileURL, String token) {


        // The spinner and lock are set again here because this runs asynchronously after the
        // sign-in screen returns.
        progressBar.setVisibility(View.VISIBLE);
        btn_g_sign_in.setEnabled(false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://books.example/catalog/vt21/auth.php?action=gLogin&auth_key=YOUR_AUTH_KEY",
                response -> {
                    if (!response.isEmpty()) {
                        try {
                            JSONObject object = new JSONObject(response);
                            String status = object.getString("status_code");
                            // The button and spinner are restored for any parsed status, before
                            // the status is examined. Status "400" shows a message, and any status
                            // other than "400" or "100" does nothing more.
                            btn_g_sign_in.setEnabled(true);
                            progressBar.setVisibility(View.GONE);
                            if (status.equals("400")) {
                                Toast.makeText(LoginActivity.this, R.string.kothao_vul_cilo_internet_check_korun, Toast.LENGTH_LONG).show();
                            } else if (status.equals("100")) {
                                // These are the same profile keys as in the email login; a missing
                                // key sends control to the catch before any preference is saved.
                                String user_id = object.getString("user_id");
                                Log.d("user_id" ,user_id);
                                String name = object.getString("fullname");
                                String image = object.getString("image");
                                String user_type = object.getString("user_type");
                                String approved = object.getString("approved");
                                String userAccount = object.getString("account");


                                OptionsUtils.savePrefs(LoginActivity.this, "USER_ID", user_id);
                                OptionsUtils.savePrefs(LoginActivity.this, "NAME", name);
                                OptionsUtils.savePrefs(LoginActivity.this, "IMAGE", image);
                                OptionsUtils.savePrefs(LoginActivity.this, "ACCOUNT_TYPE", user_type);
                                OptionsUtils.savePrefs(LoginActivity.this, "APPROVED", approved);
                                OptionsUtils.savePrefs(LoginActivity.this, "", userAccount);
                                OptionsUtils.savePrefs(LoginActivity.this, "KEY_FROM_GOOGLE", true);
                                OptionsUtils.savePrefs(LoginActivity.this, "FROM", "parent");

                                // Every account in allUsers is imported with no verification gate,
                                // unlike the email path.
                                JSONArray allUser = object.getJSONArray("allUsers");
                                for (int i = 0; i < allUser.length(); i++) {
                                    JSONObject dataObject = allUser.getJSONObject(i);
                                    ItemChild childItem = new ItemChild();
                                    childItem.setUser_id(dataObject.getString("id"));
                                    childItem.setName(dataObject.getString("name"));
                                    childItem.setImage(dataObject.getString("image"));
                                    childItem.setAccount_type(dataObject.getString("user_type"));
                                    childItem.setApproved(dataObject.getString("approved"));
                                    childItem.setAccount(dataObject.getString("account"));
                                    childItem.setFrom(dataObject.getString("type"));

                                    compositeDisposable.add(childDataSource.insert(childItem)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(() -> {

                                                Log.d("add","added");
                                            }, throwable -> {
                                                Toast.makeText(LoginActivity.this, "", Toast.LENGTH_LONG).show();
                                            }));
                                }

                                ItemChild childParent = new ItemChild();
                                childParent.setUser_id(user_id);
                                childParent.setName(name);
                                childParent.setImage(image);
                                childParent.setAccount_type(user_type);
                                childParent.setApproved(approved);
                                childParent.setAccount(userAccount);
                                childParent.setFrom("parent");

                                compositeDisposable.add(childDataSource.insert(childParent)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(() -> {

                                            Log.d("add","added");
                                        }, throwable -> {
                                            Toast.makeText(LoginActivity.this, "", Toast.LENGTH_LONG).show();
                                        }));



                                // As in sendLogin, navigation does not wait for the queued
                                // inserts.
                                Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                                startActivity(intent);
                                finish();
                                CustomIntent.customType(LoginActivity.this, "left-to-right");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                }, error -> {
            // A network or server error unlocks the Google button after showMessage has hidden the
            // spinner and shown the message.
            showMessage(error);
            btn_g_sign_in.setEnabled(true);
        }) {
            @Override
            protected Map<String, String> getParams() {

                // Form fields for the gLogin action: email, fullname, imageurl and token.
                Map<String, String> parms = new HashMap<>();
                parms.put("email", personEmail);
                parms.put("fullname", personName);
                parms.put("imageurl", profileURL);
                parms.put("token", token);
                return parms;
            }
        };

        setPolicy(stringRequest);
    }

    /**
     * System back finishes this screen through the superclass and then opens HomeActivity, so
     * leaving login with the back key lands on home.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent go_home_i = new Intent(this, HomeActivity.class);
        startActivity(go_home_i);
        finish();
    }

    /**
     * Hides the spinner and maps the Volley error subclass to a string resource. Network,
     * auth-failure and timeout errors share one message, while server and parse errors each have
     * their own.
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
        Toast.makeText(LoginActivity.this, "" + msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Installs a policy with a 40 second timeout whose retry rethrows the error at once. Each
     * request is therefore tried a single time, and a server slower than 40000 ms ends in a
     * TimeoutError delivered to the error listener.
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
                // Throwing here ends the request on its first failure instead of scheduling
                // another attempt.
                throw error;
            }
        });

        // Enqueuing comes last, after the policy is set, so the first attempt already uses the 40
        // second timeout.
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
