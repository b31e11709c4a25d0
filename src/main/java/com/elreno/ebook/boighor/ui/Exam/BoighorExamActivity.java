/*
 * Drives a cascading exam-setup form. Country, medium and class come from resource arrays;
 * subjects and, optionally, chapters are then fetched with Volley POSTs; the start button forwards
 * every choice to BoighorTestActivity. Each selection listener clears all fields and lists below
 * it in the cascade and hides the later controls, so the stored values always describe one chain
 * of choices. onCreate must call initView before setSpinner and checkBalance, because both use the
 * views and the request queue it assigns. checkBalance fills expair, money and pack from the
 * server, and the start handler reads them to choose between a dialog leading to PackageActivity
 * and launching the test.
 */
package com.elreno.ebook.boighor.ui.Exam;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.elreno.ebook.boighor.Adapter.ExamAdapter.MultiSelectAdapter;
import dev.shreyaspatil.MaterialDialog.MaterialDialog;
import com.elreno.ebook.boighor.Items.ItemExam.ItemChapter;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Login.LoginActivity;
import com.elreno.ebook.boighor.ui.Package.PackageActivity;
import com.elreno.ebook.boighor.utils.BaseActivity;
import com.elreno.ebook.boighor.utils.Common;
import com.elreno.ebook.boighor.utils.OptionsUtils;
import com.github.ybq.android.spinkit.style.Wave;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import maes.tech.intentanim.CustomIntent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoighorExamActivity extends BaseActivity {
    AppCompatRadioButton btn_random;

    AppCompatRadioButton btn_select_chapter;

    String subject = "";
    /**
     * Either "Whole Book" or "Chapter Wise", set by the radio group listener; the start handler
     * compares against these exact strings.
     */
    String examType = "Whole Book";
    /**
     * Generated once in initView and sent with every test launched from this screen instance.
     */
    String randomId = "";

    /**
     * country keeps the displayed text, while medium and classId keep 1-based list positions as
     * strings.
     */
    String country = "";
    String medium = "";
    String classId = "";

    AutoCompleteTextView spinner_country;

    TextInputLayout l_medium;

    AutoCompleteTextView spinner_medium;

    TextInputLayout l_class;

    AutoCompleteTextView spinner_class;

    Button btn_get_subject;


    TextInputLayout l_subject;

    AutoCompleteTextView spinner_subject;


    RadioGroup radioGroup;

    RecyclerView recycler_chapter;

    /**
     * Built over itemChapterList and holds the user's ticked chapters in getSelected(), which the
     * start handler reads.
     */
    MultiSelectAdapter adapter;
    RequestQueue requestQueue;
    ProgressBar progressBar;
    Button btn_start;
    ImageButton back;

    String user_id;
    /**
     * expair and money are "yes"/"no" style flags from the checkBalance response and stay unset
     * until that response is parsed.
     */
    String expair;
    String money;
    String phone;
    String pack;

    /**
     * Backing list for the subject dropdown, refilled by each subject request.
     */
    List<String> subjectList = new ArrayList<>();
    ArrayList<ItemChapter> itemChapterList = new ArrayList<>();
    /**
     * Names of the ticked chapters, rebuilt from the adapter when start is pressed.
     */
    ArrayList<String> selectedChapter = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boighor_exam);

        itemChapterList.clear();
        subjectList.clear();
        selectedChapter.clear();

        initView();
        setSpinner();
        checkBalance();

        // Runs before the check listener is attached below, so resetting the group here starts no
        // chapter loading.
        radioGroup.clearCheck();
        btn_random.setChecked(false);
        btn_select_chapter.setChecked(false);


        spinner_country.setOnItemClickListener(((parent, view1, position, id) -> {

            // Picking a country reveals only the medium field and wipes every later choice, so a
            // stale medium, class or subject can never pair with a new country.
            country = spinner_country.getText().toString();
            l_medium.setVisibility(View.VISIBLE);
            l_class.setVisibility(View.GONE);
            btn_get_subject.setVisibility(View.GONE);
            l_subject.setVisibility(View.GONE);
            radioGroup.setVisibility(View.GONE);
            recycler_chapter.setVisibility(View.GONE);

            medium = "";
            classId = "";
            subject = "";
            spinner_medium.setText("");
            spinner_class.setText("");
            spinner_subject.setText("");
            subjectList.clear();
            itemChapterList.clear();
            selectedChapter.clear();
            radioGroup.clearCheck();
            hideSoftKeyboard();

        }));

        spinner_medium.setOnItemClickListener(((parent, view, position, id) -> {
            l_class.setVisibility(View.VISIBLE);
            btn_get_subject.setVisibility(View.GONE);
            l_subject.setVisibility(View.GONE);
            radioGroup.setVisibility(View.GONE);
            recycler_chapter.setVisibility(View.GONE);

            // Stores the 1-based position rather than the text, e.g. picking the third medium
            // gives "3"; the medium array's order therefore defines the ids sent to the server.
            medium = String.valueOf(position + 1);
            classId = "";
            subject = "";
            spinner_class.setText("");
            spinner_subject.setText("");
            subjectList.clear();
            itemChapterList.clear();
            radioGroup.clearCheck();
            selectedChapter.clear();
            hideSoftKeyboard();

        }));

        spinner_class.setOnItemClickListener(((parent, view, position, id) -> {
            btn_get_subject.setVisibility(View.VISIBLE);
            l_subject.setVisibility(View.GONE);
            radioGroup.setVisibility(View.GONE);
            recycler_chapter.setVisibility(View.GONE);

            // Same position mapping as medium: the first class gives "1". The subject button
            // appears only after a class is picked.
            classId = String.valueOf(position + 1);
            subject = "";
            spinner_subject.setText("");
            subjectList.clear();
            itemChapterList.clear();
            radioGroup.clearCheck();
            selectedChapter.clear();
            hideSoftKeyboard();

        }));

        spinner_subject.setOnItemClickListener(((parent, view, position, id) -> {

            // A subject reveals the exam-type choice; the chapter list stays hidden until "Chapter
            // Wise" is picked.
            radioGroup.setVisibility(View.VISIBLE);

            recycler_chapter.setVisibility(View.GONE);

            subject = spinner_subject.getText().toString();
            subjectList.clear();
            itemChapterList.clear();
            radioGroup.clearCheck();
            selectedChapter.clear();
            hideSoftKeyboard();

        }));

        // Switching type resets chapter state in both branches; only the chapter branch starts a
        // network load.
        radioGroup.setOnCheckedChangeListener((group, i) -> {
            if (i == R.id.btn_random) {
                examType = "Whole Book";
                recycler_chapter.setVisibility(View.GONE);
                itemChapterList.clear();
                selectedChapter.clear();
                progressBar.setVisibility(View.GONE);
                // Common.count is reset to 0 in every path that clears chapter selections.
                Common.count = 0;
            }
            if (i == R.id.btn_select_chapter) {
                recycler_chapter.setVisibility(View.VISIBLE);
                examType = "Chapter Wise";

                // loadChapter only queues the request. Volley delivers the response later on the
                // main thread, so the clears below run first and do not undo the list the response
                // fills.
                loadChapter();

                selectedChapter.clear();
                itemChapterList.clear();
                // Drops chapters ticked for an earlier subject, so they cannot leak into the next
                // selection.
                adapter.getSelected().clear();
                adapter.notifyDataSetChanged();
                Common.count = 0;


            }
        });


        // Checks the cascade before posting country, medium and class_id for the subject list.
        btn_get_subject.setOnClickListener(v -> {

            subjectList.clear();

            // The spinner is shown up front, and each failed check hides it again before
            // returning.
            progressBar.setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(country)) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(BoighorExamActivity.this, R.string.select_country, Toast.LENGTH_LONG).show();
                return;
            }

            if (TextUtils.isEmpty(medium)) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(BoighorExamActivity.this, R.string.select_medium, Toast.LENGTH_LONG).show();
                return;
            }

            if (TextUtils.isEmpty(classId)) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(BoighorExamActivity.this, R.string.select_edu, Toast.LENGTH_LONG).show();
                return;
            }

            // Blocks repeat taps while a request is in flight; the success and error paths both
            // make the button clickable again.
            btn_get_subject.setClickable(false);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://exam-api.example/catalog/vt21/exam.php?auth_key=YOUR_AUTH_KEY&get=subject", s -> {

                try {
                    JSONObject object = new JSONObject(s);
                    // Expects an object with a "QuizSubjectlist" array; optString puts "" in the
                    // list for an entry without "SubjectName".
                    JSONArray jsonArray = object.getJSONArray("QuizSubjectlist");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        subjectList.add(jsonObject.optString("SubjectName"));

                    }
                    // A new adapter replaces the subject dropdown, and the subject field is
                    // revealed only once its list is in place.
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.country_autocomplete_row, R.id.text_view_name, subjectList);

                    spinner_subject.setAdapter(adapter);

                    progressBar.setVisibility(View.GONE);
                    l_subject.setVisibility(View.VISIBLE);

                    btn_get_subject.setClickable(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }, error -> {

                showMessage(error);
                btn_get_subject.setClickable(true);


            }) {
                // Volley sends these entries as the form body of the POST.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("country", country);
                    params.put("medium", medium);
                    params.put("class_id", classId);
                    return params;
                }
            };

            setPolicy(stringRequest);


        });


        // Rebuilds selectedChapter from the adapter's current selection on each tap, then
        // validates in cascade order before any subscription check.
        btn_start.setOnClickListener(v -> {
            selectedChapter.clear();

            for (int i = 0; i < adapter.getSelected().size(); i++) {
                selectedChapter.add(adapter.getSelected().get(i).getName());
            }

            if (TextUtils.isEmpty(country)) {
                Toast.makeText(BoighorExamActivity.this, R.string.select_country, Toast.LENGTH_LONG).show();
                return;
            }

            if (TextUtils.isEmpty(medium)) {
                Toast.makeText(BoighorExamActivity.this, R.string.select_medium, Toast.LENGTH_LONG).show();
                return;
            }

            if (TextUtils.isEmpty(classId)) {
                Toast.makeText(BoighorExamActivity.this, R.string.select_edu, Toast.LENGTH_LONG).show();
                return;
            }

            if (TextUtils.isEmpty(subject)) {
                Toast.makeText(BoighorExamActivity.this, R.string.select_subject, Toast.LENGTH_LONG).show();
                return;
            }

            // Chapter-wise exams need at least one ticked chapter.
            if (examType.equals("Chapter Wise") && selectedChapter.size() <= 0) {
                Toast.makeText(BoighorExamActivity.this, R.string.select_chapter, Toast.LENGTH_LONG).show();
                return;
            }

            // Whole-book exams always send an empty chapter list, so the "chapter" extra becomes
            // "[]".
            if (examType.equals("Whole Book")) {
                if (selectedChapter != null) {
                    selectedChapter.clear();
                }
            }

            // Expiry is checked before balance, so only one dialog appears. Accepting either
            // dialog opens PackageActivity and finishes this screen; declining only closes the
            // dialog.
            if (expair.equals("yes")) {
                new MaterialDialog.Builder(this)
                        .setAnimation(R.raw.expire)
                        .setTitle(getString(R.string.sad))
                        .setMessage(getString(R.string.meyad_shesh))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.thik_ase), R.drawable.ic_tick1, (dialogInterface, which) -> {
                            dialogInterface.dismiss();
                            startActivity(new Intent(BoighorExamActivity.this, PackageActivity.class));
                            finish();
                        })
                        .setNegativeButton(getString(R.string.no), R.drawable.ic_close_white_24dp, (dialogInterface, which) -> {
                            dialogInterface.dismiss();
                        })
                        .build()
                        .show();

            } else if (money.equals("no")) {
                new MaterialDialog.Builder(this)
                        .setAnimation(R.raw.money)
                        .setTitle(getString(R.string.sad))
                        .setMessage(getString(R.string.balance_shesh))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.thik_ase), R.drawable.ic_tick1, (dialogInterface, which) -> {
                            dialogInterface.dismiss();
                            startActivity(new Intent(BoighorExamActivity.this, PackageActivity.class));
                            finish();
                        })
                        .setNegativeButton(getString(R.string.no), R.drawable.ic_close_white_24dp, (dialogInterface, which) -> {
                            dialogInterface.dismiss();
                        })
                        .build()
                        .show();


            } else {

                Intent intent = new Intent(BoighorExamActivity.this, BoighorTestActivity.class);
                intent.putExtra("country", country);
                intent.putExtra("medium", medium);
                intent.putExtra("class_id", classId);
                intent.putExtra("book_name", subject);
                // Sent as the list's string form, e.g. two chapters "A" and "B" become "[A, B]",
                // not as an array extra.
                intent.putExtra("chapter", selectedChapter.toString());
                intent.putExtra("examType", examType);
                intent.putExtra("random", randomId);
                intent.putExtra("pack", pack);


                // The form is reset before the test starts, so returning here shows an empty
                // cascade. randomId is not regenerated.
                spinner_country.setText("");
                spinner_medium.setText("");
                spinner_class.setText("");
                spinner_subject.setText("");
                radioGroup.clearCheck();
                btn_random.setChecked(false);
                btn_select_chapter.setChecked(false);
                l_medium.setVisibility(View.GONE);
                l_class.setVisibility(View.GONE);
                btn_get_subject.setVisibility(View.GONE);
                l_subject.setVisibility(View.GONE);
                radioGroup.setVisibility(View.GONE);
                recycler_chapter.setVisibility(View.GONE);
                adapter.getSelected().clear();
                adapter.notifyDataSetChanged();
                Common.count = 0;

                country = "";
                medium = "";
                classId = "";
                subject = "";

                startActivity(intent);

                // Applies the slide animation to the transition just started.
                CustomIntent.customType(BoighorExamActivity.this, "left-to-right");


            }


        });

        back.setOnClickListener(v -> {
            CustomIntent.customType(BoighorExamActivity.this, "right-to-left");
            finish();
        });


    }

    /**
     * Requires a logged-in user, then fetches subscription state for the start handler and warns
     * right away if it has lapsed.
     */
    private void checkBalance() {

        progressBar.setVisibility(View.VISIBLE);

        // An empty stored id means not logged in: the screen sends no request, opens login and
        // finishes.
        if (user_id.equals("")) {
            Toast.makeText(BoighorExamActivity.this, R.string.login_first, Toast.LENGTH_SHORT).show();
            startActivity(new Intent(BoighorExamActivity.this, LoginActivity.class));
            finish();
            progressBar.setVisibility(View.GONE);
            return;

        }

        // The response must carry "expair", "phone", "money" and "package"; getString throws on a
        // missing key, which aborts the remaining assignments and is only logged.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://exam-api.example/catalog/vt21/payment.php?auth_key=YOUR_AUTH_KEY&get=checkquizmoney", s -> {
            try {
                JSONObject object = new JSONObject(s);
                progressBar.setVisibility(View.GONE);
                expair = object.getString("expair");
                phone = object.getString("phone");
                money = object.getString("money");
                pack = object.getString("package");

                // Shows the same dialogs as the start handler, as an early warning on entry; when
                // neither flag applies, nothing is shown.
                if (expair.equals("yes")) {
                    new MaterialDialog.Builder(this)
                            .setAnimation(R.raw.expire)
                            .setTitle(getString(R.string.sad))
                            .setMessage(getString(R.string.meyad_shesh))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.thik_ase), R.drawable.ic_tick1, (dialogInterface, which) -> {
                                dialogInterface.dismiss();
                                startActivity(new Intent(BoighorExamActivity.this, PackageActivity.class));
                                finish();
                            })
                            .setNegativeButton(getString(R.string.no), R.drawable.ic_close_white_24dp, (dialogInterface, which) -> {
                                dialogInterface.dismiss();
                            })
                            .build()
                            .show();

                } else if (money.equals("no")) {
                    new MaterialDialog.Builder(this)
                            .setAnimation(R.raw.money)
                            .setTitle(getString(R.string.sad))
                            .setMessage(getString(R.string.balance_shesh))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.thik_ase), R.drawable.ic_tick1, (dialogInterface, which) -> {
                                dialogInterface.dismiss();
                                startActivity(new Intent(BoighorExamActivity.this, PackageActivity.class));
                                finish();
                            })
                            .setNegativeButton(getString(R.string.no), R.drawable.ic_close_white_24dp, (dialogInterface, which) -> {
                                dialogInterface.dismiss();
                            })
                            .build()
                            .show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }, error -> {

            showMessage(error);
            progressBar.setVisibility(View.GONE);

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", user_id);
                return params;
            }
        };
        setPolicy(stringRequest);

    }


    /**
     * Fills the three static dropdowns from string arrays; because medium and class ids are
     * derived as position + 1, the order of these arrays is significant.
     */
    private void setSpinner() {
        String[] country = getResources().getStringArray(R.array.country_name);
        ArrayAdapter<String> countryAdapter = new ArrayAdapter<>(this, R.layout.country_autocomplete_row, R.id.text_view_name, country);
        spinner_country.setAdapter(countryAdapter);

        String[] medium = getResources().getStringArray(R.array.medium);
        ArrayAdapter<String> mediumAdapter = new ArrayAdapter<>(this, R.layout.country_autocomplete_row, R.id.text_view_name, medium);
        spinner_medium.setAdapter(mediumAdapter);


        String[] classEd = getResources().getStringArray(R.array.classEduId);
        ArrayAdapter<String> classEduAdapter = new ArrayAdapter<>(this, R.layout.country_autocomplete_row, R.id.text_view_name, classEd);
        spinner_class.setAdapter(classEduAdapter);

    }

    /**
     * Requires the whole cascade including subject, then posts it to fetch the chapter list into
     * itemChapterList.
     */
    private void loadChapter() {
        itemChapterList.clear();
        progressBar.setVisibility(View.VISIBLE);

        if (TextUtils.isEmpty(country)) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(BoighorExamActivity.this, R.string.select_country, Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(medium)) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(BoighorExamActivity.this, R.string.select_medium, Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(classId)) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(BoighorExamActivity.this, R.string.select_edu, Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(subject)) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(BoighorExamActivity.this, R.string.select_subject, Toast.LENGTH_LONG).show();
            return;
        }

        // The group is marked disabled while loading, and both the success and error paths
        // re-enable it.
        radioGroup.setEnabled(false);


        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://exam-api.example/catalog/vt21/exam.php?auth_key=YOUR_AUTH_KEY&get=chapter", s -> {


            try {
                JSONObject object = new JSONObject(s);
                // Expects a "ChapterList" array whose entries have "ChapterName" and an integer
                // "count"; getInt throws on a missing or non-numeric count, and the rest of the
                // list is then skipped.
                JSONArray jsonArray = object.getJSONArray("ChapterList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ItemChapter itemChapter = new ItemChapter();
                    itemChapter.setName(jsonObject.optString("ChapterName"));
                    itemChapter.setCount(jsonObject.getInt("count"));

                    itemChapterList.add(itemChapter);


                }
                // Hands the filled list to the adapter for display.
                adapter.setChapter(itemChapterList);

                radioGroup.setEnabled(true);
                progressBar.setVisibility(View.GONE);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            showMessage(error);
            radioGroup.setEnabled(true);

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("country", country);
                params.put("medium", medium);
                params.put("class_id", classId);
                params.put("book_name", subject);
                return params;
            }
        };

        setPolicy(stringRequest);

    }

    /**
     * Binds views, creates the chapter adapter over the shared itemChapterList, and reads the user
     * id and random id used later.
     */
    private void initView() {
        spinner_country = findViewById(R.id.spinner_country);
        l_medium = findViewById(R.id.l_medium);
        l_class = findViewById(R.id.l_class);
        spinner_medium = findViewById(R.id.spinner_medium);
        spinner_class = findViewById(R.id.spinner_class);
        btn_get_subject = findViewById(R.id.btn_get_subject);
        l_subject = findViewById(R.id.l_subject);
        spinner_subject = findViewById(R.id.spinner_subject);
        radioGroup = findViewById(R.id.radioGroup);

        recycler_chapter = findViewById(R.id.recycler_chapter);
        recycler_chapter.setHasFixedSize(true);
        recycler_chapter.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiSelectAdapter(this, itemChapterList);
        recycler_chapter.setAdapter(adapter);
        recycler_chapter.setNestedScrollingEnabled(false);

        // One queue per activity instance; setPolicy adds every request to it.
        requestQueue = Volley.newRequestQueue(this);
        progressBar = findViewById(R.id.spin_kit);
        Wave wave = new Wave();
        progressBar.setIndeterminateDrawable(wave);


        // Defaults to "", which checkBalance treats as not logged in.
        user_id = OptionsUtils.getStringPrefs(this, "USER_ID", "");
        // Takes the first 8 characters of a random UUID string, which are all hex digits from its
        // first group, e.g. "3f9a0c1b".
        randomId = UUID.randomUUID().toString().substring(0, 8);

        btn_start = findViewById(R.id.btn_start);
        back = findViewById(R.id.back);

        btn_random = findViewById(R.id.btn_random);
        btn_select_chapter = findViewById(R.id.btn_select_chapter);


    }

    /**
     * Maps Volley error subclasses to strings; network, auth and timeout failures share one
     * message. Each caller's error path depends on this to hide the spinner.
     */
    private void showMessage(VolleyError error) {
        String message = null;
        progressBar.setVisibility(View.GONE);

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

        Toast.makeText(BoighorExamActivity.this, "" + message, Toast.LENGTH_LONG).show();

    }

    /**
     * Applies a 40000 ms (40 second) timeout. Because retry rethrows, Volley stops after the first
     * failure and calls the error listener.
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

    /**
     * Acts only when the focused view is an EditText, which covers the AutoCompleteTextView
     * dropdowns; otherwise nothing happens.
     */
    private void hideSoftKeyboard() {
        if (this.getCurrentFocus() != null && this.getCurrentFocus() instanceof EditText) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(Objects.requireNonNull(getWindow().getCurrentFocus()).getWindowToken(), 0);
        }
    }
}
