/*
 * Response wrapper whose list field holds a single about-us item with one content string.
 */
package com.c.app.entity;

public class AboutUsEntity extends BaseEntity {

	private static final long serialVersionUID = -2821115941759657439L;

	public AboutUslist list;
	
	/**
	 * 关于我们
	 *
	 */
	public static class AboutUslist{
		public String content;
	}
}
