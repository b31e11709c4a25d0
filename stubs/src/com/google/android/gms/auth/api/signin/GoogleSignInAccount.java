// Stand-in for Google Sign-In's account (com.google.android.gms.auth.api.signin.GoogleSignInAccount):
// the account typed into SignInChooserActivity.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/**
 * Carries only e-mail, given name and photo, unlike Google's, which also has IDs and tokens.
 */
public class GoogleSignInAccount {
    private final String email;
    private final String givenName;
    private final Uri photoUrl;

    GoogleSignInAccount(String email, String givenName, Uri photoUrl) {
        this.email = email;
        this.givenName = givenName;
        this.photoUrl = photoUrl;
    }

    public String getEmail() {
        return email;
    }

    public String getGivenName() {
        return givenName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
