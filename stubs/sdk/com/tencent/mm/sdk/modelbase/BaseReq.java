// Stand-in for the WeChat SDK, which is not served here.
package com.tencent.mm.sdk.modelbase;

public class BaseReq { }
