/*
 * Immutable pair of the request and result codes that AuthActivity.onActivityResult posts to the
 * default EventBus.
 */
package com.wellaren.data;

/**
 * The result of an activity started for a result by the auth screens, posted on EventBus.
 */
public final class AuthEvent {
    public final int requestCode;
    public final int resultCode;

    public AuthEvent(int requestCode, int resultCode) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
    }
}
