/*
 * Serializable release record; version, url, info and update start as empty strings, while isnew
 * and md5 start null.
 */
package com.zaltefen.datasdk.model;

import java.io.Serializable;

public class ReleaseInfo implements Serializable {
	private static final long serialVersionUID = 1;
	public String version = "";
	public int force;
	public String url = "";
	public String isnew;
	public String info = "";
	public String update = "";
	public String md5;
}
