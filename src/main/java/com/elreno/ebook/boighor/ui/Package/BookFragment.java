/*
 * Lists the books included in the package Constants.PACKAGE_ID. onCreateView inflates the layout,
 * binds a PackageBookListAdapter to itemBoighorList and posts one request. Each entry of bookList
 * in the response becomes an ItemBoighor holding only the Bengali name and writer. These are
 * appended to the list before the adapter is notified. The spinner shows while waiting, an empty
 * list reveals a placeholder text, and a failed request shows a toast.
 */
package com.elreno.ebook.boighor.ui.Package;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.elreno.ebook.boighor.Adapter.Package.PackageBookListAdapter;
import com.elreno.ebook.boighor.Items.ItemBook.ItemBoighor;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.utils.Constants;
import com.github.ybq.android.spinkit.style.Wave;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookFragment extends Fragment {
    private PackageBookListAdapter adapter;
    private List<ItemBoighor> itemBoighorList;
    private ProgressBar progressBar;
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book, container, false);
        // The context comes from the container, so the fragment needs a parent view; a null
        // container throws here.
        context = container.getContext();
        // A new list is made for each view creation, so a recreated view starts empty rather than
        // adding the same books a second time.
        itemBoighorList = new ArrayList<>();

        RecyclerView recyclerView = view.findViewById(R.id.package_book_recyclerview);
        TextView empty_book = view.findViewById(R.id.empty_book);
        progressBar = view.findViewById(R.id.spin_kit);
        Wave wave = new Wave();
        progressBar.setIndeterminateDrawable(wave);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter holds this list by reference; the response handler appends to it and then
        // notifies.
        adapter = new PackageBookListAdapter(context, itemBoighorList);
        recyclerView.setAdapter(adapter);
        progressBar.setVisibility(View.VISIBLE);

        RequestQueue queue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://api-host.example/catalog/vt21/ownership.php?action=packageDetails&auth_key=YOUR_AUTH_KEY",
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A missing bookList key throws JSONException; the catch only prints it,
                        // so the spinner stays visible. Inside the loop, optString returns an
                        // empty string for an absent name or writer instead of failing.
                        JSONArray array = jsonObject.getJSONArray("bookList");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            ItemBoighor itemBoighor = new ItemBoighor();
                            itemBoighor.setName_bn(object.optString("name_bn"));
                            itemBoighor.setWriter_bn(object.optString("writer_bn"));
                            itemBoighorList.add(itemBoighor);
                        }
                        // Zero entries reveal the placeholder text; the recycler stays attached
                        // with nothing to draw.
                        if (itemBoighorList == null || itemBoighorList.isEmpty()) {
                            empty_book.setVisibility(View.VISIBLE);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        // The spinner is hidden in both branches once the response has parsed.
                        progressBar.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(context, "Error " + error, Toast.LENGTH_LONG).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // BalanceFragment sends the same request; this fragment uses only the bookList
                // array.
                params.put("package_id", Constants.PACKAGE_ID);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // Each attempt waits up to 30 seconds; the retry below rethrows, so there is one
                // attempt.
                return 30000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 30000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        queue.add(stringRequest);

        return view;
    }
}
