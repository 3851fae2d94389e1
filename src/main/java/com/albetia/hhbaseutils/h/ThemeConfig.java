/*
 * Public fields with defaults: toolbar off, title size 18 in white and centred, and zero for the
 * back resource, back icon, line colour and line height.
 */
package com.albetia.hhbaseutils.h;

import android.graphics.Color;

import com.albetia.hhbaseutils.g.TopBarHolder;

/**
 * The look shared by every top bar; 0 keeps a layout's own value.
 */
public class ThemeConfig {
    public boolean toolbarEnabled = false;
    public int backRes = 0;
    public int backIcon = 0;
    public float titleSize = 18;
    public int titleColor = Color.WHITE;
    public TopBarHolder.TitleAlign titleAlign = TopBarHolder.TitleAlign.CENTER;
    public int lineColor = 0;
    public int lineHeight = 0;
}
