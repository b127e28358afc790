/*
 * HTTP entity for a comment with id, c_id, title and action strings, plus commenttext and a
 * username that defaults to an empty string; toString prints all six fields.
 */
package com.c.app.entity;

import com.prilatia.library.manager.HttpEntity;

public class CommentEntity extends HttpEntity {
	private static final long serialVersionUID = 1642480357818044481L;
	
	public String id,c_id,title,action;
	public String commenttext;
	public String username = "";

	@Override
	public String toString() {
		return "CommentEntity [id=" + id + ", c_id=" + c_id + ", title="
				+ title + ", action=" + action + ", commenttext=" + commenttext
				+ ", username=" + username + "]";
	}
	
}
