// Stand-in for Firebase Auth's phone provider (com.google.firebase.auth.PhoneAuthProvider). No SMS is
// sent: verifyPhoneNumber makes a verification id and a 6-digit code, writes the code to the log
// (tag "FirebaseAuthStandIn") for the person trying the app, and hands the id to onCodeSent.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PhoneAuthProvider {
    private static final Map<String, String> sent = new HashMap<>(); // verification id -> code
    private static String lastSentCode;

    // The code most recently "sent by SMS", as the log shows it (tests type it in).
    public static synchronized String getLastSentCode() {
        return lastSentCode;
    }

    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        Handler main = new Handler(Looper.getMainLooper());
        String phone = options.phoneNumber;
        if (phone.replaceAll("[^0-9]", "").length() < 6) {
            main.post(() -> options.callbacks.onVerificationFailed(
                    new FirebaseAuthInvalidCredentialsException("invalid phone number")));
            return;
        }
        String id = UUID.randomUUID().toString();
        String code = String.format("%06d", new SecureRandom().nextInt(1000000));
        synchronized (PhoneAuthProvider.class) {
            sent.put(id, code);
            lastSentCode = code;
        }
        Log.i("FirebaseAuthStandIn", "Verification code for " + phone + ": " + code);
        main.post(() -> options.callbacks.onCodeSent(id, new ForceResendingToken()));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }

    // True when the credential's code is the one sent for its verification id.
    static synchronized boolean check(PhoneAuthCredential credential) {
        return credential.code.equals(sent.get(credential.verificationId));
    }

    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }
}
