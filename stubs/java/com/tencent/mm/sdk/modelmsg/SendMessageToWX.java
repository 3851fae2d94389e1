// Stand-in for the WeChat SDK's SendMessageToWX (old package com.tencent.mm.sdk), which no
// registry serves. Written from the app's callers: the share response (type 2).
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendMessageToWX {
    private SendMessageToWX() {
    }

    public static class Resp extends BaseResp {
        @Override
        public int getType() {
            return 2;
        }
    }
}
