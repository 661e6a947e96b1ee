/*
 * Wraps the Tencent Weibo t/list endpoint: getPost sends the format and one id, as the "ids"
 * parameter, through the inherited requestAPI and returns the raw reply string. The endpoint URL
 * is built from apiBaseUrl when the object is constructed.
 */
package com.teltario.socialnetwork.tencentweibo.api;

import com.tencent.weibo.api.BasicAPI;
import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.utils.QArrayList;
import com.tencent.weibo.utils.QHttpClient;

import org.apache.http.message.BasicNameValuePair;

public class QQTAPI extends BasicAPI {
	private String TList = apiBaseUrl + "/t/list";
	
	public QQTAPI(String Oversion) {
		super(Oversion);
	}
	
	public QQTAPI(String Oversion, QHttpClient httpclient){
		super(Oversion, httpclient);
	}
	
	/**
	 * 根据ID获取一条广播内容
	 * 
	 * @param oauth
	 *            OAuth 协议类
	 * @param format
	 *            返回数据格式
	 * @param id
	 *            要获得的转播内容id
	 * @return String 平台返回的未处理数据
	 * @throws Exception
	 *             失败时抛出错误
	 */
	public String getPost(OAuth oauth, String format, String id) throws Exception {
		QArrayList params = new QArrayList();
		params.add(new BasicNameValuePair("format", format));
		params.add(new BasicNameValuePair("ids", id));
		return requestAPI.getResource(TList, params, oauth);
	}
	
	/**
	 * 设置t必要参数同时初始化urlpath（重写）
	 * 
	 * @param path
	 *            返回获取资源的命名空间路径格式
	 */
	@Override
	public void setAPIBaseUrl(String path) {
		apiBaseUrl = path;
		// Recomputed here because the field initializer only captured the base URL in effect at
		// construction, so changing the base would otherwise leave TList pointing at the old host.
		TList = apiBaseUrl + "/t/list";
	}
}
