// Stand-in for Firebase Auth (com.google.firebase.auth.FirebaseAuth): phone sign-in without Google's
// servers. A credential signs in when its code is the one PhoneAuthProvider "sent" for that id.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    // The app reads only isSuccessful/getException, so the task carries the signed-in user.
    public Task<FirebaseUser> signInWithCredential(PhoneAuthCredential credential) {
        if (!PhoneAuthProvider.check(credential)) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("wrong verification code"));
        }
        currentUser = new FirebaseUser();
        return Tasks.forResult(currentUser);
    }

    public void signOut() {
        currentUser = null;
    }
}
