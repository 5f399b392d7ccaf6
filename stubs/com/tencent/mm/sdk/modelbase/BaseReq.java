// Stand-in for the WeChat open SDK's BaseReq (the SDK isn't served): a request handed to IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
