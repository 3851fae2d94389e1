// Stand-in for the QQ SDK's IUiListener, which no registry serves. Written from the app's callers
// (they implement these three methods only).
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
