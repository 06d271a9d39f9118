/*
 * Sends ClientTag entries with the inherited device id and token. The list starts empty and is a
 * public field, so callers may add to it directly.
 */
package com.quaberel.dandelion.bean;

import java.util.ArrayList;
import java.util.List;

public class SyncHistoryRequest extends GenericRequest{

	public List<ClientTag> tagList = new ArrayList<ClientTag>();

	public List<ClientTag> getTagList() {
		return tagList;
	}

	public void setTagList(List<ClientTag> tagList) {
		this.tagList = tagList;
	}

}
