/*
 * Response wrapper whose list holds comment rows, each with content text, a numeric id and a
 * username.
 */
package com.c.app.entity;

import java.util.List;

public class CommentListEntity extends BaseEntity {

	private static final long serialVersionUID = -2821115941759657439L;

	public List<Commentlist> list;

	/**
	 * 评论列表
	 *
	 */
	public static class Commentlist{
		public String content;
		public int id;
		public String username;
	}
	
	
}
