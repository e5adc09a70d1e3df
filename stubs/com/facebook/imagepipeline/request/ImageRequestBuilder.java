// Stand-in for the image library's image request builder: newBuilderWithSource(Uri) or
// newBuilderWithResourceId(id) starts it, build() gives the request, here its URI.
package com.facebook.imagepipeline.request;

import android.net.Uri;

public final class ImageRequestBuilder {
    private final Uri uri;

    private ImageRequestBuilder(Uri uri) {
        this.uri = uri;
    }

    public static ImageRequestBuilder newBuilderWithSource(Uri uri) {
        return new ImageRequestBuilder(uri);
    }

    public static ImageRequestBuilder newBuilderWithResourceId(int resourceId) {
        return new ImageRequestBuilder(new Uri.Builder().scheme("res").path(String.valueOf(resourceId)).build());
    }

    public Uri build() {
        return uri;
    }
}
