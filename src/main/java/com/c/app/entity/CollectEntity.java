/*
 * HTTP entity for a collected item with id, c_id, title and action strings; toString prints all
 * four fields on one line.
 */
package com.c.app.entity;

import com.prilatia.library.manager.HttpEntity;

public class CollectEntity extends HttpEntity {
	private static final long serialVersionUID = 1642480357818044481L;

	public String id,c_id,title,action;

	@Override
	public String toString() {
		return "CollectEntity [id=" + id + ", c_id=" + c_id + ", title="
				+ title + ", action=" + action + "]";
	}
	
	
}
