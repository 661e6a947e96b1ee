package com.teltario.socialnetwork.weibo.sdk.android.net;

import com.teltario.socialnetwork.weibo.sdk.android.WeiboException;

import java.io.IOException;

/**
 * 异步服务器请求回调接口。用以处理请求后的操作
 * 
 */
public interface RequestListener {
	/**
	 * 请求成功后调用
	 * @param response 请求服务器成功后返回的数据
	 */
	public void onComplete(final String response);
	
	/**
	 * 服务器请求异常时调用
	 * @param e 标准的微博异常信息
	 */
	public void onError(final WeiboException e);

	/**
	 * 遇到IO异常时调用
	 * @param e IO异常信息
	 */
	public void onIOException(final IOException e);
}
