/*
 * Robolectric tests of WebViewActivity, the screen a scanned link opens. They cover counters and
 * the loaded URL, sharing, phone and mail links, a repeat open by known id, the low-reputation
 * warning, favorites kept on device and server, and QR code activation with its social portal
 * link. The static helpers here (reviews, write, entry, favoriteOnServer, activateLink, activate)
 * are also imported by ReviewTest. They chain: a scanned viewer is passed on to reviews or
 * activateLink, and those return the activity the viewer started next.
 */
package com.quaberel.dandelion;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Spinner;

import com.quaberel.dandelion.bean.History;
import com.quaberel.dandelion.util.HistoryUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class WebTest extends AppTest {
	/**
	 * Passes a null View, as the layout's click handler would accept. The page is returned only
	 * after idle(), and callers read its reviews straight away.
	 */
	static ViewReviewsActivity reviews(WebViewActivity web) {
		web.openReviewPage(null);
		ViewReviewsActivity page = next(web, ViewReviewsActivity.class);
		idle();
		return page;
	}

	/** Writes a review from the reviews page; position is the spinner's. */
	static WriteReviewActivity write(ViewReviewsActivity page, int position, String text) {
		page.openWriteReviewPage(null);
		WriteReviewActivity w = next(page, WriteReviewActivity.class);
		((Spinner) w.findViewById(R.id.spinner1)).setSelection(position);
		type(w.getWindow().getDecorView(), R.id.editText1, text);
		w.submitReview(null);
		idle();
		return w;
	}

	static String loaded(WebViewActivity web) {
		// Stays null until the web view has been asked to load something, which the warning test
		// relies on.
		return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	/**
	 * Linear search of the device history by exact code text; null when absent, so a caller then
	 * fails on first use.
	 */
	static History entry(WebViewActivity web, String url) {
		for (History h : history(web)) {
			if (h.getCodeUrl().equals(url)) {
				return h;
			}
		}
		return null;
	}

	static boolean shown(WebViewActivity web, int id) {
		return web.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Logs out and signs in again, so the device holds the server's history; true if url is a favorite there. */
	static boolean favoriteOnServer(String email, String url) {
		// The fixed password "pw" matches every signUp in these tests.
		logOut();
		for (History h : history(signIn(email, "pw"))) {
			if (h.getCodeUrl().equals(url)) {
				return h.isFavoriteIndicator();
			}
		}
		// Throws rather than returning false, so a code missing from the server's history is not
		// mistaken for one that is not a favorite.
		throw new AssertionError(url + " not in the server's history");
	}

	/** The page's web view gets the activation link. */
	static void activateLink(WebViewActivity web, String uuid) {
		WebView view = (WebView) web.findViewById(R.id.webview);
		// Calls the web view client directly, as if the page had navigated to the scan2d link; the
		// true result means the app handled the link itself.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
				"scan2d://local/activateCode?uuid=" + uuid));
		idle();
	}

	/** Follows the activation link and sends the activation screen filled in. */
	static ActiveCodeActivity activate(WebViewActivity web, String uuid, String link, String code) {
		activateLink(web, uuid);
		ActiveCodeActivity active = next(web, ActiveCodeActivity.class);
		// The uuid must reach ActiveCodeActivity in its intent before the link and verification
		// code are typed and submitted with a null View.
		assertEquals(uuid, active.getIntent().getStringExtra("uuid"));
		type(active.getWindow().getDecorView(), R.id.mainURL, link);
		type(active.getWindow().getDecorView(), R.id.activeCode, code);
		active.submitReview(null);
		idle();
		return active;
	}

	@Test
	public void openScannedUrlShowsCountsLoadsPageSharesAndGoesHome() {
		WebViewActivity web = scan("www.alpha.example");
		assertEquals("1", text(web, R.id.totalTextView));
		assertEquals("0", text(web, R.id.reviewTextView));
		assertEquals("http://www.alpha.example", loaded(web));
		assertTrue(shown(web, R.id.likeImg));
		// socialImg stays hidden because this code has no social portal link, while likeImg offers
		// adding the code to favorites.
		assertFalse(shown(web, R.id.socialImg));
		History h = entry(web, "www.alpha.example");
		assertNotNull(h.getExternalCodeId());
		assertEquals(1, h.getAccessCount());

		web.shareTextClicked(null);
		// Item 0 of the share list opens the Facebook sharer, with the page URL percent-encoded
		// into its u parameter.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent share = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, share.getAction());
		assertEquals("https://www.facebook.com/sharer/sharer.php?u=http%3A%2F%2Fwww.alpha.example",
				share.getDataString());

		web.onBackPressed();
		next(web, Scan2dHomeActivity.class);
	}

	@Test
	public void aFailedQueryStillOpensThePageAndSaysSo() {
		String url = "http://www.stale.example";
		// The history entry carries an id the server does not know, so the id-based check fails;
		// the page must still load, and a toast reports the failure.
		History stale = new History();
		stale.setCodeUrl(url);
		stale.setExternalCodeId("unknown-id");
		HistoryUtil.addHistory(home(), stale);
		WebViewActivity web = scan(url);
		assertEquals("Could not check this QR Code with the server.", toast());
		assertEquals(url, loaded(web));
	}

	@Test
	public void phoneAndMailLinksOpenTheDialerAndTheMailApp() {
		WebViewActivity web = scan("http://www.links.example");
		WebView view = (WebView) web.findViewById(R.id.webview);
		WebViewClient client = shadowOf(view).getWebViewClient();
		// tel: links start ACTION_DIAL with the same URI; mailto: links start an intent that wraps
		// the mail intent in EXTRA_INTENT, with the address in EXTRA_EMAIL.
		assertTrue(client.shouldOverrideUrlLoading(view, "tel:+15550100"));
		Intent dial = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+15550100", dial.getDataString());
		assertTrue(client.shouldOverrideUrlLoading(view, "mailto:info@links.example"));
		Intent mail = shadowOf(web).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] {"info@links.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	@Test
	public void secondOpenGoesByKnownIdAndCountsAgain() {
		// The first scan stores the id; the second must reuse it and raise both counters to 2.
		String id = entry(scan("http://www.beta.example/p"), "http://www.beta.example/p").getExternalCodeId();
		WebViewActivity web = scan("http://www.beta.example/p");
		assertEquals("2", text(web, R.id.totalTextView));
		assertEquals("http://www.beta.example/p", loaded(web));
		History h = entry(web, "http://www.beta.example/p");
		assertEquals(id, h.getExternalCodeId());
		assertEquals(2, h.getAccessCount());
	}

	@Test
	public void lowReputationWarnsBeforeLoading() {
		signUp("warn@example.com", "pw");
		String url = "http://www.gamma.example";
		// One review at spinner position 1 (score 1) is enough to give the code a low reputation.
		write(reviews(scan(url)), 1, "bad");

		WebViewActivity web = scan(url);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Security Warning!", shadowOf(dialog).getTitle().toString());
		// Nothing loads while the warning is shown; the negative answer moves to HistoryActivity
		// and still loads nothing, while the positive answer on a later scan loads the page.
		assertNull(loaded(web));
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		next(web, HistoryActivity.class);
		assertNull(loaded(web));

		web = scan(url);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(url, loaded(web));
	}

	@Test
	public void favoriteOnAndOffReachesDeviceAndServer() {
		signUp("fav@example.com", "pw");
		String url = "http://www.delta.example";
		WebViewActivity web = scan(url);
		// Liking swaps likeImg for dislikeImg, shows a toast and flags the local entry and, after
		// a fresh sign-in, the server's entry too. The second half undoes each step from a new
		// scan.
		click(web, R.id.likeImg);
		assertTrue(shown(web, R.id.dislikeImg));
		assertFalse(shown(web, R.id.likeImg));
		assertEquals("Added to your favorite list.", toast());
		assertTrue(entry(web, url).isFavoriteIndicator());
		assertTrue(favoriteOnServer("fav@example.com", url));

		web = scan(url);
		assertTrue(shown(web, R.id.dislikeImg));
		click(web, R.id.dislikeImg);
		assertTrue(shown(web, R.id.likeImg));
		assertFalse(shown(web, R.id.dislikeImg));
		assertFalse(entry(web, url).isFavoriteIndicator());
		assertFalse(favoriteOnServer("fav@example.com", url));
	}

	@Test
	public void activationLinkActivatesCodeAndShowsSocialPortal() {
		signUp("act@example.com", "pw");
		ActiveCodeActivity active = activate(scan("http://www.epsilon.example"), "a1b2c3d4",
				"www.portal.example/me", "7731");
		WebViewActivity web = scan(next(active, ScanActivity.class), "http://www.shop.example/a1b2c3d4");
		assertTrue(shown(web, R.id.socialImg));
		click(web, R.id.socialImg);
		SocialViewActivity social = next(web, SocialViewActivity.class);
		assertEquals("http://www.portal.example/me", social.getIntent().getStringExtra("url"));
	}

	@Test
	public void activationNeedsSignInAndTheIssuedCode() {
		WebViewActivity web = scan("http://www.zeta.example");
		// While signed out, the link is refused with a toast and no activity starts.
		activateLink(web, "e5f6a7b8");
		assertEquals("Please sign-in to active the QR Code.", toast());
		assertNull(shadowOf(web).getNextStartedActivity());

		signUp("wrong@example.com", "pw");
		// A verification code that does not match the issued one is refused, and
		// ActiveCodeActivity starts nothing.
		ActiveCodeActivity active = activate(scan("http://www.zeta.example"), "e5f6a7b8",
				"http://www.portal.example/x", "0000");
		assertEquals("Wrong verification code.", toast());
		assertNull(shadowOf(active).getNextStartedActivity());
	}
}
