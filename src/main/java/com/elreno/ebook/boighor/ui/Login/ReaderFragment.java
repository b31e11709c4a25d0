/*
 * Builds the reader sign-up screen, which offers two routes: a form whose click handler validates
 * fields in a fixed order and posts them through sendSignUpData, and a Google sign-in whose
 * result, together with a Firebase messaging token, is posted through sendData. Both requests go
 * through setPolicy, which sets a 40-second timeout with no retries and enqueues them, and both
 * show network failures through showMessage. Validation writes its results into fields (country
 * code and name, mobile and email flags, the combined number) that the request code reads later,
 * so the click handler must run first. On success the host Activity is finished and replaced by a
 * verification screen or, for Google accounts, by the home screen once the returned accounts are
 * queued for local storage.
 */
package com.elreno.ebook.boighor.ui.Login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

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
import java.util.Random;

import maes.tech.intentanim.CustomIntent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReaderFragment extends Fragment {


    TextInputLayout et_name,et_password,et_con_password,et_mobile,et_email;
    AutoCompleteTextView  spinner_country;
    MaterialButton btn_sign_up;
    String[] country_array;
    /**
     * Scratch state written by the sign-up click handler and read later by sendSignUpData; email
     * and mobile hold "1" for not given and "2" for given. country_code and country_name are
     * overwritten only when a country is chosen, so they keep the last selection across clicks.
     */
    String country_name="",email="1",mobile="1",country_code="",base_mobile="",final_mobile="",email1="";
    RequestQueue requestQueue;
    ProgressBar progressBar,progressBar1;
    TextInputLayout spin_country;
    Context context;
    Button google_signIn;
    GoogleSignInClient mGoogleSignInClient;
    ChildDataSource childDataSource;
    CompositeDisposable compositeDisposable;
    /**
     * Request code passed to startActivityForResult in signIn and matched in onActivityResult to
     * pick out the Google sign-in result.
     */
    static final int RC_SIGN_IN = 9001;
    /**
     * Firebase messaging token fetched in onActivityResult and sent as the token parameter by
     * sendData, so it must be set before that request builds its parameters.
     */
    String token;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_reader, container, false);
        // The container's context is used for every later Toast, request queue and launch, and is
        // cast to Activity to finish the host, so this fragment must sit in an Activity-backed
        // container.
        context=container.getContext();


        google_signIn=v.findViewById(R.id.google_signIn);
        // The Google client must exist before the button can be tapped, because signIn reads
        // mGoogleSignInClient.
        initGoogle();
        google_signIn.setOnClickListener(view -> signIn());


        requestQueue = Volley.newRequestQueue(context);

        progressBar1=v.findViewById(R.id.spin_kit1);
        Wave wave1 = new Wave();
        progressBar1.setIndeterminateDrawable(wave1);


        et_name=v.findViewById(R.id.et_name);
        et_password=v.findViewById(R.id.et_password);
        et_con_password=v.findViewById(R.id.et_con_password);
        et_email=v.findViewById(R.id.et_email);
        btn_sign_up =v.findViewById(R.id.btn_sign_up);
        spinner_country=v.findViewById(R.id.spinner_country);
        spinner_country.setInputType(InputType.TYPE_NULL);
        et_mobile=v.findViewById(R.id.et_mobile);
        spin_country=v.findViewById(R.id.spin_country);
        childDataSource=new LocalChildDataSource(AppDatabase.getInstance(context).childDao());
        compositeDisposable=new CompositeDisposable();

        Random rand = new Random();
        // nextInt(300001) yields 0 to 300000, so the stored value lies between 600000 and 900000
        // inclusive; a new one is saved each time the view is created.
        int random_integer = rand.nextInt(300000 + 1) + 600000;

        OptionsUtils.savePrefs(context,"RANDOM",String.valueOf(random_integer));


        progressBar=v.findViewById(R.id.spin_kit);
        Wave wave = new Wave();
        progressBar.setIndeterminateDrawable(wave);
        // This queue replaces the one created above; setPolicy adds requests to whichever queue
        // the field holds last.
        requestQueue = Volley.newRequestQueue(context);




        String [] countryList= context.getResources().getStringArray(R.array.countryCodes);
        // Each string array entry is shown in the row layout's text_view_name view; with the input
        // type set to none above, the field is meant to be filled by picking an entry.
        ArrayAdapter<String> adapter_nationality = new ArrayAdapter<>(context, R.layout.country_autocomplete_row,R.id.text_view_name,countryList);
        spinner_country.setAdapter(adapter_nationality);





        btn_sign_up.setOnClickListener(view -> {

            // Errors from the previous attempt are cleared first; each failed check below
            // re-enables only its own field's error, hides the spinner and returns, so just the
            // first failing check is reported.
            et_name.setErrorEnabled(false);
            spin_country.setErrorEnabled(false);
            et_mobile.setErrorEnabled(false);
            et_email.setErrorEnabled(false);
            et_password.setErrorEnabled(false);
            et_con_password.setErrorEnabled(false);
            progressBar.setVisibility(View.VISIBLE);
            String name=et_name.getEditText().getText().toString();

            if (TextUtils.isEmpty(name)) {
                et_name.setErrorEnabled(true);
                progressBar.setVisibility(View.GONE);
                et_name.setError(getString(R.string.ghrti_khali_rakha_jebe_na));
                Toast.makeText(context, R.string.write_name, Toast.LENGTH_LONG).show();
                return;
            }


            // Entries look like "<code> <country name>"
            String country=spinner_country.getText().toString();
            if (!TextUtils.isEmpty(country)) {
                // The limit of 2 splits at the first space only, so an entry such as "44 United
                // Kingdom" gives code "44" and name "United Kingdom".
                country_array = country.split(" ", 2);
                country_code = country_array[0].trim();
                country_name = country_array[1].trim();
            }




            base_mobile=et_mobile.getEditText().getText().toString();

            // "1" = not given, "2" = given
            if (TextUtils.isEmpty(base_mobile)){
                mobile="1";
                final_mobile="";
            }else{
                mobile="2";
                // The chosen country code is prefixed; if no country has ever been picked,
                // country_code is still empty and the number stands alone.
                final_mobile=country_code + base_mobile;
            }

            email1=et_email.getEditText().getText().toString();



            if (TextUtils.isEmpty(email1)){
                email="1";
            }else{
                email="2";
            }

            // At least one contact route is required; either one may be left blank on its own.
            if (email.equals("1") && mobile.equals("1")){
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, R.string.email_or_mobile, Toast.LENGTH_LONG).show();
                return;
            }



            // The length test covers the prefixed number, e.g. code "44" plus "12345" gives
            // "4412345", seven characters, which is rejected.
            if (mobile.equals("2") && final_mobile.length()<8){
                et_mobile.setErrorEnabled(true);
                progressBar.setVisibility(View.GONE);
                et_mobile.setError(getString(R.string.right_mobile));
                Toast.makeText(context, getString(R.string.right_mobile), Toast.LENGTH_LONG).show();
                return;
            }

            // matches() requires the whole input to fit the email pattern, not just part of it.
            if (email.equals("2") && !Patterns.EMAIL_ADDRESS.matcher(email1).matches()){
                et_email.setErrorEnabled(true);
                progressBar.setVisibility(View.GONE);
                et_email.setError(getString(R.string.right_email));
                Toast.makeText(context, getString(R.string.right_email), Toast.LENGTH_LONG).show();
                return;
            }

            // This runs after the length check, so a number with no country selected is first
            // judged on its own digits.
            if (mobile.equals("2") && TextUtils.isEmpty(country)){
                spin_country.setErrorEnabled(true);
                progressBar.setVisibility(View.GONE);
                spin_country.setError(getString(R.string.select_country));
                Toast.makeText(context, getString(R.string.select_country), Toast.LENGTH_LONG).show();
                return;
            }


            String password=et_password.getEditText().getText().toString();
            if (TextUtils.isEmpty(password)) {
                et_password.setErrorEnabled(true);
                progressBar.setVisibility(View.GONE);
                et_password.setError(getString(R.string.ghrti_khali_rakha_jebe_na));
                Toast.makeText(context, R.string.password_set_korun, Toast.LENGTH_LONG).show();
                return;
            }
            String con_password=et_con_password.getEditText().getText().toString();

            if (TextUtils.isEmpty(con_password)) {
                et_con_password.setErrorEnabled(true);
                progressBar.setVisibility(View.GONE);
                et_con_password.setError(getString(R.string.ghrti_khali_rakha_jebe_na));
                Toast.makeText(context, getString(R.string.password_niscit_korun), Toast.LENGTH_LONG).show();
                return;
            }

            // The comparison is exact and case-sensitive; no length or content rule is applied to
            // the password here.
            if (!password.equals(con_password)) {
                et_con_password.setErrorEnabled(true);
                progressBar.setVisibility(View.GONE);
                et_con_password.setError(getString(R.string.password_niscit_korun));
                Toast.makeText(context, getString(R.string.password_niscit_korun), Toast.LENGTH_LONG).show();
                return;
            }


            // final_mobile is passed only to choose the verification screen; the request body
            // reads base_mobile and country_name from the fields.
            sendSignUpData(email1,name,password,final_mobile);


        });




        return v;
    }


    /**
     * Posts the sign-up form and routes on the server's status_code: 100 opens a verification
     * screen, 300 and 500 report an existing mobile number or email, and any other code shows a
     * generic failure message.
     */
    private void sendSignUpData(String email, String name, String password, String final_mobile) {

        StringRequest  stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/catalog/vt21/auth.php?auth_key=YOUR_AUTH_KEY&action=reader_signup", response -> {

            try {
                JSONObject jsonObject = new JSONObject(response);

                progressBar.setVisibility(View.GONE);

                String status_code=jsonObject.getString("status_code");

                switch (status_code) {
                    // With both contacts given, the mobile check screen opens and also receives
                    // the email; email only goes to the email check; mobile only goes to the
                    // mobile check with an empty email. Each branch finishes the host, so Back
                    // does not return to the form.
                    case "100":
                        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(final_mobile)){
                            Intent intent = new Intent(context, MobileVerifyActivity.class);
                            intent.putExtra("mobile", base_mobile);
                            intent.putExtra("email", email);
                            intent.putExtra("code", country_code);
                            startActivity(intent);
                            CustomIntent.customType(context, "left-to-right");
                            ((Activity)context).finish();
                        }

                        else if (!TextUtils.isEmpty(email) && TextUtils.isEmpty(final_mobile)){
                            Intent intent = new Intent(context, EmailVerifyActivity.class);
                            intent.putExtra("email", email);
                            startActivity(intent);
                            CustomIntent.customType(context, "left-to-right");
                            ((Activity)context).finish();
                        }

                        else if (TextUtils.isEmpty(email) && !TextUtils.isEmpty(final_mobile)){
                            Intent intent = new Intent(context, MobileVerifyActivity.class);
                            intent.putExtra("mobile", base_mobile);
                            intent.putExtra("email", "");
                            intent.putExtra("code", country_code);
                            startActivity(intent);
                            CustomIntent.customType(context, "left-to-right");
                            ((Activity)context).finish();
                        }

                        break;
                    case "300":
                        Toast.makeText(context, R.string.mobile_number_already_exist, Toast.LENGTH_LONG).show();

                        break;
                    case "500":
                        Toast.makeText(context, R.string.email_already_exist, Toast.LENGTH_LONG).show();

                        break;
                    default:
                        Toast.makeText(context, R.string.dukkhito_sign_up_failded, Toast.LENGTH_LONG).show();
                        break;
                }

            } catch (JSONException e) {
                // JSON error
                e.printStackTrace();
            }

        }, error -> {
            // showMessage reports the failure and also hides this form's spinner.
            showMessage(error);
        }) {

            //Pass Your Parameters here
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                params.put("fullname", name);
                params.put("password", password);
                // The server receives the unprefixed number plus the country name; the code itself
                // is not sent here.
                params.put("mobile_no", base_mobile);
                params.put("country", country_name);
                return params;
            }
        };
        // Nothing is sent until setPolicy adds the request to the queue.
        setPolicy(stringRequest);






    }


    private void initGoogle(){
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();

        // The options ask for the account email, which later reaches sendData, and an ID token for
        // the named web client.
        mGoogleSignInClient = GoogleSignIn.getClient(context, gso);
    }
    private void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The result comes back to onActivityResult under RC_SIGN_IN.
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == RC_SIGN_IN){

            // The sign-in result is read only after the messaging token arrives, so the token
            // field is filled before sendData builds its parameters; if the token fetch fails, the
            // sign-in result is never read and only the error text is shown.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if(task.isSuccessful()) {
                    token = task.getResult();
                    Task<GoogleSignInAccount> task1 = GoogleSignIn.getSignedInAccountFromIntent(data);
                    try {
                        // getResult throws ApiException when sign-in failed or was cancelled; that
                        // case is only printed, leaving the screen as it was.
                        GoogleSignInAccount account = task1.getResult(ApiException.class);
                        if (account!=null){
                            String personName = account.getGivenName();
                            String personEmail = account.getEmail();
                            Uri personPhoto = account.getPhotoUrl();
                            // A missing profile photo is sent as an empty string.
                            sendData(personName,personEmail,personPhoto == null ? "" : personPhoto.toString());

                        }
                    }
                    catch (ApiException e){
                        e.printStackTrace();
                    }
                }
            }).addOnFailureListener(e -> Toast.makeText(context, ""+e, Toast.LENGTH_LONG).show());



        }
    }


    /**
     * Posts the Google profile and token to the gLogin action. On status 100 it stores the
     * returned profile in preferences, queues a local insert for every entry of allUsers and then
     * for the signed-in account marked parent, and opens HomeActivity; status 400 shows a
     * connection message, and an empty reply is ignored.
     */
    private void sendData(String personName, String personEmail,String profileURL) {
        progressBar1.setVisibility(View.VISIBLE);

        StringRequest  stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/catalog/vt21/auth.php?action=gLogin&auth_key=YOUR_AUTH_KEY", response -> {
            if (!response.isEmpty()) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status_code = jsonObject.getString("status_code");
                    progressBar1.setVisibility(View.GONE);

                    if (status_code.equals("400")) {
                        Toast.makeText(context, R.string.kothao_vul_cilo_internet_check_korun, Toast.LENGTH_LONG).show();
                    }
                    if (status_code.equals("100")) {

                        String UserId = jsonObject.getString("user_id");
                        String name = jsonObject.getString("fullname");
                        String image = jsonObject.getString("image");
                        String account_type = jsonObject.getString("user_type");
                        String approved = jsonObject.getString("approved");
                        String account = jsonObject.getString("account");

                        OptionsUtils.savePrefs(context, "USER_ID", UserId);
                        OptionsUtils.savePrefs(context, "NAME", name);
                        OptionsUtils.savePrefs(context, "IMAGE", image);
                        OptionsUtils.savePrefs(context, "ACCOUNT_TYPE", account_type);
                        OptionsUtils.savePrefs(context, "APPROVED", approved);
                        OptionsUtils.savePrefs(context, "", account);
                        // Marks this session as a Google login whose active profile is the parent
                        // account.
                        OptionsUtils.savePrefs(context,"KEY_FROM_GOOGLE",true);
                        OptionsUtils.savePrefs(context,"FROM","parent");


                        JSONArray jsonArray=jsonObject.getJSONArray("allUsers");



                        // Each listed account keeps the type from its own entry as its origin,
                        // while the signed-in account below is stored with "parent".
                        for (int i=0; i<jsonArray.length(); i++) {
                            JSONObject jsonObject1=jsonArray.getJSONObject(i);
                            ItemChild itemChild=new ItemChild();

                            String user_id=jsonObject1.getString("id");
                            String name1=jsonObject1.getString("name");
                            String image1=jsonObject1.getString("image");
                            String account_type1=jsonObject1.getString("user_type");
                            String approved1=jsonObject1.getString("approved");
                            String account1=jsonObject1.getString("account");
                            String type=jsonObject1.getString("type");

                            itemChild.setUser_id(user_id);
                            itemChild.setName(name1);
                            itemChild.setImage(image1);
                            itemChild.setAccount_type(account_type1);
                            itemChild.setApproved(approved1);
                            itemChild.setAccount(account1);
                            itemChild.setFrom(type);


                            // Inserts run on the IO scheduler and report on the main thread; a
                            // failed insert shows a toast and the loop carries on with the next
                            // entry.
                            compositeDisposable.add(childDataSource.insert(itemChild)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(() -> {
                                        Log.d("add", "added");

                                    }, throwable -> Toast.makeText(context, "", Toast.LENGTH_LONG).show()));

                        }

                        ItemChild itemChild=new ItemChild();
                        itemChild.setUser_id(UserId);
                        itemChild.setName(name);
                        itemChild.setImage(image);
                        itemChild.setAccount_type(account_type);
                        itemChild.setApproved(approved);
                        itemChild.setAccount(account);
                        itemChild.setFrom("parent");


                        compositeDisposable.add(childDataSource.insert(itemChild)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(() -> {
                                    Log.d("add", "added");

                                }, throwable -> Toast.makeText(context, "", Toast.LENGTH_LONG).show()));



                        // Home opens right after the inserts are queued, without waiting for them
                        // to finish.
                        Intent intent = new Intent(context, HomeActivity.class);
                        context.startActivity(intent);
                        ((Activity) context).finish();
                        CustomIntent.customType(context, "left-to-right");
                    }
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();

                }
            }

        }, error -> {
            // This request drives progressBar1, which showMessage does not touch, so it is hidden
            // here.
            progressBar1.setVisibility(View.GONE);
            showMessage(error);
        }) {

            //Pass Your Parameters here
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("email", personEmail);
                params.put("fullname", personName);
                params.put("imageurl", profileURL);
                params.put("token", token);

                return params;
            }
        };
        setPolicy(stringRequest);
    }


    /**
     * Maps the Volley error class to a message: network, auth-failure and timeout errors share the
     * no-connection text, while server and parse errors get their own. It hides the form spinner
     * whichever request failed.
     */
    private void showMessage(VolleyError error) {
        progressBar.setVisibility(View.GONE);
        String message=null;
        if (error instanceof NetworkError) {
            message= getString(R.string.interneter_sathe_songjog_hote_pari_nai);
        } else if (error instanceof ServerError) {
            message= getString(R.string.server_not_found);
        } else if (error instanceof AuthFailureError) {
            message= getString(R.string.interneter_sathe_songjog_hote_pari_nai);

        } else if (error instanceof ParseError) {
            message= getString(R.string.arse_error);

        } else if (error instanceof TimeoutError) {
            message= getString(R.string.interneter_sathe_songjog_hote_pari_nai);
        }
        Toast.makeText(context, message+"", Toast.LENGTH_LONG).show();
    }

    private void setPolicy(StringRequest stringRequest) {
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // Each attempt waits up to 40000 ms, i.e. 40 seconds.
                return 40000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 40000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                // Rethrowing the error ends the request at its first failure and hands it straight
                // to the request's error listener.
                throw error;
            }
        });
        // Adding the request to the queue is what dispatches it; both request builders rely on
        // this call.
        requestQueue.add(stringRequest);
    }





}
