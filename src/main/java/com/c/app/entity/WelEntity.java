package com.c.app.entity;

/**
 * Welcome reply carrying the phone number and the whole client layout setup.
 */
public class WelEntity extends BaseEntity {

	private static final long serialVersionUID = -2821115941759657439L;

	public wellist list;

	/**
	 * Field names must match the reply's JSON keys, so renaming any of them drops that value.
	 */
	public static class wellist{
		public String phone;
		public BaseUi ui;
	}
	
	
	/**
	 * 手机客户端界面元素
	 */
	public static class BaseUi{
		public Base_Color color;	//界面颜色
		public Base_TopPic toppic;	//顶部图片
		public Base_ListPic listpic;	//列表头部一些图片
		public Base_ContentPic contentpic;	//内容页面按钮背景
		public Base_HomeMenu homemenu;	//首页菜单
		public Base_LeftMenu leftmenu;	//左边菜单
		public Base_RightMenu rightmenu;	//右边菜单
		public String bg;	//手机客户端界面背景色
	}

	/**
	 * 界面颜色
	 */
	public static class Base_Color{
		public String contentfootcolor;	//内容底部按钮颜色
		public String listtopcolor;	//列表顶部按钮颜色
		public String rightcolor;	//右边菜单颜色 
		public String topcolor;	//顶部按钮颜色
	}
	
	/**
	 * 列表头部一些图片
	 */
	public static class Base_ListPic{
		public String listbg;	//列表主背景图片
		public String listsign;	//列表标识图标
	}

	/**
	 * 内容页面按钮背景
	 */
	public static class Base_ContentPic{
		public String bg;	//内容页面背景图片
		public String button1;	//内容页面按钮1
		public String button2;	//内容页面按钮2
	}
	
	/**
	 * 顶部图片
	 */
	public static class Base_TopPic{
		public String left;	//顶部左边图片 
		public String right;	//顶部右边图片 
	}
	
	/**
	 * 首页菜单
	 */
	public static class Base_HomeMenu{
		public MenuEntity intro;	//企业简介
		public MenuEntity company;	//企业新闻
		public MenuEntity news;	//行业最新
		public MenuEntity supply;	//供应信息
		public MenuEntity pic;	//图片展示
		public MenuEntity map;	//地图导航
		public MenuEntity contact;	//公司简介
		public MenuEntity seach;	//站内搜索
		public MenuEntity guestbook;	//给我建议
		
		/**
		 * Deprecated entries are still declared so older replies keep filling them.
		 */
		@Deprecated
		public MenuEntity link;	//外部链接
		@Deprecated
		public MenuEntity hangqing;	//大宗行情
		@Deprecated
		public MenuEntity hangye;	//行业资讯
		@Deprecated
		public MenuEntity job;	//招聘信息
		@Deprecated
		public MenuEntity invest;	//招商加盟
		@Deprecated
		public MenuEntity exhibit;		//展会信息
		
	}
	
	/**
	 * 左边菜单
	 */
	public static class Base_LeftMenu{
		public MenuEntity index;	//首页
		public MenuEntity company;	//企业新闻
		public MenuEntity news;		//行业最新
		public MenuEntity phone;	//电话咨询
		public MenuEntity supply;	//供应信息
		public MenuEntity pic;	//图片展示
		public MenuEntity intro;	//企业简介
		/**
		 * Deprecated left menu entries stay readable for replies that still send them.
		 */
		@Deprecated
		public MenuEntity sell;	//求购信息
		@Deprecated
		public MenuEntity tec;	//技术专利
		@Deprecated
		public MenuEntity job;	//招聘信息
		@Deprecated
		public MenuEntity invest;	//招商加盟
		@Deprecated
		public MenuEntity exhibit;	//展会信息
		@Deprecated
		public MenuEntity contact;	//联系我们
		public MenuEntity map;	//地图导航
		@Deprecated
		public MenuEntity link;	//链接
		public MenuEntity seach;	//站内搜索
	}
	
	/**
	 * 右边菜单
	 */
	public static class Base_RightMenu{
		public MenuEntity publish;	//发布信息
		public MenuEntity collect;	//我的收藏
		public MenuEntity mypublish;	//我的发布
		public MenuEntity comment;	//我的留言
	}
	
}
