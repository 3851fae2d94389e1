/*
 * Four constants; their declaration order fixes their ordinal values.
 */
package com.albetia.hhbaseutils.h;

/**
 * The states of a loading page.
 */
public enum LoadState {
    LOADING, SUCCESS, FAILED, NODATA
}
