/*
 * Single-method callback that hands back an untyped result object.
 */
package com.zenvirix.paotui.listener;

public interface ResultCallback {

    void onResult(Object result);

}
