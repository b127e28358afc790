/*
 * Response wrapper whose list field is a plain string rather than objects.
 */
package com.c.app.entity;

/**
 * 发布系列里面的留言
 *
 */
public class CommentStringEntity extends BaseEntity {

	private static final long serialVersionUID = -2821111941759657439L;

	public String list;
	
}
