/*
 * Response wrapper whose list field holds one item with content, date, numeric id and title.
 */
package com.c.app.entity;

public class NeiWenEntity extends BaseEntity {

	private static final long serialVersionUID = -2821115941759657439L;

	public NeiWenlist list;

	/**
	 * 内文
	 *
	 */
	public static class NeiWenlist{
		public String content;
		public String date;
		public int id;
		public String title;
	}
	
	
}
