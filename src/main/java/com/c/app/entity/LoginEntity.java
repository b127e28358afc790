/*
 * Response wrapper whose list field holds one login result with company, truename, userid and
 * username strings.
 */
package com.c.app.entity;

public class LoginEntity extends BaseEntity {

	private static final long serialVersionUID = -2821115341759657439L;

	public LoginList list;
	
	/**
	 * 登录
	 *
	 */
	public static class LoginList{
		public String company;
		public String truename;
		public String userid;
		public String username;
	}
	
}
