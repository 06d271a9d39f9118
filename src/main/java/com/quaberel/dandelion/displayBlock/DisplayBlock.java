/*
 * One displayable block: its kind from DisplayBlockTypeEnum plus a URL and a text, stored as set
 * with no checks between them.
 */
package com.quaberel.dandelion.displayBlock;

public class DisplayBlock {
	private DisplayBlockTypeEnum type;
	private String url;
	private String text;

	public DisplayBlockTypeEnum getType() {
		return type;
	}

	public void setType(DisplayBlockTypeEnum type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

}
