// Stand-in for the WeChat SDK's WXMediaMessage (old package com.tencent.mm.sdk), which no registry
// serves. Written from the app's callers: the shared title, text and web page.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public interface IMediaObject {
    }
}
