/*
 * Response wrapper whose list holds link rows, each with date, linkurl, numeric id, thumb and
 * title.
 */
package com.c.app.entity;

import java.util.List;

public class LinkEntity extends BaseEntity {

	private static final long serialVersionUID = 836628312635247286L;
	
	public List<Linklist> list;

	/**
	 * 相关链接数据
	 *
	 */
	public static class Linklist {
		public String date;
		public String linkurl;
		public int id;
		public String thumb;
		public String title;
	}

}
