/*
 * Distinct message codes, 0 to 5, marking the stages and outcomes of a data request; the class
 * holds only constants.
 */
package com.prilatia.libary.constant;

import java.io.Serializable;

/**
 * 配置常量类
 * 
 */
public class Constant implements Serializable {

	private static final long serialVersionUID = -3146359671873672756L;

	/**
	 * Values run consecutively from zero, so a new code needs an unused value.
	 */
	public static final int DATA_START = 0;//开始请求
	public static final int DATA_UPDATE = 1;//下拉加载更多和下拉刷新成功
	public static final int DATA_NETWORK_FAIL = 2;//网络请求失败
	public static final int DATA_ERROR = 3;//请求报错
	public static final int DATA_NODATA = 4;//请求没有数据
	public static final int DATA_NODATA_INIT = 5;//第一次请求没有数据
	
	
	
}
