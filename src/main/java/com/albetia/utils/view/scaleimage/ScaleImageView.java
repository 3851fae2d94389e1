/*
 * ImageView whose constructor hands it to a ScaleImageAttacher, and which refits the image
 * whenever the drawable or the size changes.
 */
package com.albetia.utils.view.scaleimage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that zooms, through its ScaleImageAttacher.
 */
public class ScaleImageView extends ImageView {

    private final ScaleImageAttacher attacher;

    public ScaleImageView(Context context) {
        this(context, null);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attacher = new ScaleImageAttacher(this);
    }

    public void setOnViewTapListener(ScaleImageAttacher.OnViewTapListener listener) {
        attacher.setOnViewTapListener(listener);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor may set a drawable from the src attribute before attacher is
        // assigned, so it can still be null here.
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size needs a new fit, and the fit also resets the zoom.
        attacher.update();
    }
}
