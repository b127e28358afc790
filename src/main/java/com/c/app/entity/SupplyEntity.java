/*
 * Response wrapper whose list holds supply rows with date, intro, numeric id, thumb and title, but
 * no link URL.
 */
package com.c.app.entity;

import java.util.List;

public class SupplyEntity extends BaseEntity {

	private static final long serialVersionUID = 1736660131053743777L;
	
	public List<Supplylist> list;

	/**
	 * 供应信息
	 *
	 */
	public static class Supplylist{
		public String date;
		public String intro;
		public int id;
		public String thumb;
		public String title;
	}
}
