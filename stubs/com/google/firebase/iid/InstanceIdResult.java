package com.google.firebase.iid;

/**
 * Stand-in for the push service's instance id result; a() gives the token.
 */
public class InstanceIdResult {
    private final String mToken;

    InstanceIdResult(String token) {
        mToken = token;
    }

    public String a() {
        return mToken;
    }
}
