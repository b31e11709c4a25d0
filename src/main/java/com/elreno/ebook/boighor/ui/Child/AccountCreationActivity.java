/*
 * Validates the name, then posts it with the parent's saved user id and the chosen class and
 * medium. A "100" answer carries the new child record, which is copied field by field into an
 * ItemChild and inserted on the io thread; the screen closes only after that insert succeeds. A
 * network error, a different status_code or a failed insert leaves the screen open with a toast.
 */
package com.elreno.ebook.boighor.ui.Child;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.elreno.ebook.boighor.Database.AppDatabase;
import com.elreno.ebook.boighor.Database.ChildAccount.ItemChild;
import com.elreno.ebook.boighor.Database.ChildAccount.LocalChildDataSource;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.utils.BaseActivity;
import com.elreno.ebook.boighor.utils.OptionsUtils;
import com.github.ybq.android.spinkit.style.Wave;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import maes.tech.intentanim.CustomIntent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates a student account under the signed-in parent (name, class, medium) and stores it in the
 * child table, where the account switchers list it.
 */
public class AccountCreationActivity extends BaseActivity {

    /**
     * Holds the insert subscription so onDestroy can drop it, and its callback cannot then run on
     * a destroyed screen.
     */
    CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_creation);
        EditText et_name = findViewById(R.id.et_name);
        Spinner spinner_class = findViewById(R.id.spinner_class);
        // Spinner positions are sent later as 1-based ids, so the order of the classEduId and
        // medium entries must match the server's numbering.
        spinner_class.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                getResources().getStringArray(R.array.classEduId)));
        Spinner spinner_medium = findViewById(R.id.spinner_medium);
        spinner_medium.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                getResources().getStringArray(R.array.medium)));
        ProgressBar progressBar = findViewById(R.id.spin_kit);
        progressBar.setIndeterminateDrawable(new Wave());
        findViewById(R.id.back).setOnClickListener(v -> {
            CustomIntent.customType(this, "right-to-left");
            finish();
        });

        findViewById(R.id.btn_create).setOnClickListener(v -> {
            String name = et_name.getText().toString().trim();
            // The text is trimmed before the check, so a name of only spaces counts as empty and
            // nothing is sent.
            if (TextUtils.isEmpty(name)) {
                et_name.setError(getString(R.string.write_name));
                return;
            }
            // Both the response and the error listener hide the progress bar before anything else,
            // so it clears even when parsing fails.
            progressBar.setVisibility(View.VISIBLE);
            StringRequest request = new StringRequest(Request.Method.POST,
                    "https://api.example/catalog/vt21/auth.php?auth_key=YOUR_AUTH_KEY&action=childSignup", response -> {
                progressBar.setVisibility(View.GONE);
                try {
                    JSONObject object = new JSONObject(response);
                    if (!object.getString("status_code").equals("100")) {
                        Toast.makeText(this, R.string.kichu_vull_hoyeche, Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Each field is read with getString, so a missing key throws JSONException,
                    // which is only logged: no toast appears and the screen stays open.
                    JSONObject child = object.getJSONObject("child");
                    ItemChild itemChild = new ItemChild();
                    itemChild.setUser_id(child.getString("id"));
                    itemChild.setName(child.getString("name"));
                    itemChild.setImage(child.getString("image"));
                    itemChild.setAccount_type(child.getString("user_type"));
                    itemChild.setApproved(child.getString("approved"));
                    itemChild.setAccount(child.getString("account"));
                    itemChild.setFrom(child.getString("type"));
                    // The row is stored locally only after the server has created it, so the local
                    // child table uses the server's ids.
                    compositeDisposable.add(new LocalChildDataSource(AppDatabase.getInstance(this).childDao())
                            .insert(itemChild)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(() -> {
                                Toast.makeText(this, R.string.more_account_created, Toast.LENGTH_LONG).show();
                                finish();
                            }, throwable -> Toast.makeText(this, "ERROR " + throwable.getMessage(), Toast.LENGTH_LONG).show()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(this, R.string.interneter_sathe_songjog_hote_pari_nai, Toast.LENGTH_LONG).show();
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // The parent id comes from preferences; when none is saved, an empty id is
                    // sent.
                    params.put("parent_id", OptionsUtils.getStringPrefs(AccountCreationActivity.this, "USER_ID", ""));
                    params.put("fullname", name);
                    params.put("user_type", "student");
                    // Position plus one: the first class entry is sent as "1" and the third as
                    // "3".
                    params.put("classedu_id", String.valueOf(spinner_class.getSelectedItemPosition() + 1));
                    params.put("class_medium", String.valueOf(spinner_medium.getSelectedItemPosition() + 1));
                    return params;
                }
            };
            Volley.newRequestQueue(this).add(request);
        });
    }

    @Override
    protected void onDestroy() {
        // clear disposes the pending insert, so its toast and finish are skipped once the screen
        // is gone.
        compositeDisposable.clear();
        super.onDestroy();
    }
}
