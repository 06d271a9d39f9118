/*
 * Robolectric tests of the review pages opened from the web viewer. They cover the average score
 * and newest-first list, like and dislike votes that survive reopening the page, the sign-in
 * requirement, non-ASCII review text, and refusal of a review without a score. The WebTest helpers
 * reviews, write and entry are imported statically, and row views are built straight from the list
 * adapter.
 */
package com.quaberel.dandelion;

import static com.quaberel.dandelion.WebTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class ReviewTest extends AppTest {

	static ListView list(ViewReviewsActivity page) {
		return (ListView) page.findViewById(R.id.reviewList);
	}

	static View row(ViewReviewsActivity page, int position) {
		ListView list = list(page);
		// Asks the adapter for a new view with no convertView, so the row shows the adapter's
		// current data even if the list never laid itself out.
		return list.getAdapter().getView(position, null, list);
	}

	static String field(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Clicks the button that follows the count view, as Like follows likeCount. */
	static void vote(View row, int countId) {
		View count = row.findViewById(countId);
		ViewGroup bar = (ViewGroup) count.getParent();
		// Relies on the layout putting each vote button directly after its count in the same
		// parent; reordering those views would click the wrong one.
		bar.getChildAt(bar.indexOfChild(count) + 1).performClick();
		idle();
	}

	@Test
	public void reviewsShowAverageListAndVotes() {
		signUp("rate@example.com", "pw");
		String url = "http://www.review-a.example";
		// Reviews with scores 5 and 2 give the 3.5 average checked below; each is written from a
		// freshly scanned page.
		write(reviews(scan(url)), 5, "great");
		write(reviews(scan(url)), 2, "meh");

		WebViewActivity web = scan(url);
		ViewReviewsActivity page = reviews(web);
		assertEquals(url, page.getIntent().getStringExtra("Review_Code"));
		assertEquals(entry(web, url).getExternalCodeId(), page.getIntent().getStringExtra("Review_Code_Id"));
		assertEquals("Average Score: 3.5", text(page, R.id.reviewTitle));
		assertEquals(2, list(page).getAdapter().getCount());
		// Row 0 holds the later review (score 2), so the list runs newest first.
		View row = row(page, 0);
		assertEquals("2 of 5 by rate@example.com", field(row, R.id.reviewTitle));
		assertEquals("meh", field(row, R.id.review));
		assertEquals("5 of 5 by rate@example.com", field(row(page, 1), R.id.reviewTitle));

		vote(row, R.id.likeCount);
		vote(row, R.id.dislikeCount);
		assertEquals("1", field(row, R.id.likeCount));
		assertEquals("1", field(row, R.id.dislikeCount));
		// A page opened from a new scan still shows the votes, so they were kept beyond the row
		// views that were clicked.
		row = row(reviews(scan(url)), 0);
		assertEquals("1", field(row, R.id.likeCount));
		assertEquals("1", field(row, R.id.dislikeCount));
	}

	@Test
	public void reviewsNeedSignIn() {
		WebViewActivity web = scan("http://www.review-b.example");
		// Without signUp, the review page is refused with a toast and the app moves on to
		// SettingsActivity.
		web.openReviewPage(null);
		assertEquals("You need login first to access the reviews.", toast());
		next(web, SettingsActivity.class);
	}

	@Test
	public void writtenReviewIsSentAndListed() {
		signUp("write@example.com", "pw");
		String url = "http://www.review-c.example";
		ViewReviewsActivity page = reviews(scan(url));
		assertEquals("No reviews yet, be the first...", text(page, R.id.reviewTitle));

		// The non-ASCII characters check that the text comes back unchanged after being sent and
		// listed.
		WriteReviewActivity w = write(page, 4, "good page \u2713 \u00e9t\u00e9");
		assertEquals("success", toast());
		// A successful submit must start ViewReviewsActivity carrying the same code extras as the
		// write screen.
		page = next(w, ViewReviewsActivity.class);
		idle();
		assertEquals(url, page.getIntent().getStringExtra("Review_Code"));
		assertEquals(w.getIntent().getStringExtra("Review_Code_Id"), page.getIntent().getStringExtra("Review_Code_Id"));
		assertEquals("Average Score: 4.0", text(page, R.id.reviewTitle));
		View row = row(page, 0);
		assertEquals("4 of 5 by write@example.com", field(row, R.id.reviewTitle));
		assertEquals("good page \u2713 \u00e9t\u00e9", field(row, R.id.review));
		assertEquals("0", field(row, R.id.likeCount));
	}

	@Test
	public void reviewWithoutScoreIsRefused() {
		signUp("noscore@example.com", "pw");
		String url = "http://www.review-d.example";
		// Spinner position 0 carries no score, so the submit is refused.
		WriteReviewActivity w = write(reviews(scan(url)), 0, "no score");
		assertEquals("Please provide a score between 1 to 5.", toast());
		// No activity starts, and a fresh page still has no reviews, so nothing was stored.
		assertNull(shadowOf(w).getNextStartedActivity());
		assertEquals("No reviews yet, be the first...", text(reviews(scan(url)), R.id.reviewTitle));
	}
}
