/*
 * Empty interface that extends IUiListener and declares no methods.
 */
package com.albetia.hhbaseutils.f;

import com.tencent.tauth.IUiListener;

public interface ShareListener extends IUiListener {
}
