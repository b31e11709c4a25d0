package com.google.firebase.messaging;

/** Lets a test take the messaging stand-in offline (or online again). */
public class Offline {
    public static void set(boolean offline) {
        FirebaseMessaging.offline = offline;
    }
}
