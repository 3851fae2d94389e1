// Stand-in for the QQ SDK's QQToken, which no registry serves. The app only passes it from
// Tencent.getQQToken to UserInfo.
package com.tencent.connect.auth;

public class QQToken {
    private final String appId;

    /** Made by the Tencent stand-in. */
    public QQToken(String appId) {
        this.appId = appId;
    }
}
