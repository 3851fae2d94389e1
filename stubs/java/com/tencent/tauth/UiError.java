// Stand-in for the QQ SDK's UiError, which no registry serves. Written from the app's callers.
package com.tencent.tauth;

public class UiError {
    public String errorDetail;
}
