/*
 * Shows the writers held in Constants.itemWriterLists in a two-column grid and narrows them as the
 * user types. Each edit calls filter, which always rebuilds from the full shared list and hands
 * the result to the adapter, so deleting characters brings writers back. The "from" extra is
 * passed unchanged to the adapter.
 */
package com.elreno.ebook.boighor.ui.Book;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elreno.ebook.boighor.Adapter.BookAdapter.ItemWriterListAdapter;
import com.elreno.ebook.boighor.Items.ItemBook.ItemWriter;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.utils.BaseActivity;
import com.elreno.ebook.boighor.utils.Constants;

import java.util.ArrayList;

import maes.tech.intentanim.CustomIntent;

public class WriterListActivity extends BaseActivity {
    ItemWriterListAdapter adapter;
    String from;
    ImageButton btn_previous_item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_writer_list);

        from = getIntent().getStringExtra("from");


        RecyclerView recyclerView = findViewById(R.id.writer_recyclerview);
        EditText editText = findViewById(R.id.search_input);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        // The adapter starts with the full shared list, so every writer shows before any typing.
        adapter = new ItemWriterListAdapter(this, Constants.itemWriterLists, from);
        recyclerView.setAdapter(adapter);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        btn_previous_item = findViewById(R.id.btn_previous_item);
        btn_previous_item.setOnClickListener(view -> {
            CustomIntent.customType(WriterListActivity.this, "right-to-left");
            finish();
        });

    }


    /**
     * Does a case-insensitive substring match on the English name: the text "AN" keeps a writer
     * named "Hasan", and empty text keeps every writer because any string contains the empty
     * string.
     */
    private void filter(String text) {
        ArrayList<ItemWriter> filterNames = new ArrayList<>();

        for (ItemWriter item : Constants.itemWriterLists) {
            if (item.getName_en().toLowerCase().contains(text.toLowerCase())) {
                filterNames.add(item);
            }
        }
        adapter.updateList(filterNames);
    }

}
