/*
 * Builds each sign-up fragment on demand for a FragmentPagerAdapter with a fixed count of three
 * pages. The behavior flag is handed straight to the superclass.
 */
package com.elreno.ebook.boighor.Adapter.RegistrationAdapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.elreno.ebook.boighor.ui.Login.ReaderFragment;
import com.elreno.ebook.boighor.ui.Login.StudentFragment;
import com.elreno.ebook.boighor.ui.Login.TeacherFragment;

/**
 * The three sign-up pages in the order of RegisterActivity's tabs: student, teacher, reader.
 */
public class RegisterViewPagerAdapter extends FragmentPagerAdapter {

    public RegisterViewPagerAdapter(@NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 or 1 falls through to ReaderFragment; with getCount at 3, that
        // is only position 2. Each call makes a new fragment.
        return position == 0 ? new StudentFragment() : position == 1 ? new TeacherFragment() : new ReaderFragment();
    }

    @Override
    public int getCount() {
        return 3;
    }
}
