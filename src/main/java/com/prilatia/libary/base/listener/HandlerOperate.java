package com.prilatia.libary.base.listener;

import android.os.Message;

/**
 * handler基础功能回调
 * 
 */
public interface HandlerOperate {

	/**
	 * 
	 * <p>
	 * Description: 开始请求数据
	 * </p>
	 * @param msg
	 */
	void hstart(Message msg);

	/**
	 * 
	 * <p>
	 * Description: 下拉加载更多和下拉刷新
	 * </p>
	 * @param msg
	 */
	void hupdate(Message msg);
	
	/**
	 * 
	 * <p>
	 * Description: 默认刷新
	 * </p>
	 * @param msg
	 */
	void hDefault(Message msg);

	/**
	 * 
	 * <p>
	 * Description: 错误返回
	 * </p>
	 * @param msg
	 */
	void herror(Message msg);

	/**
	 * 
	 * <p>
	 * Description: 网络不通 无数据返回，走缓存
	 * </p>
	 * @param msg
	 */
	void hnetWorkFail(Message msg);

	/**
	 * 
	 * <p>
	 * Description: 无数据
	 * </p>
	 * @param msg
	 */
	void hnodata(Message msg);

	/**
	 * 
	 * <p>
	 * Description: 第一次请求无数据
	 * </p>
	 * @param msg
	 */
	void hinitNodata(Message msg);

}
