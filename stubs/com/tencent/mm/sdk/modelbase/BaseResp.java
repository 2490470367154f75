// Stand-in for BaseResp of the WeChat SDK: an answer from WeChat (errCode 0 ok, -1 error, -2 cancelled).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;
}
