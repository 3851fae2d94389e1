// Stand-in for the QQ SDK's UserInfo, which no registry serves. Written from the app's callers:
// nobody is signed in to QQ, so a user-info request reports onCancel.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

public class UserInfo {
    public UserInfo(Context context, QQToken token) {
    }

    /**
     * Cancels at once; the QQ SDK fetches the profile instead.
     */
    public void getUserInfo(IUiListener listener) {
        if (listener != null) {
            listener.onCancel();
        }
    }
}
