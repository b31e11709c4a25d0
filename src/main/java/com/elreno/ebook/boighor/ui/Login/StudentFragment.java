/*
 * Runs the student sign-up form. The class, country and medium dropdowns are filled from string
 * arrays, and the school dropdown from an institute list fetched from the server; item-click
 * listeners record each pick in a field. The sign-up click reads those fields and the text inputs,
 * checks them in a fixed order and posts them through sendSignUpData. On status "100" the hosting
 * activity is replaced by an e-mail or mobile verification screen, chosen by which contact details
 * were given. Every request goes through setPolicy, which sets its timeout and adds it to the one
 * queue made in onCreateView, and showMessage turns request errors into toasts.
 */
package com.elreno.ebook.boighor.ui.Login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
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
import com.elreno.ebook.boighor.Items.ItemBook.ItemEmployee;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.utils.OptionsUtils;
import com.github.ybq.android.spinkit.style.Wave;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import maes.tech.intentanim.CustomIntent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentFragment extends Fragment {

    TextInputLayout et_email, et_other, et_name, et_mobile, et_password, et_con_password, spin_school, spin_country, spin_class, spin_medium;
    /**
     * Filled by getLevelData and used as the school dropdown's items; the clicked item's id
     * becomes school_id.
     */
    List<ItemEmployee> instituteList = new ArrayList<>();
    /**
     * The picked class as a 1-based list position. It stays empty until a class is chosen, and the
     * sign-up check rejects that.
     */
    String edu_id = "";
    /**
     * school_id holds the picked institute's id. other holds the typed school name, which is read
     * on every sign-up click.
     */
    String other, school_id = "";
    /**
     * Shown only while the institute list loads; progressBar covers the sign-up request.
     */
    ProgressBar progressBarHelper;

    /**
     * Flag recomputed on each sign-up click: "1" when the e-mail field is empty and "2" when it
     * has text. The mobile field uses the same scheme.
     */
    String email = "1";
    RequestQueue requestQueue;
    Context context;
    MaterialButton btn_sign_up;
    AutoCompleteTextView spinner_class, spinner_country, spinner_school, spinner_medium;
    ProgressBar progressBar;
    String mobile = "1";
    /**
     * The number as typed, without a country code; this is the value sent to the server and passed
     * on to verification.
     */
    String base_mobile = "";
    String medium = "";
    String final_mobile = "";
    String[] country_array;
    /**
     * Set from the picked country row at sign-up time and null until then. country_code goes to
     * MobileVerifyActivity and country_name goes into the request.
     */
    String country_name, country_code;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_student, container, false);
        // The response handler casts this context to Activity to finish it, so it must be the
        // hosting activity's context.
        context = container.getContext();
        progressBar = v.findViewById(R.id.spin_kit);
        Wave wave = new Wave();
        progressBar.setIndeterminateDrawable(wave);

        progressBarHelper = v.findViewById(R.id.spin_helper);
        Wave wave1 = new Wave();
        progressBarHelper.setIndeterminateDrawable(wave1);

        // The single queue that setPolicy adds every request to; it must exist before getLevelData
        // runs below.
        requestQueue = Volley.newRequestQueue(context);

        et_email = v.findViewById(R.id.et_email);
        spinner_class = v.findViewById(R.id.spinner_class);
        // TYPE_NULL turns off typing and the soft keyboard, so the value can only come from the
        // dropdown list.
        spinner_class.setInputType(InputType.TYPE_NULL);
        spinner_school = v.findViewById(R.id.spinner_school);
        et_other = v.findViewById(R.id.et_other);
        spinner_country = v.findViewById(R.id.spinner_country);
        spinner_country.setInputType(InputType.TYPE_NULL);
        et_mobile = v.findViewById(R.id.et_mobile);
        et_password = v.findViewById(R.id.et_password);
        et_con_password = v.findViewById(R.id.et_con_password);
        et_name = v.findViewById(R.id.et_name);
        spin_class = v.findViewById(R.id.spin_class);
        spin_school = v.findViewById(R.id.spin_school);
        spin_country = v.findViewById(R.id.spin_country);
        btn_sign_up = v.findViewById(R.id.btn_sign_up);
        spinner_medium = v.findViewById(R.id.spinner_medium);
        spinner_medium.setInputType(InputType.TYPE_NULL);
        spin_medium = v.findViewById(R.id.spin_medium);

        Random r = new Random();
        // nextInt(300001) gives 0 to 300000, so after adding 600000 the value lies between 600000
        // and 900000 inclusive. It is saved as a string under "RANDOM".
        int sub_random = r.nextInt((900000 - 600000) + 1) + 600000;
        OptionsUtils.savePrefs(context, "RANDOM", String.valueOf(sub_random));

        // getLevelData only starts the institute request, and the school list fills when the reply
        // arrives. setData fills the other three dropdowns at once.
        getLevelData();
        setData();

        spinner_class.setOnItemClickListener((adapterView, view1, i, l) -> {
            // Position 0 becomes "1", so the stored value is 1-based.
            edu_id = String.valueOf(i + 1);
            hideSoftKeyboard();
        });

        spinner_school.setOnItemClickListener((adapterView, view1, i, l) -> {
            // The id is read from the clicked item itself, not derived from its position.
            school_id = ((ItemEmployee) adapterView.getItemAtPosition(i)).getId();
            // institute id 400000 asks for the school to be typed in by hand
            if (school_id.equals("400000")) {
                et_other.setVisibility(View.VISIBLE);
            } else {
                // Hiding the field keeps its text, and that text is still read and sent as other.
                et_other.setVisibility(View.GONE);
            }
            hideSoftKeyboard();
        });

        spinner_medium.setOnItemClickListener((adapterView, view1, i, l) -> {
            medium = String.valueOf(i + 1);
            hideSoftKeyboard();
        });

        btn_sign_up.setOnClickListener(view -> {
            // Clearing every error first means only the check that fails on this click shows an
            // error.
            spin_class.setErrorEnabled(false);
            spin_medium.setErrorEnabled(false);
            spin_school.setErrorEnabled(false);
            et_other.setErrorEnabled(false);
            et_name.setErrorEnabled(false);
            et_mobile.setErrorEnabled(false);
            spin_country.setErrorEnabled(false);
            et_email.setErrorEnabled(false);
            et_password.setErrorEnabled(false);
            et_con_password.setErrorEnabled(false);

            progressBar.setVisibility(View.VISIBLE);

            // Checks run in this order: class, medium, school, typed school name, full name,
            // contact given, mobile length, e-mail format, country, password, confirmation, match.
            // The first failure hides the spinner and stops.
            if (TextUtils.isEmpty(edu_id)) {
                spin_class.setErrorEnabled(true);
                progressBar.setVisibility(View.GONE);
                spin_class.setError(getString(R.string.ghrti_khali_rakha_jebe_na));
                Toast.makeText(context, getString(R.string.select_edu), Toast.LENGTH_LONG).show();
                return;
            }

            if (TextUtils.isEmpty(medium)) {
                spin_medium.setErrorEnabled(true);
                progressBar.setVisibility(View.GONE);
                spin_medium.setError(getString(R.string.ghrti_khali_rakha_jebe_na));
                Toast.makeText(context, getString(R.string.select_medium), Toast.LENGTH_LONG).show();
                return;
            }

            if (TextUtils.isEmpty(school_id)) {
                spin_school.setErrorEnabled(true);
                progressBar.setVisibility(View.GONE);
                spin_school.setError(getString(R.string.ghrti_khali_rakha_jebe_na));
                Toast.makeText(context, getString(R.string.select_school), Toast.LENGTH_LONG).show();
                return;
            }

            other = Objects.requireNonNull(et_other.getEditText()).getText().toString();

            if (school_id.equals("400000")) {
                if (TextUtils.isEmpty(other)) {
                    et_other.setErrorEnabled(true);
                    progressBar.setVisibility(View.GONE);
                    et_other.setError(getString(R.string.ghrti_khali_rakha_jebe_na));
                    Toast.makeText(context, getString(R.string.school_code_wite), Toast.LENGTH_LONG).show();
                    return;
                }
            }

            String name = Objects.requireNonNull(et_name.getEditText()).getText().toString();
            if (TextUtils.isEmpty(name)) {
                et_name.setErrorEnabled(true);
                progressBar.setVisibility(View.GONE);
                et_name.setError(getString(R.string.ghrti_khali_rakha_jebe_na));
                Toast.makeText(context, getString(R.string.write_name), Toast.LENGTH_LONG).show();
                return;
            }

            String country_code_name = spinner_country.getText().toString();
            if (!TextUtils.isEmpty(country_code_name)) {
                // The row text is split at its first space only, so a row such as "+44 United
                // Kingdom" gives code "+44" and name "United Kingdom". With no country chosen,
                // both keep their previous values.
                country_array = country_code_name.split(" ", 2);
                country_code = country_array[0].trim();
                country_name = country_array[1].trim();
            }

            base_mobile = Objects.requireNonNull(et_mobile.getEditText()).getText().toString();
            if (TextUtils.isEmpty(base_mobile)) {
                // With a number entered, the flag becomes "2" and final_mobile joins the country
                // code in front of the typed digits.
                mobile = "1";
            } else {
                mobile = "2";
                final_mobile = country_code + base_mobile;
            }

            String email_val = Objects.requireNonNull(et_email.getEditText()).getText().toString();
            if (TextUtils.isEmpty(email_val)) {
                email = "1";
            } else {
                email = "2";
            }

            // At least one of e-mail or mobile must be given; either one alone is enough.
            if (email.equals("1") && mobile.equals("1")) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, getString(R.string.email_or_phone_number_enter), Toast.LENGTH_LONG).show();
                return;
            }

            if (mobile.equals("2")) {
                // Only the typed digits are measured, without the country code, so 9 characters
                // fail and 10 pass.
                if (base_mobile.length() < 10) {
                    et_mobile.setErrorEnabled(true);
                    progressBar.setVisibility(View.GONE);
                    et_mobile.setError(getString(R.string.right_mobile));
                    Toast.makeText(context, getString(R.string.right_mobile), Toast.LENGTH_LONG).show();
                    return;
                }
            }

            if (email.equals("2")) {
                if (!Patterns.EMAIL_ADDRESS.matcher(email_val).matches()) {
                    et_email.setErrorEnabled(true);
                    progressBar.setVisibility(View.GONE);
                    et_email.setError(getString(R.string.right_email));
                    Toast.makeText(context, getString(R.string.right_email), Toast.LENGTH_LONG).show();
                    return;
                }
            }

            // A country is needed only with a mobile number, so a sign-up with just an e-mail
            // skips this check.
            if (mobile.equals("2")) {
                if (TextUtils.isEmpty(country_code_name)) {
                    spin_country.setErrorEnabled(true);
                    progressBar.setVisibility(View.GONE);
                    spin_country.setError(getString(R.string.select_country));
                    Toast.makeText(context, getString(R.string.select_country), Toast.LENGTH_LONG).show();
                    return;
                }
            }

            String pass = Objects.requireNonNull(et_password.getEditText()).getText().toString();
            if (TextUtils.isEmpty(pass)) {
                et_password.setErrorEnabled(true);
                progressBar.setVisibility(View.GONE);
                et_password.setError(getString(R.string.ghrti_khali_rakha_jebe_na));
                Toast.makeText(context, getString(R.string.password_set_korun), Toast.LENGTH_LONG).show();
                return;
            }

            String con_pass = Objects.requireNonNull(et_con_password.getEditText()).getText().toString();
            if (TextUtils.isEmpty(con_pass)) {
                et_con_password.setErrorEnabled(true);
                progressBar.setVisibility(View.GONE);
                et_con_password.setError(getString(R.string.ghrti_khali_rakha_jebe_na));
                Toast.makeText(context, getString(R.string.password_niscit_korun), Toast.LENGTH_LONG).show();
                return;
            }

            // Passwords are not trimmed, so a trailing space on one side counts as a mismatch.
            if (!pass.equals(con_pass)) {
                et_con_password.setErrorEnabled(true);
                progressBar.setVisibility(View.GONE);
                et_con_password.setError(getString(R.string.password_niscit_korun));
                Toast.makeText(context, getString(R.string.password_niscit_korun), Toast.LENGTH_LONG).show();
                return;
            }
            // The mobile number goes out without its country code; the country travels separately
            // as country_name.
            sendSignUpData(email_val, base_mobile, name, school_id, medium, pass, edu_id, other);
        });

        return v;
    }

    /**
     * Posts the form and acts on status_code: "100" moves to verification, "300" and "500" report
     * an existing mobile number or e-mail, and any other code shows the generic failure toast.
     */
    private void sendSignUpData(final String email, final String base_mobile, final String name, final String school, final String medium, final String pass, final String edu_id, final String other) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/catalog/vt21/auth.php?auth_key=YOUR_AUTH_KEY&action=student_signup", response -> {
            try {

                JSONObject jsonObject = new JSONObject(response);
                progressBar.setVisibility(View.GONE);
                switch (jsonObject.getString("status_code")) {
                    case "100":
                        // The checks ensure that at least one of email or base_mobile is
                        // non-empty, so one branch runs. Both given, or mobile only, leads to
                        // mobile verification; e-mail only leads to e-mail verification.
                        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(base_mobile)) {
                            Intent intent = new Intent(context, MobileVerifyActivity.class);
                            intent.putExtra("mobile", base_mobile);
                            intent.putExtra("email", email);
                            intent.putExtra("code", country_code);
                            startActivity(intent);
                            // The hosting activity is then finished, so Back does not return to
                            // the sign-up form.
                            CustomIntent.customType(context, "left-to-right");
                            ((Activity) context).finish();

                        } else if (!TextUtils.isEmpty(email) && TextUtils.isEmpty(base_mobile)) {
                            Intent intent = new Intent(context, EmailVerifyActivity.class);
                            intent.putExtra("email", email);
                            startActivity(intent);
                            CustomIntent.customType(context, "left-to-right");
                            ((Activity) context).finish();
                        } else if (TextUtils.isEmpty(email) && !TextUtils.isEmpty(base_mobile)) {
                            Intent intent = new Intent(context, MobileVerifyActivity.class);
                            intent.putExtra("mobile", StudentFragment.this.base_mobile);
                            intent.putExtra("email", "");
                            intent.putExtra("code", country_code);
                            startActivity(intent);
                            CustomIntent.customType(context, "left-to-right");
                            ((Activity) context).finish();
                        }
                        break;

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
            } catch (JSONException throwables) {
                // A body that is not JSON, or has no status_code, is only logged.
                throwables.printStackTrace();
            }

        }, error -> {
            // showMessage also hides the sign-up spinner.
            showMessage(error);
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Empty e-mail or mobile strings are still sent, so the server receives every key
                // on each request.
                params.put("email", email);
                params.put("mobile_no", base_mobile);
                params.put("fullname", name);
                params.put("password", pass);
                // no country is picked when signing up with an e-mail only
                params.put("country", country_name == null ? "" : country_name);
                params.put("class_medium", medium);
                params.put("school_name", school);
                params.put("classedu_id", edu_id);
                params.put("school_name_others", other);
                return params;
            }

        };
        // setPolicy also adds the request to the queue; without this call nothing is sent.
        setPolicy(stringRequest);
    }

    /**
     * Each dropdown shows its string array in the same row layout. The class and medium listeners
     * store list positions, so their arrays' order sets the ids that get sent.
     */
    private void setData() {
        String[] classEduIdArray = getResources().getStringArray(R.array.classEduId);
        ArrayAdapter adapter = new ArrayAdapter<>(context, R.layout.country_autocomplete_row, R.id.text_view_name, classEduIdArray);
        spinner_class.setAdapter(adapter);

        String[] countryCodeArray = getResources().getStringArray(R.array.countryCodes);
        adapter = new ArrayAdapter<>(context, R.layout.country_autocomplete_row, R.id.text_view_name, countryCodeArray);
        spinner_country.setAdapter(adapter);

        String[] classMediumArray = getResources().getStringArray(R.array.medium);
        adapter = new ArrayAdapter<>(context, R.layout.country_autocomplete_row, R.id.text_view_name, classMediumArray);
        spinner_medium.setAdapter(adapter);
    }

    private void getLevelData() {
        progressBarHelper.setVisibility(View.VISIBLE);
        // The list is emptied before fetching, so a repeat call does not append duplicates.
        instituteList.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://api.example/catalog/vt21/auth.php?action=institute&auth_key=YOUR_AUTH_KEY", response -> {
            if (!response.isEmpty()) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    JSONArray institutes = jsonObj.getJSONArray("instituteList");

                    for (int i = 0; i < institutes.length(); i++) {

                        JSONObject c = institutes.getJSONObject(i);
                        ItemEmployee item = new ItemEmployee();
                        // optString yields "" for a missing key, so an entry without an id or name
                        // is still added.
                        item.setId(c.optString("id"));
                        item.setName(c.optString("name"));

                        instituteList.add(item);
                    }

                    ArrayAdapter adapter = new ArrayAdapter<>(context, R.layout.country_autocomplete_row, R.id.text_view_name, instituteList);
                    spinner_school.setAdapter(adapter);
                    progressBarHelper.setVisibility(View.GONE);

                } catch (final JSONException e) {
                    e.printStackTrace();

                }
            }
        }, error -> {
            // On failure the helper spinner is hidden here, and showMessage hides the sign-up
            // spinner and shows a toast.
            progressBarHelper.setVisibility(View.GONE);
            showMessage(error);
        });
        setPolicy(stringRequest);
    }

    /**
     * Maps the Volley error type to a message. Network, auth-failure and timeout errors share one
     * message.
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
        // Any other error type leaves message null, and appending "" turns it into the text
        // "null".
        Toast.makeText(context, message + "", Toast.LENGTH_LONG).show();
    }

    /**
     * Sets a 40000 ms timeout with no resend, since retry rethrows, then enqueues the request.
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

    private void hideSoftKeyboard() {
        // Acts only when the focused view is an EditText. AutoCompleteTextView is one, so this
        // covers the dropdown that was just picked from.
        if (requireActivity().getCurrentFocus() != null && requireActivity().getCurrentFocus() instanceof EditText) {
            InputMethodManager inputMethodManager = (InputMethodManager) requireActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(Objects.requireNonNull(requireActivity().getWindow().getCurrentFocus()).getWindowToken(), 0);
        }
    }
}
