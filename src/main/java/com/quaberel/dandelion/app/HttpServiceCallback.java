/*
 * Receives the raw response text, which WriteReviewActivity parses as JSON.
 */
package com.quaberel.dandelion.app;

public interface HttpServiceCallback {
	public void callback(final String response);
}
