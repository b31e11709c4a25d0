/*
 * Lets a logged-in user choose an institute, level, medium and subject for an olympiad test, then
 * starts OlympiadTestActivity with those choices as string extras. Levels and institutes come from
 * the exam service in a chain: getLevelData queues the level request, and only its success starts
 * getInstituteData, so the institute list fills after the level list. Medium and subject come from
 * string-array resources set by setSpinnerData. Each dropdown's click listener stores its choice
 * in a field, and the start button checks all four fields before launching. onStart sends users
 * who have no stored id to the login screen.
 */
package com.elreno.ebook.boighor.ui.Exam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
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
import com.elreno.ebook.boighor.Items.ItemBook.ItemEmployee;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Login.LoginActivity;
import com.elreno.ebook.boighor.utils.BaseActivity;
import com.elreno.ebook.boighor.utils.OptionsUtils;
import com.github.ybq.android.spinkit.style.Wave;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import maes.tech.intentanim.CustomIntent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class OlympiadActivity extends BaseActivity {

    AutoCompleteTextView spinner_medium, spinner_institute, spinner_level, spinner_subject;
    /**
     * Each choice starts empty, and the start button treats an empty value as not chosen.
     */
    String medium = "", institute = "", level = "", subject = "", user_id;
    RequestQueue requestQueue;
    /**
     * Both lists are cleared before their request runs and then serve as the data behind their
     * dropdown adapters.
     */
    List<ItemEmployee> levelList = new ArrayList<>();
    List<ItemEmployee> instituteList = new ArrayList<>();
    ProgressBar progressBar;
    MaterialButton btn_start;
    ImageButton back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_olympiad);

        initView();

        getLevelData();

        setSpinnerData();

        spinner_institute.setOnItemClickListener((parent, view, position, id) -> {
            ItemEmployee employee = (ItemEmployee) parent.getItemAtPosition(position);
            // Institute and level are sent as the server's id, not as the shown text, so the
            // clicked adapter item is read back as an ItemEmployee.
            institute = employee.getId();
            hideSoftKeyboard();
        });

        spinner_level.setOnItemClickListener((parent, view, position, id) -> {
            ItemEmployee employee = (ItemEmployee) parent.getItemAtPosition(position);
            level = employee.getId();
            hideSoftKeyboard();
        });

        spinner_medium.setOnItemClickListener((parent, view, position, id) -> {
            // Medium is the 1-based position in the medium array: the first entry gives "1" and
            // the third gives "3".
            medium = String.valueOf(position + 1);
            hideSoftKeyboard();
        });

        spinner_subject.setOnItemClickListener((parent, view, position, id) -> {
            // Subject is sent as the displayed text of the chosen topic entry.
            subject = spinner_subject.getText().toString();
            hideSoftKeyboard();
        });

        back.setOnClickListener(view -> {
            CustomIntent.customType(this, "right-to-left");
            OlympiadActivity.this.finish();
        });

        btn_start.setOnClickListener(view -> {

            Log.d("institute", institute);
            Log.d("level", level);
            Log.d("medium", medium);
            Log.d("subject", subject);

            // The checks run in the order institute, level, medium, subject, and only the first
            // missing choice is reported.
            if (TextUtils.isEmpty(institute)) {
                Toast.makeText(this, R.string.select_institute, Toast.LENGTH_LONG).show();
                return;
            }

            if (TextUtils.isEmpty(level)) {
                Toast.makeText(this, R.string.select_level, Toast.LENGTH_LONG).show();
                return;
            }

            if (TextUtils.isEmpty(medium)) {
                Toast.makeText(this, R.string.select_medium, Toast.LENGTH_LONG).show();
                return;
            }

            if (TextUtils.isEmpty(subject)) {
                Toast.makeText(this, R.string.select_subject, Toast.LENGTH_LONG).show();
                return;
            }

            Intent exam_activity = new Intent(OlympiadActivity.this, OlympiadTestActivity.class);
            exam_activity.putExtra("medium", medium);
            exam_activity.putExtra("level", level);
            exam_activity.putExtra("institute", institute);
            exam_activity.putExtra("subject", subject);
            startActivity(exam_activity);
            // Only the visible text is cleared; the four fields keep their values, so pressing
            // start again without new picks reuses them.
            spinner_institute.setText("");
            spinner_medium.setText("");
            spinner_level.setText("");
            spinner_subject.setText("");
            CustomIntent.customType(this, "left-to-right");

        });
    }

    private void setSpinnerData() {
        String[] mediumList = getResources().getStringArray(R.array.medium);
        // Both dropdowns use the same row layout, with the text placed in text_view_name.
        ArrayAdapter<String> mediumAdapter = new ArrayAdapter<>(this, R.layout.country_autocomplete_row, R.id.text_view_name, mediumList);
        spinner_medium.setAdapter(mediumAdapter);

        String[] subject_list = getResources().getStringArray(R.array.topic);
        ArrayAdapter<String> subAdapter = new ArrayAdapter<>(this, R.layout.country_autocomplete_row, R.id.text_view_name, subject_list);
        spinner_subject.setAdapter(subAdapter);

    }

    private void getLevelData() {
        // The spinner stays visible through both chained requests and is hidden when the
        // institutes load or when an error is shown.
        progressBar.setVisibility(View.VISIBLE);
        levelList.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                "https://api.example/catalog/vt21/exam.php?auth_key=YOUR_AUTH_KEY&get=quizlevel", response -> {
            // An empty body returns early, so neither the level adapter nor the institute request
            // is set up.
            if (response.isEmpty()) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray data_attr = jsonObject.getJSONArray("quizLevel");
                for (int i = 0; i < data_attr.length(); i++) {
                    JSONObject dataobj = data_attr.getJSONObject(i);
                    ItemEmployee itemEmployee = new ItemEmployee();
                    itemEmployee.setId(dataobj.optString("id"));
                    itemEmployee.setName(dataobj.optString("lavelName"));
                    levelList.add(itemEmployee);
                }

                // ArrayAdapter renders each item with its toString, so that result is what the
                // level dropdown shows.
                ArrayAdapter<ItemEmployee> adapter = new ArrayAdapter<>(this, R.layout.country_autocomplete_row, R.id.text_view_name, levelList);
                spinner_level.setAdapter(adapter);

                // Started here so the institute request is sent only after the levels have parsed;
                // if the level request fails, no institute request is made.
                getInstituteData();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> showMessage(error));
        setPolicy(stringRequest);
    }

    private void getInstituteData() {
        instituteList.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                "https://api.example/catalog/vt21/exam.php?auth_key=YOUR_AUTH_KEY&get=quizinstitute",
                response -> {
                    if (response.isEmpty()) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray data_attr = jsonObject.getJSONArray("quizInstitute");
                        for (int i = 0; i < data_attr.length(); i++) {
                            JSONObject dataobj = data_attr.getJSONObject(i);
                            ItemEmployee itemEmployee = new ItemEmployee();
                            itemEmployee.setId(dataobj.optString("id"));
                            itemEmployee.setName(dataobj.optString("name"));
                            instituteList.add(itemEmployee);
                        }

                        ArrayAdapter<ItemEmployee> adapter = new ArrayAdapter<>(this, R.layout.country_autocomplete_row, R.id.text_view_name, instituteList);
                        spinner_institute.setAdapter(adapter);
                        // Hides the spinner that getLevelData showed, which ends the loading state
                        // for both lists.
                        progressBar.setVisibility(View.GONE);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> showMessage(error));
        setPolicy(stringRequest);
    }

    private void initView() {
        back = findViewById(R.id.back);
        progressBar = findViewById(R.id.spin_kit);

        Wave wave = new Wave();
        progressBar.setIndeterminateDrawable(wave);
        // Created before getLevelData runs, because setPolicy adds every request to this queue.
        requestQueue = Volley.newRequestQueue(OlympiadActivity.this);

        spinner_institute = findViewById(R.id.spinner_institute);
        spinner_level = findViewById(R.id.spinner_level);
        spinner_medium = findViewById(R.id.spinner_medium);
        spinner_subject = findViewById(R.id.spinner_subject);

        btn_start = findViewById(R.id.btn_start);

        // Read here so that onStart, which runs after onCreate, can test it.
        user_id = OptionsUtils.getStringPrefs(this, "USER_ID", "");
    }

    private void showMessage(VolleyError v) {
        // Either chained request ending in an error stops the sequence, so the spinner is hidden
        // here.
        progressBar.setVisibility(View.GONE);
        String message = null;
        // Network, auth and timeout errors share the connection text, while server and parse
        // errors have their own strings.
        if (v instanceof NetworkError) {
            message = getString(R.string.interneter_sathe_songjog_hote_pari_nai);

        } else if (v instanceof ServerError) {
            message = getString(R.string.server_not_found);

        } else if (v instanceof AuthFailureError) {
            message = getString(R.string.interneter_sathe_songjog_hote_pari_nai);

        } else if (v instanceof ParseError) {
            message = getString(R.string.arse_error);

        } else if (v instanceof TimeoutError) {
            message = getString(R.string.interneter_sathe_songjog_hote_pari_nai);
        }
        Toast.makeText(OlympiadActivity.this, "" + message, Toast.LENGTH_LONG).show();
    }

    /**
     * Every request in this activity is enqueued here, with a 40 second timeout per attempt.
     */
    private void setPolicy(StringRequest stringRequest) {
        int socketTimeout = 40000;
        RetryPolicy policy = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return socketTimeout;
            }

            @Override
            public int getCurrentRetryCount() {
                return socketTimeout;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                // Throwing the error ends the request after one try, so the error listener runs on
                // the first failure.
                throw error;
            }
        };
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);
    }

    private void hideSoftKeyboard() {

        // Acts only when an EditText holds focus; AutoCompleteTextView is an EditText, so the
        // dropdowns qualify.
        if (this.getCurrentFocus() != null && this.getCurrentFocus() instanceof EditText) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(Objects.requireNonNull(this.getWindow().getCurrentFocus()).getWindowToken(), 0);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs after onCreate, so the level request is already queued when a user without
        // a stored id is sent to login and this screen is finished.
        if (user_id.equals("")) {
            Toast.makeText(this, R.string.login_first, Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, LoginActivity.class));
            CustomIntent.customType(this, "left-to-right");
            finish();
        }
    }

}
