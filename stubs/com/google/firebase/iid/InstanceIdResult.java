package com.google.firebase.iid;

/**
 * Stand-in for the push service's instance id result; getToken() gives the token.
 */
public class InstanceIdResult {
    private final String mToken;

    /**
     * In Firebase, InstanceIdResult is an interface that also has getId().
     */
    InstanceIdResult(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }
}
