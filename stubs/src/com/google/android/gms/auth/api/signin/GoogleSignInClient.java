// Stand-in for Google Sign-In's client (com.google.android.gms.auth.api.signin.GoogleSignInClient):
// its sign-in intent opens SignInChooserActivity instead of Google's account picker.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return new Intent(context, SignInChooserActivity.class);
    }

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
