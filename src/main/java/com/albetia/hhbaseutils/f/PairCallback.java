/*
 * Callback that receives two int indices when a pair changes.
 */
package com.albetia.hhbaseutils.f;

public interface PairCallback {

    public void onPairChanged(int firstIndex, int secondIndex);
}
