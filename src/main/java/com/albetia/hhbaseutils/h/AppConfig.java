/*
 * getBackgroundColor returns getId unchanged, so implementing getId alone sets the bar colour.
 */
package com.albetia.hhbaseutils.h;

/**
 * The application's configuration. Its id is the colour of the top bars.
 */
public abstract class AppConfig {

    public abstract int getId();

    public int getBackgroundColor() {
        return getId();
    }
}
