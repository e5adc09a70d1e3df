// Stand-in for the image library's SimpleDraweeView (see Fresco.java): it puts the controller's
// resource or URI into the view and fetches nothing from the network.
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;

public class SimpleDraweeView extends ImageView {
    private PipelineDraweeControllerBuilder controller;

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PipelineDraweeControllerBuilder getController() {
        return controller;
    }

    /**
     * Shows the image at once, within this call, where the real view loads it asynchronously
     * through the image pipeline.
     */
    public void setController(PipelineDraweeControllerBuilder controller) {
        this.controller = controller;
        Uri uri = controller.uri();
        if ("res".equals(uri.getScheme())) {
            setImageResource(Integer.parseInt(uri.getLastPathSegment()));
        } else {
            setImageURI(uri);
        }
    }
}
