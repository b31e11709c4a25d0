/*
 * Shows the signed-in user's profile. Stored preferences supply the user id and FROM value, which
 * are posted to the profile endpoint. The reply fills the name, balance, bonus points, expiry
 * date, user type and three counts, and loads one image URL into four image views. The scroll view
 * is revealed only after all of this succeeds. Buttons open image upload, the exam report, or
 * CommonActivity with a "name" extra of "purchased" or "borrow". Before either CommonActivity
 * start, the shared static Constants.from is set to "main". Volley errors are turned into toasts
 * by showMessage.
 */
package com.elreno.ebook.boighor.ui.Profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.ScrollView;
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
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Book.CommonActivity;
import com.elreno.ebook.boighor.ui.Exam.ExamReportActivity;
import com.elreno.ebook.boighor.utils.BaseActivity;
import com.elreno.ebook.boighor.utils.Constants;
import com.elreno.ebook.boighor.utils.OptionsUtils;
import com.github.ybq.android.spinkit.style.Wave;
import com.google.android.material.button.MaterialButton;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import maes.tech.intentanim.CustomIntent;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends BaseActivity {

    RoundedImageView p_image,
            p_1, p2, p3,
            p_take_image;

    TextView p_name,
            p_type,
            tv_balance,
            tv_bonus,
            tv_expire,
            tv_exam_count,
            tv_buy_book,
            tv_borrow_bok;
    MaterialButton btn_exam_report, btn_buy_book, btn_library_book;

    ProgressBar progressBar;
    RequestQueue requestQueue;
    /**
     * Both are read from preferences in initView, default to an empty string when missing, and are
     * sent as user_id and key_type.
     */
    String user_id, from;
    ImageButton btn_back;
    /**
     * Set visible only in the success path of getData.
     */
    ScrollView main_layout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // initView must run first because getData uses requestQueue, progressBar, user_id and
        // from, which initView sets.
        initView();
        getData();

        btn_back.setOnClickListener(v -> {
            CustomIntent.customType(this, "right-to-left");
            finish();
        });

        p_take_image.setOnClickListener(v -> {
            startActivity(new Intent(this, UploadImageActivity.class));
            CustomIntent.customType(this, "left-to-right");

        });

        btn_exam_report.setOnClickListener(v -> {
            startActivity(new Intent(this, ExamReportActivity.class));
            CustomIntent.customType(this, "left-to-right");
        });

        btn_buy_book.setOnClickListener(v -> {
            Intent intent = new Intent(this, CommonActivity.class);
            intent.putExtra("name", "purchased");
            // The static Constants.from is set before the start so that CommonActivity can read
            // it; only the "name" extra differs between this button and the borrow button.
            Constants.from = "main";
            startActivity(intent);
            CustomIntent.customType(this, "left-to-right");
        });

        btn_library_book.setOnClickListener(v -> {
            Intent intent = new Intent(this, CommonActivity.class);
            intent.putExtra("name", "borrow");
            Constants.from = "main";
            startActivity(intent);
            CustomIntent.customType(this, "left-to-right");
        });

    }

    /**
     * Sends one POST with user_id and key_type. The response listener parses the JSON and fills
     * the views, and failures go to showMessage.
     */
    private void getData() {
        progressBar.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://api.example/catalog/vt21/auth.php?action=profileinfo&auth_key=YOUR_AUTH_KEY",
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Profile fields are read from the nested profileInfo object, while
                        // attended_exam and the two book counts are read from the top-level
                        // object.
                        JSONObject profileObject = jsonObject.getJSONObject("profileInfo");

                        // The same image URL is loaded into four views; the logo is shown while it
                        // loads and again if loading fails.
                        Picasso.get().load(profileObject.getString("image")).error(R.drawable.logo).placeholder(R.drawable.logo).into(p_image);
                        Picasso.get().load(profileObject.getString("image")).error(R.drawable.logo).placeholder(R.drawable.logo).into(p_1);
                        Picasso.get().load(profileObject.getString("image")).error(R.drawable.logo).placeholder(R.drawable.logo).into(p2);
                        Picasso.get().load(profileObject.getString("image")).error(R.drawable.logo).placeholder(R.drawable.logo).into(p3);

                        String name = profileObject.getString("fullname");
                        p_name.setText(name);

                        String balance = profileObject.getString("money");
                        tv_balance.setText(balance);

                        String bonus = profileObject.getString("bonous_point");
                        tv_bonus.setText(bonus);

                        String end_date = profileObject.getString("expire_date");
                        tv_expire.setText(end_date);

                        String p_type_msg = profileObject.getString("user_type");
                        // Example: a user_type of "student" is displayed as "You are using Boighor
                        // as student".
                        p_type.setText(String.format("You are using Boighor as %s", p_type_msg));

                        String examcount = jsonObject.getString("attended_exam");
                        tv_exam_count.setText(examcount);

                        String buy_book_count = jsonObject.getString("purchased_book_count");
                        tv_buy_book.setText(buy_book_count);

                        String borrow_bok_count = jsonObject.getString("borrow_book_count");
                        tv_borrow_bok.setText(borrow_bok_count);

                        // This point is reached only if every getString above found its key. A
                        // missing key throws JSONException, which is printed, and then the spinner
                        // stays visible and the layout stays hidden.
                        progressBar.setVisibility(View.GONE);
                        main_layout.setVisibility(View.VISIBLE);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }, this::showMessage) {
            @Override
            protected Map<String, String> getParams() {
                final Map<String, String> body = new HashMap<>();
                body.put("user_id", user_id);
                body.put("key_type", from);
                return body;
            }
        };
        // setPolicy also adds the request to the queue, so the request is sent from here.
        setPolicy(stringRequest);
    }

    private void initView() {
        // The queue is created before anything in getData needs it.
        requestQueue = Volley.newRequestQueue(this);

        main_layout = findViewById(R.id.main_layout);

        p_image = findViewById(R.id.p_image);
        progressBar = findViewById(R.id.spin_kit);
        Wave wave = new Wave();
        progressBar.setIndeterminateDrawable(wave);

        // Stored under the keys USER_ID and FROM; an absent key yields an empty string rather than
        // null.
        user_id = OptionsUtils.getStringPrefs(this, "USER_ID", "");
        from = OptionsUtils.getStringPrefs(this, "FROM", "");

        p_take_image = findViewById(R.id.p_take_image);

        p_name = findViewById(R.id.p_name);
        p_type = findViewById(R.id.p_type);
        tv_balance = findViewById(R.id.tv_balance);
        tv_bonus = findViewById(R.id.tv_bonus);
        tv_expire = findViewById(R.id.tv_expire);

        p_1 = findViewById(R.id.p_1);
        p2 = findViewById(R.id.p2);
        p3 = findViewById(R.id.p3);

        tv_exam_count = findViewById(R.id.tv_exam_count);
        btn_exam_report = findViewById(R.id.btn_exam_report);

        tv_buy_book = findViewById(R.id.tv_buy_book);
        btn_buy_book = findViewById(R.id.btn_buy_book);


        tv_borrow_bok = findViewById(R.id.tv_borrow_bok);
        btn_library_book = findViewById(R.id.btn_library_book);

        btn_back = findViewById(R.id.btn_back);
    }

    /**
     * Picks a string resource by Volley error class. NoConnectionError is a NetworkError, so it
     * takes the first branch, and network, auth and timeout errors share one message. Any other
     * VolleyError leaves msg null, and the concatenation then shows the text "null".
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
        Toast.makeText(this, msg + "", Toast.LENGTH_LONG).show();
    }

    /**
     * Allows each attempt 40 seconds. retry rethrows, so a failure is delivered at once with no
     * second attempt. Adding the request to requestQueue at the end is what sends it.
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


}
