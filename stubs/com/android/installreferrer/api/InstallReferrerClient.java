/*
 * Stand-in for the install referrer client, which asks the app store (a host not served here).
 * The referrer that the store would give comes from the system property install.referrer: the
 * listener gets 0 (connected) when it is set and 1 (service unavailable) when it is not.
 */
package com.android.installreferrer.api;

import android.content.Context;

public class InstallReferrerClient {
    private String referrer;

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(InstallReferrerStateListener listener) {
        referrer = System.getProperty("install.referrer");
        listener.onInstallReferrerSetupFinished(referrer != null ? 0 : 1);
    }

    public void endConnection() {
        referrer = null;
    }

    public ReferrerDetails getInstallReferrer() {
        return new ReferrerDetails(referrer);
    }

    public static class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }
}
