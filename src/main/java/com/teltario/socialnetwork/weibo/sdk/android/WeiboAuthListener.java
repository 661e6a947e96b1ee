package com.teltario.socialnetwork.weibo.sdk.android;

import android.os.Bundle;

/**
 * 用户全部流程授权并登陆后的回调接口
 * 
 */
public interface WeiboAuthListener {
	/**
	 * 用户成功登录后调用<br>
	 * access_token：授权token<br>
	 * expires_in：token的有效期<br>
	 * refresh_token：刷新token<br>
	 * @param values 请以String-String的方式从values的保存采用的参数
	 */
	void onComplete(Bundle values);
	
	/**
	 * 登录出错时调用
	 * @param e 异常信息
	 */
	void onError(WeiboDialogError e);
	
	/**
	 * 用户「取消」或「返回」登录时调用
	 */
	void onCancel();
	
	/**
	 * 与微博服务器通信异常时调用
	 * @param e 异常信息
	 */
	void onWeiboException(WeiboException e);
	
}
