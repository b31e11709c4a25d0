/*
 * Shows what a package adds to an account: a balance amount and an extension of validity, fetched
 * for Constants.PACKAGE_ID from a remote endpoint. onCreateView inflates the layout, shows a
 * spinner and posts the request. On success, getEnglishToBangla converts both numbers to Bengali
 * digits before they are put into the two text views. The card holding those views is then
 * revealed.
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.utils.Constants;
import com.github.ybq.android.spinkit.style.Wave;
import com.google.android.material.card.MaterialCardView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceFragment extends Fragment {
    MaterialCardView jaja;
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_balance, container, false);
        // The context is taken from the container, so this fragment needs a parent view; a null
        // container throws here.
        context = container.getContext();
        TextView package_balance = view.findViewById(R.id.p_b_tk);
        ProgressBar progressBar = view.findViewById(R.id.spin_kit);
        Wave wave = new Wave();
        progressBar.setIndeterminateDrawable(wave);
        jaja = view.findViewById(R.id.jaja);

        TextView p_b_validity = view.findViewById(R.id.p_b_validity);


        RequestQueue queue = Volley.newRequestQueue(context);
        progressBar.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://api-host.example/catalog/vt21/ownership.php?action=packageDetails&auth_key=YOUR_AUTH_KEY",
                response -> {
                    try {
                        JSONObject object = new JSONObject(response);
                        // Both "money" and "validity" must be present in packageBalance. getString
                        // throws JSONException if either is missing, and the catch then leaves the
                        // spinner showing and the card hidden.
                        JSONObject jsonObject = object.getJSONObject("packageBalance");
                        // The %s receives the converted money value; for example "150" becomes
                        // "১৫০".
                        package_balance.setText(String.format("ব্যালান্স : একাউন্ট এ যোগ হবে %s টাকা ।", getEnglishToBangla(jsonObject.getString("money"))));
                        p_b_validity.setText(String.format("মেয়াদ : বাড়বে %s মাস ।", getEnglishToBangla(jsonObject.getString("validity"))));
                        progressBar.setVisibility(View.GONE);
                        // The card becomes visible only on this success path; an error keeps it
                        // hidden.
                        jaja.setVisibility(View.VISIBLE);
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
                // BookFragment sends the same action and package id; this fragment reads only the
                // packageBalance object of the response.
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

    /**
     * Replaces each ASCII digit with the Bengali digit at the same index of the first table and
     * copies every other character unchanged. The inner loop sets tmp to the character on each
     * mismatch and to the mapped digit when a match breaks out, so after the loop tmp holds the
     * right output for ch. For example, "12.5" becomes "১২.৫". An empty string gives an empty
     * result, and a null str throws NullPointerException at toCharArray.
     */
    public String getEnglishToBangla(String str) {

        Character[] characters = {'০', '১', '২', '৩', '৪', '৫', '৬', '৭', '৮', '৯'};
        Character[] numbers = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
        Character tmp = null;
        StringBuilder builder = new StringBuilder();
        for (char ch : str.toCharArray()) {
            for (int i = 0; i < 10; i++) {
                if (ch == numbers[i]) {
                    tmp = characters[i];
                    break;
                } else {
                    tmp = ch;
                }
            }
            builder.append(tmp);
        }
        return builder.toString();
    }
}
