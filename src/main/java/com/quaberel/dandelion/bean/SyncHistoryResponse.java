package com.quaberel.dandelion.bean;

import com.quaberel.dandelion.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SyncHistoryResponse {
	private String status;
	private String errorMessage;
	public String getErrorMessage() {
		return errorMessage;
	}


	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}


	public List<ClientTag> getTagList() {
		return tagList;
	}


	public void setTagList(List<ClientTag> tagList) {
		this.tagList = tagList;
	}


	/**
	 * Starts empty, so it is never null unless setTagList(null) is called.
	 */
	private List<ClientTag> tagList = new ArrayList<ClientTag>();


	public String getStatus() {
		return status;
	}


	public void setStatus(String status) {
		this.status = status;
	}


	/**
	 * Any failure is printed and kept as the error message, unless the reply gave one, so a
	 * missing, unreadable or partial reply (a bad tag, no tagList) is never taken for success.
	 */
	public SyncHistoryResponse(String responseStr){
		try{
			Map responseMap = JsonUtils.fromJson(responseStr);
			this.setStatus((String) responseMap.get("status"));
			this.setErrorMessage((String) responseMap.get("errorMessage"));
			List<Map> tags=(List) responseMap.get("tagList");
			for (Map t : tags){
				ClientTag tag=new ClientTag(t);
				this.tagList.add(tag);
			}
		}catch(Exception e){
			e.printStackTrace();
			if (this.errorMessage == null) {
				this.setErrorMessage("History sync failed, please try again.");
			}
		}
		
	}
	public SyncHistoryResponse(){
		
	}

}
