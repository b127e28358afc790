/*
 * Serializable menu item holding cname, icon and type strings, used for each entry in WelEntity's
 * menu groups.
 */
package com.c.app.entity;

import java.io.Serializable;

public class MenuEntity implements Serializable {

	private static final long serialVersionUID = 5464919549843424414L;
	
    public String cname;
    public String icon;
    public String type;
}
