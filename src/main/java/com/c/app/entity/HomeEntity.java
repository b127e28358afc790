/*
 * Response wrapper whose list field holds one homelist with the home page sections.
 */
package com.c.app.entity;

public class HomeEntity extends BaseEntity {

	private static final long serialVersionUID = -2821115941759657439L;

	public homelist list;
	
	
}
