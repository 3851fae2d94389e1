/*
 * Applies the normal translation on each animation frame, then logs the interpolated time and
 * hands it to an optional listener, so callers can drive other work in step with the animation's
 * eased progress.
 */
package com.albetia.hhbaseutils.animation;

import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

import com.albetia.hhbaseutils.LogUtils;

/**
 * 自定义实现插值动画，提供{@link InterpolationListener}对外回调接口<br/>
 */ 
public class InterpolatedTranslateAnimation extends TranslateAnimation {
    private static final String TAG = "b";
    private InterpolationListener listener;

    /**
     * 定义插值回调接口
     */ 
    public interface InterpolationListener{
        void onInterpolate(float interpolatedTime);
    }


    public void setInterpolationListener(InterpolationListener listener) {
        this.listener = listener;
    }

    public InterpolatedTranslateAnimation(int fromXType, float fromXValue, int toXType, float toXValue, int fromYType, float fromYValue, int toYType, float toYValue) {
        super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
    }



    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The parent sets the translation in t first, and the listener is told only afterwards.
        super.applyTransformation(interpolatedTime, t);
        LogUtils.log(TAG,"\u0069\u006e\u0074\u0065\u0072\u0070\u006f\u006c\u0061\u0074\u0065\u0064\u0054\u0069" +
                "\u006d\u0065\u0020\u003a" + interpolatedTime);
        // Null until setInterpolationListener is called; without it, frames still translate and
        // log.
        if(listener != null){
            listener.onInterpolate(interpolatedTime);
        }
    }
}
