/*
 * Opens the file at the intent's data path with the renderer, picks a title, shows the audio
 * control when the renderer's shared audio flag is set, and lists one label per page.
 */
package com.elreno.ebook.boighor.ui.Book;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdf.fitz.Document;
import com.artifex.mupdf.viewer.Constant;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.utils.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The reader: opens the PDF handed as the intent's data (ACTION_VIEW) through the renderer and
 * shows its pages under the book's name ("bookName"; "" and BOOKID "-1" for a sample).
 */
public class DocumentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document);
        String path = getIntent().getData().getPath();
        Document document;
        try {
            // An unreadable file throws, so the screen shows a toast and closes; the return stops
            // onCreate, because finish alone does not.
            document = Document.openDocument(path);
        } catch (RuntimeException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.screen_open_failed, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        String name = getIntent().getStringExtra("bookName");
        // The sample check comes first, so an id of "-1" shows the sample label even when a name
        // was passed; an empty name falls back to the document's title, then to the file name.
        if ("-1".equals(getIntent().getStringExtra("BOOKID"))) {
            name = getString(R.string.screen_sample);
        } else if (name == null || name.isEmpty()) {
            name = document.getTitle() != null ? document.getTitle() : new File(path).getName();
        }
        ((TextView) findViewById(R.id.doc_title)).setText(name);
        findViewById(R.id.doc_audio).setVisibility(Constant.audio ? View.VISIBLE : View.GONE);

        int count = document.countPages();
        List<String> pages = new ArrayList<>();
        // Labels run from 1 to count: a 3-page file gives three labels, for pages 1, 2 and 3 of 3.
        for (int i = 1; i <= count; i++) {
            pages.add(getString(R.string.screen_page, i, count));
        }
        ((ListView) findViewById(R.id.doc_pages)).setAdapter(new ArrayAdapter<>(this, R.layout.item_document_page, pages));
    }
}
