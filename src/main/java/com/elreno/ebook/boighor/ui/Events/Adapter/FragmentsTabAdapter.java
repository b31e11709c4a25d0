/*
 * Holds the pages of a FragmentPagerAdapter in two parallel lists, so the page at each position
 * and its tab title come from the same index. Pages show in the order addFragment was called.
 */
package com.elreno.ebook.boighor.ui.Events.Adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The weekday pages of a routine, with their titles for the TabLayout.
 */
public class FragmentsTabAdapter extends FragmentPagerAdapter {

    /**
     * Index i of fragments and index i of titles describe the same page; only addFragment writes
     * to them, and it always adds to both together.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public FragmentsTabAdapter(@NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    /**
     * Call before the adapter is attached to its pager, so that getCount already includes this
     * page.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // A position outside 0 to getCount() - 1 makes List.get throw IndexOutOfBoundsException.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title for a position is whatever string was passed with that page in addFragment.
        return titles.get(position);
    }
}
