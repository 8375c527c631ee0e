// Stand-in for the Firebase FirebaseInstanceId: there is no push backend here, so the token is
// the one the push host (a test) set with setToken, or null when none was set.
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private volatile String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }

    // For the push host: the token that the next getToken() returns
    public void setToken(String token) {
        this.token = token;
    }
}
