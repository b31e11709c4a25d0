// Stand-in for Google Sign-In's entry point (com.google.android.gms.auth.api.signin.GoogleSignIn):
// reads back the account SignInChooserActivity returned; no data means the choice was cancelled.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Builds the account from SignInChooserActivity's extras; options passed to getClient are ignored,
 * and null data fails with a CANCELED ApiException.
 */
public class GoogleSignIn {
    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        }
        String photo = data.getStringExtra(SignInChooserActivity.PHOTO);
        return Tasks.forResult(new GoogleSignInAccount(data.getStringExtra(SignInChooserActivity.EMAIL),
                data.getStringExtra(SignInChooserActivity.NAME),
                TextUtils.isEmpty(photo) ? null : Uri.parse(photo)));
    }
}
