/*
 * Home page payload holding a map string, a slide list of carousel pictures, and eight lists that
 * share the Home_News item type. Six of those lists are cate_ categories and two are publish_
 * lists. Home_Picture carries id, thumb and title. Home_News is Serializable, carries cid and
 * cname, and its toString prints cname under the label name.
 */
package com.c.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 首页菜单
 *
 */
public class homelist {

	public String map;
	public List<Home_Picture> slide;
	public List<Home_News> cate_news;
	public List<Home_News> cate_invest;
	public List<Home_News> cate_job;
	public List<Home_News> cate_sell;
	public List<Home_News> cate_supply;
	public List<Home_News> cate_tec;
	public List<Home_News> publish_buy;
	public List<Home_News> publish_sell;
	
	/**
	 * 首页轮播图片
	 *
	 */
	public static class Home_Picture{
		public int id;
		public String thumb;
		public String title;
	}
	
	/**
	 * 首页列表
	 *
	 */
	public static class Home_News implements Serializable{
		public int cid;
		public String cname;
		@Override
		public String toString() {
			return "Home_News [cid=" + cid + ", name=" + cname + "]";
		}
		
	}
	
	
}
