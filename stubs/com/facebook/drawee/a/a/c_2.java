// Stand-in for the image library's controller builder (not served), under the names the app's
// files use: a(request) sets the image URI, c() builds the controller, here the builder itself;
// whether animations play and the controller replaced do not matter to this stand-in.
package com.facebook.drawee.a.a;

import android.net.Uri;

public final class c_2 {
    private Uri uri;

    c_2() {
    }

    public c_2 a(Uri request) {
        this.uri = request;
        return this;
    }

    public c_2 a(boolean autoPlay) {
        return this;
    }

    public c_2 a(c_2 oldController) {
        return this;
    }

    public c_2 c() {
        return this;
    }

    public Uri uri() {
        return uri;
    }
}
