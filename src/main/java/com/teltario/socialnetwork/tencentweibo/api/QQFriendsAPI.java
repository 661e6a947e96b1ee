package com.teltario.socialnetwork.tencentweibo.api;

import com.tencent.weibo.api.BasicAPI;
import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.utils.QArrayList;
import com.tencent.weibo.utils.QHttpClient;

import org.apache.http.message.BasicNameValuePair;

public class QQFriendsAPI extends BasicAPI{
	/**
	 * The URL is built from apiBaseUrl when the object is created, so setAPIBaseUrl must rebuild
	 * it or requests keep the old base.
	 */
	private String FriendsMutualList = apiBaseUrl + "/friends/mutual_list";
	
	public QQFriendsAPI(String OAuthVersion) {
		super(OAuthVersion);
	}

	public QQFriendsAPI(String OAuthVersion, QHttpClient httpClient) {
		super(OAuthVersion, httpClient);
	}
	
	/**
	 * 获取相互收听列表（返回json）
	 * 
	 * @param oauth
	 *            OAuth 协议组件
	 * @param format
	 *            返回数据格式
	 * @param name
	 *            用户显示昵称
	 * @param fopenid
	 *            用户OpenID
	 * @param startindex
	 *            起始位置
	 * @param reqnum
	 *            返回个数
	 * @param install
	 *            是否获取已安装应用用户
	 * @return String 平台返回的未处理数据
	 * @throws Exception
	 *             失败时抛出错误
	 */
	public String getMutualList(OAuth oauth, String format, String name, String fopenid, String startindex, String reqnum, String install) throws Exception {
		// All seven parameters are added even when their value is null. getFriendList passes name
		// as null and identifies the user by fopenid.
		QArrayList params = new QArrayList();
		params.add(new BasicNameValuePair("format", format));
		params.add(new BasicNameValuePair("name", name));
		params.add(new BasicNameValuePair("fopenid", fopenid));
		params.add(new BasicNameValuePair("startindex", startindex));
		params.add(new BasicNameValuePair("reqnum", reqnum));
		params.add(new BasicNameValuePair("install", install));
		return requestAPI.getResource(FriendsMutualList, params, oauth);
	}
	
	/**
	 * 设置friends必要参数同时初始化urlpath（重写）
	 * 
	 * @param path
	 *            返回获取资源的命名空间路径格式
	 */
	@Override
	public void setAPIBaseUrl(String path) {
		// Assign the base first, then rebuild the path from it. Reversing the two lines would
		// compose the URL from the stale base.
		apiBaseUrl = path;
		FriendsMutualList = apiBaseUrl + "/friends/mutual_list";
	}
}
