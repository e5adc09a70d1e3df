// Stand-in for the image library's controller builder: setImageRequest sets the image URI and
// build() gives the controller, here the builder itself; whether animations play and the
// controller replaced do not matter to this stand-in.
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

public final class PipelineDraweeControllerBuilder {
    private Uri uri;

    PipelineDraweeControllerBuilder() {
    }

    /**
     * Takes a Uri here, where the real builder takes an ImageRequest.
     */
    public PipelineDraweeControllerBuilder setImageRequest(Uri request) {
        this.uri = request;
        return this;
    }

    public PipelineDraweeControllerBuilder setAutoPlayAnimations(boolean autoPlay) {
        return this;
    }

    public PipelineDraweeControllerBuilder setOldController(PipelineDraweeControllerBuilder oldController) {
        return this;
    }

    public PipelineDraweeControllerBuilder build() {
        return this;
    }

    public Uri uri() {
        return uri;
    }
}
