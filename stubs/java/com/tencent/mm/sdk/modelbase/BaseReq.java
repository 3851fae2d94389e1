// Stand-in for the WeChat SDK's BaseReq (old package com.tencent.mm.sdk), which no registry
// serves: the base of the requests the app builds.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
