// Stand-in for the WeChat SDK's WXWebpageObject (old package com.tencent.mm.sdk), which no
// registry serves. Written from the app's callers: a shared link.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
