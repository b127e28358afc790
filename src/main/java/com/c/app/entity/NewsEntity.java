/*
 * Response wrapper whose list holds news rows, each with date, intro, linkurl, thumb, numeric id
 * and title.
 */
package com.c.app.entity;

import java.util.List;

public class NewsEntity extends BaseEntity {

	private static final long serialVersionUID = -2821115941759657439L;
	
	public List<Newslist> list;

	/**
	 * 公司新闻
	 *
	 */
	public static class Newslist{
		public String date;
		public String intro;
		public String linkurl;
		public String thumb;
		public int id;
		public String title;
	}
	
	
}
