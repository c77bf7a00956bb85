// Stand-in for the publisher's Google services (push is not here): there is no push token.
package com.zalbezo.google;

public class GoogleServiceManager {
    private static final GoogleServiceManager INSTANCE = new GoogleServiceManager();

    public static GoogleServiceManager getInstance() {
        return INSTANCE;
    }

    public String getFcmToken() {
        return null;
    }
}
