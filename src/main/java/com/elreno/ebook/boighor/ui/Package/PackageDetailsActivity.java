/*
 * Builds the package screen from the intent's price extra and the shared Constants.PACKAGE_ID. It
 * shows the price label, a pager with Balance and Books tabs, and a buy button. The buy button
 * passes the user id and package id, with the price, to BuyActivity.payThenPost. finish is its
 * callback, so the screen closes when that flow calls back.
 */
package com.elreno.ebook.boighor.ui.Package;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Book.BuyActivity;
import com.elreno.ebook.boighor.ui.Events.Adapter.FragmentsTabAdapter;
import com.elreno.ebook.boighor.utils.BaseActivity;
import com.elreno.ebook.boighor.utils.Constants;
import com.elreno.ebook.boighor.utils.OptionsUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.Map;

import maes.tech.intentanim.CustomIntent;

/**
 * The package Constants.PACKAGE_ID: its balance and books (two tabs), its price and a buy button;
 * only a paid answer gives the account the package.
 */
public class PackageDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_details);
        // The same string is shown and sent to the payment call. If the extra is missing, the
        // label reads "৳ null".
        String price = getIntent().getStringExtra("price");
        ((TextView) findViewById(R.id.package_price)).setText(String.format("৳ %s", price));

        // With this behavior only the visible tab's fragment is resumed; the other tab's fragment
        // is held at STARTED.
        FragmentsTabAdapter adapter = new FragmentsTabAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // The tabs follow the order of the addFragment calls: Balance first, Books second.
        adapter.addFragment(new BalanceFragment(), getString(R.string.screen_tab_balance));
        adapter.addFragment(new BookFragment(), getString(R.string.screen_tab_books));
        ViewPager viewPager = findViewById(R.id.package_pager);
        viewPager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.package_tabs)).setupWithViewPager(viewPager);

        findViewById(R.id.back).setOnClickListener(view -> {
            // The transition is set before finish so that it applies to this closing screen.
            CustomIntent.customType(this, "right-to-left");
            finish();
        });
        findViewById(R.id.btn_buy_package).setOnClickListener(view -> {
            Map<String, String> params = new HashMap<>();
            // A device with no signed-in user sends the stored default, an empty user_id.
            params.put("user_id", OptionsUtils.getStringPrefs(this, "USER_ID", ""));
            params.put("package_id", Constants.PACKAGE_ID);
            BuyActivity.payThenPost(this, "package " + Constants.PACKAGE_ID, price,
                    "https://api-host.example/catalog/vt21/ownership.php?action=buyPackage&auth_key=YOUR_AUTH_KEY", params, this::finish);
        });
    }
}
