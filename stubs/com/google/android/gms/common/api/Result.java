// Stand-in for Google Play services' Result (play-services is not served).
package com.google.android.gms.common.api;

/**
 * Unlike the Play services Result, this declares no getStatus().
 */
public interface Result {
}
