// Stand-in for the instance-ID service, which no registry serves in this form: the token is
// generated on first request and then kept for the life of the install's process.
package com.google.firebase.iid;

import android.util.Log;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final String TAG = "FirebaseInstanceId";
    private static FirebaseInstanceId instance;
    private String token;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * This never returns null, unlike the real call, which can return null before a token is
     * ready.
     */
    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
            Log.d(TAG, "generated token " + token);
        }
        return token;
    }
}
