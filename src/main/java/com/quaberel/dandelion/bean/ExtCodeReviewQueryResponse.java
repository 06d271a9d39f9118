/*
 * Holds a parsed review-list reply: status, error message, total count, average score and a list
 * of ExtCodeReview beans. The map constructor wraps each raw review map into a bean.
 */
package com.quaberel.dandelion.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExtCodeReviewQueryResponse {
	private String status;
	private String errorMessage;
	private String totalCount;
	private String avgScore;
	/**
	 * Starts empty, so an instance from the no-arg constructor returns an empty list, not null.
	 */
	private List<ExtCodeReview> extCodeReviews = new ArrayList<ExtCodeReview>();

	public ExtCodeReviewQueryResponse(){
		
	}
	public ExtCodeReviewQueryResponse(Map map){
		this.setStatus((String) map.get("status"));
		this.setErrorMessage((String) map.get("errorMessage"));
		this.setAvgScore((String)map.get("avgScore"));
		this.setTotalCount((String)map.get("totalCount"));
		// The extCodeReviews key is required: if it is absent, the loop gets null and throws
		// NullPointerException. Each element must be a Map, or the cast throws.
		List reviews=(List) map.get("extCodeReviews");
		for (Object rawR : reviews){
			Map r=(Map)rawR;
			ExtCodeReview reviewBean=new ExtCodeReview(r);
			this.extCodeReviews.add(reviewBean);
		}
	}
	public String getAvgScore() {
		return avgScore;
	}
	public void setAvgScore(String avgScore) {
		this.avgScore = avgScore;
	}
	public String getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public List<ExtCodeReview> getExtCodeReviews() {
		return extCodeReviews;
	}

	public void setExtCodeReviews(List<ExtCodeReview> extCodeReviews) {
		this.extCodeReviews = extCodeReviews;
	}
}
