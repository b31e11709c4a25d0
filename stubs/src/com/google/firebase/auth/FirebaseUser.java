// Stand-in for Firebase Auth's signed-in user (com.google.firebase.auth.FirebaseUser): the app only
// holds it, so it carries nothing.
package com.google.firebase.auth;

public class FirebaseUser {
    FirebaseUser() {
    }
}
