package com.elreno.ebook.boighor.ui.Setting;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Home.HomeActivity;
import com.elreno.ebook.boighor.utils.BaseActivity;
import com.elreno.ebook.boighor.utils.OptionsUtils;

import maes.tech.intentanim.CustomIntent;

/**
 * The choice a person may change: the gender of Home's picture (GENDER, "male"/"female"), each
 * button's tag its value. A change is saved and Home is started afresh, so it takes effect there.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.back).setOnClickListener(v -> {
            CustomIntent.customType(this, "right-to-left");
            finish();
        });
        RadioGroup gender = findViewById(R.id.gender);
        RadioButton current = gender.findViewWithTag(OptionsUtils.getStringPrefs(this, "GENDER", ""));
        if (current != null) current.setChecked(true);
        gender.setOnCheckedChangeListener((g, checkedId) -> {
            OptionsUtils.savePrefs(this, "GENDER", (String) g.findViewById(checkedId).getTag());
            // a chosen gender also ends Home's first-start gender question
            OptionsUtils.savePrefs(this, "KEY_HOME_FIRST", false);
            startActivity(new Intent(this, HomeActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        });
    }
}
