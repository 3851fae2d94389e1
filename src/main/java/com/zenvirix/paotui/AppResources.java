package com.zenvirix.paotui;

/**
 * 自定义控件的属性: the attribute arrays that aapt generates in R.
 */
public final class AppResources {

    public static final class Styleable {
        /**
         * RCRelativeLayout 的属性, by index: 0 round_as_circle, 1 round_corner, 2 bottom_left,
         * 3 bottom_right, 4 top_left, 5 top_right, 6 stroke_color, 7 stroke_width.
         */
        public static final int[] RCRelativeLayout = R.styleable.RCRelativeLayout;
    }
}
