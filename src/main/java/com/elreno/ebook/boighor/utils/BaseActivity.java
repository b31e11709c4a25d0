package com.elreno.ebook.boighor.utils;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common superclass of the app's screens. context is the screen itself, for subclasses that
 * read it.
 */
public class BaseActivity extends AppCompatActivity {
    protected Context context = this;
}
