/*
 * Landing screen for the exam section. It shows the stored profile picture and name, marks its tab
 * in the bottom navigation, and routes its buttons to the olympiad, quiz setup, package and
 * history screens. Preference values are read once in onCreate, before setData uses them.
 */
package com.elreno.ebook.boighor.ui.Exam;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Login.LoginActivity;
import com.elreno.ebook.boighor.ui.Package.PackageActivity;
import com.elreno.ebook.boighor.utils.BaseActivity;
import com.elreno.ebook.boighor.utils.BottomNavigation;
import com.elreno.ebook.boighor.utils.OptionsUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import maes.tech.intentanim.CustomIntent;

public class ExamActivity extends BaseActivity {
    /**
     * Index of this screen's entry in the bottom navigation menu; 3 is the fourth item.
     */
    private static final int ACTIVITY_NUM = 3;

    MaterialButton btn_olympiad;

    MaterialButton btn_quiz;

    MaterialButton btn_history;

    MaterialButton btn_package;
    RoundedImageView exam_profile_image;

    TextView exam_tv_name;

    String image;
    String name;
    String user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam);

        setupBottomNavigationView();

        image = OptionsUtils.getStringPrefs(this, "IMAGE", "");
        name = OptionsUtils.getStringPrefs(this, "NAME", "");
        user_id = OptionsUtils.getStringPrefs(this, "USER_ID", "");

        exam_profile_image = findViewById(R.id.exam_profile_image);
        exam_tv_name = findViewById(R.id.exam_tv_name);

        btn_olympiad = findViewById(R.id.btn_olympiad);
        btn_quiz = findViewById(R.id.btn_quiz);
        btn_history = findViewById(R.id.btn_history);
        btn_package = findViewById(R.id.btn_package);

        btn_package.setOnClickListener(v -> {
            startActivity(new Intent(ExamActivity.this, PackageActivity.class));
            CustomIntent.customType(ExamActivity.this, "left-to-right");
        });
        // Must run after the preference reads and view lookups above, because it uses both.
        setData();

        btn_olympiad.setOnClickListener(view -> {
            startActivity(new Intent(ExamActivity.this, OlympiadActivity.class));
            CustomIntent.customType(ExamActivity.this, "left-to-right");

        });

        btn_quiz.setOnClickListener(v -> {
            startActivity(new Intent(ExamActivity.this, BoighorExamActivity.class));
            CustomIntent.customType(ExamActivity.this, "left-to-right");

        });

        btn_history.setOnClickListener(v -> {
            // History needs a login: with no stored id, the login screen opens and this screen
            // finishes.
            if (user_id.equals("")) {
                startActivity(new Intent(ExamActivity.this, LoginActivity.class));
                CustomIntent.customType(ExamActivity.this, "left-to-right");
                finish();
                return;
            }else {
                startActivity(new Intent(ExamActivity.this, ExamReportActivity.class));
                CustomIntent.customType(ExamActivity.this, "left-to-right");

            }

        });


    }

    private void setData() {

        // An empty stored image path shows the app logo; otherwise Picasso loads the path and
        // shows the user icon while loading.
        if (image.equals("")) {
            exam_profile_image.setImageResource(R.drawable.logo);
        } else {

            Picasso.get()
                    .load(image)
                    .error(R.drawable.ic_user)
                    .placeholder(R.drawable.ic_user)
                    .error(R.drawable.logo)
                    .into(exam_profile_image);
        }
        if (!name.equals("")) {
            // Inserts the stored name through %s after a fixed prefix string; an empty name shows
            // the guest text instead.
            exam_tv_name.setText(String.format("\u09b8\u09cd\u09ac\u09be\u0997\u09a4\u09ae %s",name));
        } else {
            exam_tv_name.setText(R.string.guest);
        }

    }

    private void setupBottomNavigationView() {
        BottomNavigationView bottomNavigationView = findViewById(R.id.bottomNavigationView);
        BottomNavigation.enableNavigation(ExamActivity.this, bottomNavigationView);
        Menu menu = bottomNavigationView.getMenu();
        // Checks this screen's item so the navigation bar highlights the current section.
        MenuItem menuItem = menu.getItem(ACTIVITY_NUM);
        menuItem.setChecked(true);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Passing 0, 0 removes the pending transition animation when this screen is left.
        overridePendingTransition(0, 0);
    }
}
