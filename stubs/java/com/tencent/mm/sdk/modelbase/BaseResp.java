// Stand-in for the WeChat SDK's BaseResp (old package com.tencent.mm.sdk), which no registry
// serves. Written from the app's callers: the result code, the response type and the codes the
// entry activity switches on.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    public abstract int getType();

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
        int ERR_AUTH_DENIED = -4;
        int ERR_UNSUPPORT = -5;
    }
}
