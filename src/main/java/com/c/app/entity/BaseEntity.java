package com.c.app.entity;

import java.io.Serializable;

/**
 * Base of every reply: code "1" is success, "0" a refusal whose text is msg.
 */
public class BaseEntity implements Serializable {

	/**
	 * A fixed id keeps serialized replies readable after the class changes.
	 */
	private static final long serialVersionUID = 6718413553226871745L;

	public String code;
	public String msg;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
