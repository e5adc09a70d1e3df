// Stand-in for Google Play services' ConnectionResult (play-services is not served): a failed
// connection with the PendingIntent that resolves it.
package com.google.android.gms.common;

import android.app.PendingIntent;

public final class ConnectionResult {
    private final PendingIntent resolution;

    /**
     * Carries no error code, unlike the real ConnectionResult.
     */
    public ConnectionResult(PendingIntent resolution) {
        this.resolution = resolution;
    }

    public boolean hasResolution() {
        return resolution != null;
    }

    public PendingIntent getResolution() {
        return resolution;
    }
}
