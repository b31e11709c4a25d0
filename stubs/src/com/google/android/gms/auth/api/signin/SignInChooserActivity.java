// Stand-in for Google's account picker behind GoogleSignInClient.getSignInIntent(): a small screen
// built in code where the person types the account (e-mail, given name, optional photo URL).
// OK returns it in the result Intent; Back cancels (RESULT_CANCELED, no data).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class SignInChooserActivity extends Activity {
    static final String EMAIL = "email";
    static final String NAME = "givenName";
    static final String PHOTO = "photoUrl";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText email = field(root, EMAIL, "E-mail");
        EditText name = field(root, NAME, "Given name");
        EditText photo = field(root, PHOTO, "Photo URL (optional)");
        Button ok = new Button(this);
        ok.setText("OK");
        ok.setTag("ok");
        ok.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent()
                    .putExtra(EMAIL, email.getText().toString())
                    .putExtra(NAME, name.getText().toString())
                    .putExtra(PHOTO, photo.getText().toString()));
            finish();
        });
        root.addView(ok);
        setContentView(root);
    }

    private EditText field(LinearLayout root, String tag, String hint) {
        EditText e = new EditText(this);
        e.setTag(tag);
        e.setHint(hint);
        e.setSingleLine();
        root.addView(e);
        return e;
    }
}
