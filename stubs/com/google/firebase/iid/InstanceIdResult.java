/*
 * Stand-in for Firebase's InstanceIdResult: the push token that FirebaseInstanceId hands out.
 */
package com.google.firebase.iid;

public class InstanceIdResult {
    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
