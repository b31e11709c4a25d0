/*
 * Loads the user's past exam results from the exam service and lists them, showing an animation
 * when there are none. onCreate reads the stored user id, builds a RecyclerView whose adapter
 * shares itemExamAIList, and queues one POST request that carries that id. The success listener
 * parses the ExamInfo array into ItemExamAI objects, appends them to the shared list and refreshes
 * the adapter. The error listener turns the Volley error type into a toast. A custom retry policy
 * gives the request a 30 second timeout and no retries.
 */
package com.elreno.ebook.boighor.ui.Exam;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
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
import com.elreno.ebook.boighor.Adapter.ExamAdapter.ExamAIAdapter;
import com.elreno.ebook.boighor.Items.ItemExam.ItemExamAI;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.utils.BaseActivity;
import com.elreno.ebook.boighor.utils.OptionsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import maes.tech.intentanim.CustomIntent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class ExamReportActivity extends BaseActivity {

    /**
     * Empty-state animation, made visible only when the parsed list has no entries.
     */
    LottieAnimationView boighor_search_engine;
    List<ItemExamAI> itemExamAIList = new ArrayList<>();
    String user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_report);

        boighor_search_engine = findViewById(R.id.boighor_search_engine);

        // Empty string when no id was stored; it is still sent as the user_id form field.
        user_id = OptionsUtils.getStringPrefs(this, "USER_ID", "");

        findViewById(R.id.back).setOnClickListener(view -> {
            // The transition is applied before finish so the closing screen slides right to left.
            CustomIntent.customType(this, "right-to-left");
            this.finish();
        });

        ProgressBar progressBar = findViewById(R.id.spin_kit);

        RecyclerView recyclerView = findViewById(R.id.ai_recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter holds this same list object, so items added in the response listener appear
        // once notifyDataSetChanged is called.
        final ExamAIAdapter examAIAdapter = new ExamAIAdapter(this, itemExamAIList);
        recyclerView.setAdapter(examAIAdapter);

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://api.example/catalog/vt21/exam.php?auth_key=YOUR_AUTH_KEY&get=examProfile",
                response -> {
                    try {
                        // Volley delivers the body on the main thread, so the list and the views
                        // can be changed here directly. A body that is not a JSON object, or that
                        // lacks ExamInfo, throws into the catch below.
                        JSONArray ExamInfo = new JSONObject(response).getJSONArray("ExamInfo");
                        for (int i = 0; i < ExamInfo.length(); i++) {
                            JSONObject dataobj = ExamInfo.getJSONObject(i);

                            ItemExamAI itemExamAI = new ItemExamAI();

                            // optString returns an empty string for a missing key, so an
                            // incomplete record still produces an item, with blank fields.
                            itemExamAI.setExam_date(dataobj.optString("exam_date"));
                            itemExamAI.setSubject(dataobj.optString("subject"));
                            itemExamAI.setExam_title(dataobj.optString("exam_title"));
                            itemExamAI.setScore(dataobj.optString("score"));
                            itemExamAI.setRightCount(dataobj.optString("rightCount"));
                            itemExamAI.setWrongCount(dataobj.optString("wrongCount"));
                            itemExamAI.setSkipCount(dataobj.optString("skipCount"));

                            itemExamAIList.add(itemExamAI);
                        }
                        examAIAdapter.notifyDataSetChanged();

                        if (itemExamAIList == null || itemExamAIList.isEmpty()) {
                            boighor_search_engine.setVisibility(View.VISIBLE);
                        } else {
                            boighor_search_engine.setVisibility(View.GONE);
                        }

                        // Reached only when parsing succeeded; on the catch path the spinner stays
                        // visible.
                        progressBar.setVisibility(View.GONE);

                    } catch (JSONException e) {
                        // Items parsed before the failing entry stay in the list, but the adapter
                        // is not notified of them.
                        e.printStackTrace();
                    }
                }, error -> {
            progressBar.setVisibility(View.GONE);
            String message = null;

            // Network, auth and timeout failures share the connection message, while server and
            // parse failures each get their own string.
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
        }) {

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("user_id", user_id);
                return hashMap;
            }

        };
        int socketTimeout = 30000;
        RetryPolicy policy = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // Each attempt gets 30000 ms, that is 30 seconds, before it ends in a
                // TimeoutError.
                return socketTimeout;
            }

            @Override
            public int getCurrentRetryCount() {
                return socketTimeout;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                // Rethrowing makes Volley give up after the first failure and pass it to the error
                // listener instead of retrying.
                throw error;
            }
        };
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);
    }

}
