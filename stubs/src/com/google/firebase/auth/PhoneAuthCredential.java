// Stand-in for Firebase Auth's phone credential (com.google.firebase.auth.PhoneAuthCredential):
// a verification id with the code the user typed.
package com.google.firebase.auth;

public class PhoneAuthCredential {
    final String verificationId;
    final String code;

    PhoneAuthCredential(String verificationId, String code) {
        this.verificationId = verificationId;
        this.code = code;
    }
}
