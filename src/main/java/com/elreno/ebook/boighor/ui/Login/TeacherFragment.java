/*
 * Provides a teacher sign-up form. On a button press it validates institute, name, contact details
 * and matching passwords, then posts them through the Volley queue. On success it opens a mobile
 * or email verification screen and finishes the host activity. Country code and name are parsed
 * from the selected country entry at click time, then read again when the request body and
 * verification intent are built. Latitude and longitude come from location callbacks started in
 * onResume and stopped after the first callback, in onPause or after the settings result; until a
 * fix arrives they stay 0.0 and are still sent.
 */
package com.elreno.ebook.boighor.ui.Login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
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
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.utils.OptionsUtils;
import com.example.easywaylocation.EasyWayLocation;
import com.example.easywaylocation.Listener;
import com.github.ybq.android.spinkit.style.Wave;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import maes.tech.intentanim.CustomIntent;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherFragment extends Fragment implements Listener {

    /**
     * TextInputLayout wrappers whose inner EditText supplies each value; errors on all of them are
     * cleared at the start of every click and re-enabled only on the field that fails.
     */
    TextInputLayout et_institute, et_name, spin_country, et_mobile, et_password, et_con_password, et_email;
    MaterialButton btn_sign_up;
    Context context;
    ProgressBar progressBar;
    AutoCompleteTextView spinner_country;
    EasyWayLocation easyWayLocation;
    /**
     * Stay 0.0 until currentLocation receives a non-null location; sent in the request as
     * "[lat,lng]".
     */
    double lat, lng;
    String[] country_array;
    /**
     * Set only when a country is selected; an empty selection keeps the value from an earlier
     * click, or null on the first.
     */
    String country_code;
    String country_name;
    RequestQueue requestQueue;
    /**
     * Flags rather than values: "1" means the field was left empty, "2" that it was filled;
     * recomputed on every click.
     */
    String email = "1";
    String mobile = "1";
    String base_mobile = "";
    /**
     * Built as country_code followed by base_mobile when a number is entered.
     */
    String final_mobile = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_teacher, container, false);
        // The response handler later casts this context to Activity to finish the screen.
        context = container.getContext();
        // Registers this fragment as the Listener, so currentLocation and the other callbacks
        // below receive the library's results.
        easyWayLocation = new EasyWayLocation(context, false, this);
        et_institute = root.findViewById(R.id.et_institute);
        et_name = root.findViewById(R.id.et_name);
        spin_country = root.findViewById(R.id.spin_country);
        spinner_country = root.findViewById(R.id.spinner_country);
        // TYPE_NULL keeps the keyboard from typing into the field, so its text comes from picking
        // an adapter entry.
        spinner_country.setInputType(InputType.TYPE_NULL);
        et_mobile = root.findViewById(R.id.et_mobile);
        et_password = root.findViewById(R.id.et_password);
        et_con_password = root.findViewById(R.id.et_con_password);
        et_email = root.findViewById(R.id.et_email);
        btn_sign_up = root.findViewById(R.id.btn_sign_up);
        SecureRandom random = new SecureRandom();
        // nextInt(300001) yields 0 to 300000, so the stored value runs from 600000 to 900000
        // inclusive and is saved under "RANDOM" each time the view is created.
        int number = random.nextInt(300001) + 600000;
        OptionsUtils.savePrefs(context, "RANDOM", String.valueOf(number));
        progressBar = root.findViewById(R.id.spin_kit);
        Wave wave = new Wave();
        progressBar.setIndeterminateDrawable(wave);
        // One queue per view creation; setPolicy adds every sign-up request to it.
        requestQueue = Volley.newRequestQueue(context);
        String[] countries_with_code = getResources().getStringArray(R.array.countryCodes);
        // Each countryCodes row is shown as is; the click handler later splits the chosen text at
        // its first space.
        ArrayAdapter adapter = new ArrayAdapter<>(context, R.layout.country_autocomplete_row, R.id.text_view_name, countries_with_code);
        spinner_country.setAdapter(adapter);
        btn_sign_up.setOnClickListener(v -> {
            et_institute.setErrorEnabled(false);
            et_name.setErrorEnabled(false);
            et_mobile.setErrorEnabled(false);
            spin_country.setErrorEnabled(false);
            et_email.setErrorEnabled(false);
            et_password.setErrorEnabled(false);
            et_con_password.setErrorEnabled(false);
            // The spinner is shown before validation, so every failing check below hides it again
            // before returning.
            progressBar.setVisibility(View.VISIBLE);
            String institute_name = et_institute.getEditText().getText().toString();
            // Checks run in a fixed order and stop at the first failure, so only one field shows
            // an error per click.
            if (TextUtils.isEmpty(institute_name)) {
                et_institute.setErrorEnabled(true);
                progressBar.setVisibility(View.GONE);
                et_institute.setError(getString(R.string.ghrti_khali_rakha_jebe_na));
                Toast.makeText(context, "প্রতিষ্ঠানের নাম লিখুন", Toast.LENGTH_LONG).show();
                return;
            }

            String name = et_name.getEditText().getText().toString();
            if (TextUtils.isEmpty(name)) {
                et_name.setErrorEnabled(true);
                progressBar.setVisibility(View.GONE);
                et_name.setError(getString(R.string.ghrti_khali_rakha_jebe_na));
                Toast.makeText(context, "আপনার নাম লিখুন", Toast.LENGTH_LONG).show();
                return;
            }

            // The selected entry is split at its first space. The first token becomes the code and
            // the rest the name, a name of several words whole. An empty selection leaves the
            // previous values untouched.
            String country = spinner_country.getText().toString();
            if (!TextUtils.isEmpty(country)) {
                country_array = country.split(" ", 2);
                country_code = country_array[0].trim();
                country_name = country_array[1].trim();
            }

            base_mobile = et_mobile.getEditText().getText().toString();
            // Entering a number flips the mobile flag; the prefixed final_mobile uses whatever
            // country_code holds at this point.
            if (TextUtils.isEmpty(base_mobile)) {
                mobile = "1";
            } else {
                mobile = "2";
                final_mobile = country_code + base_mobile;
            }

            String email_address = et_email.getEditText().getText().toString();

            if (TextUtils.isEmpty(email_address)) {
                email = "1";
            } else {
                email = "2";
            }

            // At least one contact is required, and either alone is enough: email filled and
            // mobile empty passes, with only the email validated.
            if (email.equals("1") && mobile.equals("1")) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, getString(R.string.email_or_phone_number_enter), Toast.LENGTH_LONG).show();
                return;
            }

            if (mobile.equals("2")) {
                // Only the length is checked, so any text of ten or more characters passes, while
                // nine characters fail.
                if (base_mobile.length() < 10) {
                    et_mobile.setErrorEnabled(true);
                    progressBar.setVisibility(View.GONE);
                    et_mobile.setError(getString(R.string.right_mobile));
                    Toast.makeText(context, getString(R.string.right_mobile), Toast.LENGTH_LONG).show();
                    return;

                }
            }

            if (email.equals("2")) {
                if (!Patterns.EMAIL_ADDRESS.matcher(email_address).matches()) {
                    et_email.setErrorEnabled(true);
                    progressBar.setVisibility(View.GONE);
                    et_email.setError(getString(R.string.right_email));
                    Toast.makeText(context, getString(R.string.right_email), Toast.LENGTH_LONG).show();
                    return;

                }
            }

            // A country is required only with a mobile number; an email-only sign-up may leave it
            // empty.
            if (mobile.equals("2")) {
                if (TextUtils.isEmpty(country)) {
                    spin_country.setErrorEnabled(true);
                    progressBar.setVisibility(View.GONE);
                    spin_country.setError(getString(R.string.select_country));
                    Toast.makeText(context, getString(R.string.select_country), Toast.LENGTH_LONG).show();
                    return;

                }
            }


            String password = et_password.getEditText().getText().toString();
            if (TextUtils.isEmpty(password)) {
                et_password.setErrorEnabled(true);
                progressBar.setVisibility(View.GONE);
                et_password.setError(getString(R.string.ghrti_khali_rakha_jebe_na));
                Toast.makeText(context, getString(R.string.password_set_korun), Toast.LENGTH_LONG).show();
                return;
            }

            String con_password = et_con_password.getEditText().getText().toString();
            if (TextUtils.isEmpty(con_password)) {
                et_con_password.setErrorEnabled(true);
                progressBar.setVisibility(View.GONE);
                et_con_password.setError(getString(R.string.ghrti_khali_rakha_jebe_na));
                Toast.makeText(context, getString(R.string.password_niscit_korun), Toast.LENGTH_LONG).show();
                return;
            }

            // Exact, case-sensitive comparison, reached only after both fields are non-empty.
            if (!password.equals(con_password)) {
                et_con_password.setErrorEnabled(true);
                progressBar.setVisibility(View.GONE);
                et_con_password.setError(getString(R.string.password_niscit_korun));
                Toast.makeText(context, getString(R.string.password_niscit_korun), Toast.LENGTH_LONG).show();
                return;
            }

            // Sends base_mobile without the country code; the code travels separately in the
            // verification intent.
            sendSignUpData(email_address, base_mobile, name, institute_name, password);
        });
        return root;
    }

    /**
     * Posts the form fields and, from the JSON status_code, either opens verification or shows the
     * reason. The parameters mobile and email shadow the fields of the same names, so the branches
     * below test the entered strings, not the "1"/"2" flags.
     */
    private void sendSignUpData(final String email, final String mobile, final String name, final String institute, final String password) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/catalog/vt21/auth.php?auth_key=YOUR_AUTH_KEY&action=teacher_signup", response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                progressBar.setVisibility(View.GONE);
                // getString throws JSONException when status_code is missing, which the catch
                // below logs.
                String code = jsonObject.getString("status_code");
                switch (code) {
                    // Success: the destination depends on which contact strings are non-empty, and
                    // finishing the host activity removes the form.
                    case "100":

                        // Both given: mobile verification receives the number, the email and the
                        // country code.
                        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(mobile)) {
                            Intent intent = new Intent(context, MobileVerifyActivity.class);
                            intent.putExtra("mobile", mobile);
                            intent.putExtra("email", email);
                            intent.putExtra("code", country_code);
                            startActivity(intent);
                            CustomIntent.customType(context, "left-to-right");
                            ((Activity) context).finish();
                        } else if (!TextUtils.isEmpty(email) && TextUtils.isEmpty(mobile)) {
                            // Email only: email verification needs no country code.
                            Intent intent = new Intent(context, EmailVerifyActivity.class);
                            intent.putExtra("email", email);
                            startActivity(intent);
                            CustomIntent.customType(context, "left-to-right");
                            ((Activity) context).finish();
                        } else if (TextUtils.isEmpty(email) && !TextUtils.isEmpty(mobile)) {
                            // Mobile only: base_mobile equals the mobile argument here, since both
                            // come from the same click; email is passed as an empty string.
                            Intent intent = new Intent(context, MobileVerifyActivity.class);
                            intent.putExtra("mobile", base_mobile);
                            intent.putExtra("email", "");
                            intent.putExtra("code", country_code);
                            startActivity(intent);
                            CustomIntent.customType(context, "left-to-right");
                            ((Activity) context).finish();
                        }

                        // No fourth branch is needed, since validation rejects a click with both
                        // contacts empty.
                        break;
                    // 300 and 500 name the conflicting field; any other code falls to the generic
                    // failure toast.
                    case "300":
                        Toast.makeText(context, getString(R.string.mobile_number_already_exist), Toast.LENGTH_LONG).show();
                        break;
                    case "500":
                        Toast.makeText(context, getString(R.string.email_already_exist), Toast.LENGTH_LONG).show();
                        break;
                    default:
                        Toast.makeText(context, getString(R.string.dukkhito_sign_up_failded), Toast.LENGTH_LONG).show();
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            // Volley errors go to showMessage, which also hides the spinner.
            showMessage(error);
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                params.put("mobile_no", mobile);
                params.put("fullname", name);
                params.put("institute", institute);
                params.put("password", password);
                // country_name is null until a country has been picked, so it is then sent as an
                // empty string.
                params.put("country", country_name == null ? "" : country_name);
                // Coordinates go in brackets, so lat 23.5 and lng 90.25 become "[23.5,90.25]";
                // without a fix 0.0 is sent for both.
                params.put("position", "[" + lat + "," + lng + "]");
                return params;
            }
        };
        setPolicy(stringRequest);

    }

    /**
     * Updates are ended after the first callback, whether or not it carries a location.
     */
    @Override
    public void currentLocation(Location location) {
        if (location != null) {
            lat = location.getLatitude();
            lng = location.getLongitude();
        }
        easyWayLocation.endUpdates();
    }

    @Override
    public void locationOn() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 5 is handed to the location library as a settings result, after which
            // updates are ended.
            case 5:
                easyWayLocation.onActivityResult(resultCode);
                easyWayLocation.endUpdates();
                break;
        }
    }

    @Override
    public void locationCancelled() {

    }

    /**
     * Stopping here and restarting in onResume ties updates to the visible lifetime; each resume
     * starts a new lookup that may overwrite lat and lng.
     */
    @Override
    public void onPause() {
        super.onPause();
        easyWayLocation.endUpdates();
    }

    @Override
    public void onResume() {
        super.onResume();
        easyWayLocation.startLocation();
    }

    /**
     * Maps Volley error subclasses to messages, with several network-related types sharing one
     * string; an unmatched type leaves message null, which the concatenation below shows as the
     * text "null".
     */
    private void showMessage(VolleyError error) {
        progressBar.setVisibility(View.GONE);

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
        Toast.makeText(context, "" + message, Toast.LENGTH_LONG).show();
    }

    /**
     * Replaces Volley's default policy: each attempt waits up to 40000 ms, and retry rethrows the
     * error at once, so a failed request is not resent and goes straight to the error listener.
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

        // Adding to the queue sends the request asynchronously; the listeners above run later with
        // its result.
        requestQueue.add(stringRequest);
    }
}
