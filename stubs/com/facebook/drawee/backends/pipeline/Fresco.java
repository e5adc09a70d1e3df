// Stand-in for the image library's entry point: the real library builds with these names but
// cannot start under Robolectric, which gives its native loader no library folder.
// newDraweeControllerBuilder() starts a new controller builder.
package com.facebook.drawee.backends.pipeline;

public final class Fresco {
    private Fresco() {
    }

    /**
     * Needs no Fresco.initialize call first, unlike the real entry point.
     */
    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }
}
