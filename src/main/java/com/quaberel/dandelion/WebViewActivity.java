/*
 * Shows a scanned QR code's target in an in-app WebView after asking a server about the code.
 * onCreate reads the "url" extra, and checkQrCode posts a JSON query for it. The asynchronous
 * reply may raise a warning for a poor reputation, then opens the page through openWebViewInApp
 * and fills in the counts, the social link and the like or dislike icon. Fields set along the way
 * (url, externalCodeId, socialPortalUrl) are read later by the button handlers for reviews,
 * favorites, sharing and code generation. Device history is written through HistoryUtil on each
 * server reply and on each page title received.
 */
package com.quaberel.dandelion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaberel.dandelion.app.AppStatus;
import com.quaberel.dandelion.app.Config;
import com.quaberel.dandelion.app.HttpService;
import com.quaberel.dandelion.app.HttpServiceCallback;
import com.quaberel.dandelion.bean.ExternalCodeFavoriteRequest;
import com.quaberel.dandelion.bean.ExternalCodeQueryRequest;
import com.quaberel.dandelion.bean.ExternalCodeQueryResponse;
import com.quaberel.dandelion.bean.History;
import com.quaberel.dandelion.util.HistoryUtil;
import com.quaberel.dandelion.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public class WebViewActivity extends Activity {

	/**
	 * In-page links with this prefix ask to activate a code; the rest of the link is taken as the
	 * uuid and handed to ActiveCodeActivity.
	 */
	public static final String SCAN2D_ACTIVATE = "scan2d://local/activateCode?uuid=";

	/**
	 * The scanned address from the launching intent; history updates, favorites, reviews, code
	 * generation and the JavaScript bridge all read it, so it must be set in onCreate before any
	 * of them runs.
	 */
	private String url;
	private String ogImageUrl;
	private String socialPortalUrl;
	/**
	 * Filled from the server reply; until the query callback runs it is null, and favorite or
	 * review actions would send null.
	 */
	private String externalCodeId;
	private String webUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.webview_page);

		// The page is not loaded here: loading starts only once the server replies or the reply
		// fails to parse.
		checkQrCode("url");

	}

	private Activity getThisActivity() {
		return this;
	}

	/**
	 * Precondition: the intent carries a string extra under param; the history lookup keyed by
	 * that exact string decides which endpoint is queried.
	 */
	private void checkQrCode(String param) {
		Intent openUrlIntent = getIntent();
		url = openUrlIntent.getStringExtra(param);

		url.toLowerCase();

		ExternalCodeQueryRequest query = new ExternalCodeQueryRequest();

		// A stored history entry with a code id switches the query to the by-id endpoint;
		// otherwise the server looks the code up by URL. The callback reuses this same history
		// object to pick the like or dislike icon.
		History history = HistoryUtil.getHistoryFromDevice(this, url);
		HttpPost httpPost = null;
		if (history != null && history.getExternalCodeId() != null) {
			query.setExternalCodeId(history.getExternalCodeId());
			httpPost = new HttpPost(
					"https://www.qrportal.example//mobile/queryExternalQrCodeById.htm");
		} else {
			httpPost = new HttpPost(
					"https://www.qrportal.example//mobile/queryExternalQrCode.htm");
		}
		// The device id is always sent, but the session token only when signed in.
		query.setDeviceId(AppStatus.getDeviceId());
		if(AppStatus.isLoggedIn()){
			query.setSecToken(AppStatus.secToken);
		}
		query.setExternalUrl(url);

		String queryJsonStr = JsonUtils.javaToJson(query);

		try {
			// The body is the JSON text encoded as UTF-8; if building the entity throws, the
			// exception is only printed and the post still runs without a body.
			StringEntity entity = new StringEntity(queryJsonStr, "UTF-8");
			httpPost.setEntity(entity);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Only a reputation equal to Config.REPUTATION_POOR raises the warning dialog; any other
		// value, including null, opens the page at once.
		HttpServiceCallback callback = new HttpServiceCallback() {
			@Override
			public void callback(String result) {
				try {
					Map map = JsonUtils.fromJson(result);
					ExternalCodeQueryResponse response = new ExternalCodeQueryResponse(
							map);

					// give warning message box
					if (Config.REPUTATION_POOR.equals(response.getReputation())) {
						// Alert with Icon
						new AlertDialog.Builder(getThisActivity())
								.setTitle("Security Warning!")
								.setMessage(
										"This QR Code may lead to a web site contains harmful code, are you sure you want open it?")
								.setIcon(R.drawable.warning_sign)
								.setPositiveButton(android.R.string.yes,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												// The user accepted the risk, so the page loads as
												// in the normal case.
												openWebViewInApp(url);
											}
										})
								.setNegativeButton(android.R.string.no,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												// Declining never loads the page; the user is sent
												// to the history list instead.
												Intent historyIntent = new Intent(
														getThisActivity(),
														HistoryActivity.class);
												startActivity(historyIntent);
											}
										}).show();

					} else {
						openWebViewInApp(url);
					}

					// Kept for the later favorite and review requests.
					externalCodeId = response.getExternalCodeId();
					TextView totalTextView = (TextView) findViewById(R.id.totalTextView);
					totalTextView.setText("" + response.getAccessCount());

					// The social button is made visible only when the server sent a portal URL, so
					// the button cannot be pressed while socialPortalUrl is still null.
					if (response.getSocialPortalUrl() != null) {
						ImageView img = (ImageView) findViewById(R.id.socialImg);
						img.setVisibility(View.VISIBLE);
						socialPortalUrl = response.getSocialPortalUrl();
					}

					TextView reviewTextView = (TextView) findViewById(R.id.reviewTextView);
					reviewTextView.setText("" + response.getReviewCount());

					// Records the access count and code id without a title; the title is added
					// later by onReceivedTitle, which passes a count of 0.
					updateHistory(url, response.getAccessCount(), null,
							response.getExternalCodeId());

					// The favorite state comes from the history read before the request, not from
					// the server: a favorite shows the remove icon, anything else shows the add
					// icon.
					if (history != null && history.isFavoriteIndicator()) {
						ImageView img = (ImageView) findViewById(R.id.dislikeImg);
						img.setVisibility(View.VISIBLE);
					} else {
						ImageView img = (ImageView) findViewById(R.id.likeImg);
						img.setVisibility(View.VISIBLE);
					}

				} catch (Exception e) {
					// No reply, or an error reply without the counts: the page opens unchecked.
					e.printStackTrace();
					Toast.makeText(getThisActivity(), "Could not check this QR Code with the server.",
							Toast.LENGTH_SHORT).show();
					openWebViewInApp(url);
				}
			}
		};

		new HttpService(httpPost, callback).execute();
	}

	/**
	 * Configures the WebView and starts loading. It is called from the query callback, either
	 * directly or after the user accepts the warning.
	 */
	private void openWebViewInApp(String url) {
		final Activity activity = this;
		WebView webView = (WebView) findViewById(R.id.webview);

		WebSettings webSettings = webView.getSettings();
		TextView webTitle = (TextView) findViewById(R.id.webTitle);
		webTitle.setText("Opening...");

		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setGeolocationEnabled(true);

		webView.setWebChromeClient(new WebChromeClient() {
			// Every geolocation request prompts the user. The third invoke argument, false, means
			// the answer is not retained, so the prompt comes back on the next request; cancelling
			// the dialog counts as a refusal.
			public void onGeolocationPermissionsShowPrompt(final String origin,
					final GeolocationPermissions.Callback callback) {
				new AlertDialog.Builder(activity)
						.setTitle("Location Access")
						.setMessage(origin + " wants to use your location.")
						.setPositiveButton(android.R.string.yes,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										callback.invoke(origin, true, false);
									}
								})
						.setNegativeButton(android.R.string.no,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										callback.invoke(origin, false, false);
									}
								})
						.setOnCancelListener(
								new DialogInterface.OnCancelListener() {
									public void onCancel(
											DialogInterface dialog) {
										callback.invoke(origin, false, false);
									}
								}).show();
			}

			public void onProgressChanged(WebView view, int progress) {
				activity.setProgress(progress * 1000);
			}

			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Empty titles are skipped. Each non-empty title updates the header and writes a
				// history entry. Here url is the activity field, the scanned address, not the page
				// currently shown.
				if (!TextUtils.isEmpty(title)) {
					TextView webTitle = (TextView) findViewById(R.id.webTitle);
					webTitle.setText(title);
					updateHistory(url, 0L, title, null);

				}

			}
		});
		// Registered under the name HtmlViewer so that page script can pass markup to showHTML.
		webView.addJavascriptInterface(new MyJavaScriptInterface(this),
				"HtmlViewer");
		webView.setWebViewClient(new WebViewClient() {
			@SuppressWarnings("deprecation")
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith(SCAN2D_ACTIVATE)) {
					String uuid = url.substring(SCAN2D_ACTIVATE.length());

					if (AppStatus.isLoggedIn()) {
						openActiveCode(uuid);
					} else {
						Toast.makeText(getThisActivity(),
								"Please sign-in to active the QR Code.",
								Toast.LENGTH_SHORT).show();
					}

				} else if (url.startsWith("tel:")) {
					Intent tel = new Intent(Intent.ACTION_DIAL,
							Uri.parse(url));
					startActivity(tel);
					return true;
				} else if (url.startsWith("mailto:")) {
					Intent emailIntent = new Intent(Intent.ACTION_SEND);
					emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					emailIntent.setType("vnd.android.cursor.item/email");
					emailIntent.putExtra(Intent.EXTRA_EMAIL,
							new String[] { url.substring("mailto:".length()).replaceFirst("^//", "") });
					startActivity(Intent.createChooser(emailIntent,
							"Send mail using..."));
					return true;
				} else if (url.toLowerCase().startsWith("wifi:")) {
					openWifiConfig(url);
				}

				// The activation and Wi-Fi branches fall through to here without returning, but
				// their URLs do not start with http, so nothing more is loaded.
				if (url.toLowerCase().startsWith("http:")
						|| url.toLowerCase().startsWith("https:")) {
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Toast.makeText(activity, "Oh no! " + description,
						Toast.LENGTH_SHORT).show();
			}
		});

		webView.setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Downloads are not saved here; the URL is handed to another app through
				// ACTION_VIEW.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		// check bad sites
		if(url.contains("weixin.qq.com")||url.contains("www.wechat.com")){
			// An address containing either listed host is replaced by a fixed portal page and
			// never loaded.
			webView.loadUrl("http://www.qrportal.example/badQrCode.html");
			
		}else{
		String urlLower = url.toLowerCase();
		String openUrl = url;
		if (!urlLower.contains("http://") && !urlLower.contains("https://")) {
			openUrl = "http://" + url;
		}
		webView.loadUrl(openUrl);

		}

	}

	public void openWifiConfig(String url) {
		Intent wifiIntent = new Intent(this, WifiConfigActivity.class);
		wifiIntent.putExtra("wifiText", url);
		startActivity(wifiIntent);
	}

	/**
	 * Builds a fresh History record each time. A null title or a 0 count is passed to
	 * HistoryUtil.addHistory as is; any merging with an existing entry for the same URL is left to
	 * HistoryUtil.
	 */
	private void updateHistory(String url, long accessCount, String title,
			String externalCodeId) {
		History newHistory = new History();
		newHistory.setAccessCount(accessCount);
		newHistory.setCodeUrl(url);
		newHistory.setCodeTitle(title);
		if (externalCodeId != null) {
			newHistory.setExternalCodeId(externalCodeId);
		}

		newHistory.setViewTime(System.currentTimeMillis());
		HistoryUtil.addHistory(this, newHistory);
	}

	/**
	 * Same as updateHistory, but stores a favicon instead of a title.
	 */
	private void updateFavicon(String url, long accessCount, Bitmap favicon,
			String externalCodeId) {
		History newHistory = new History();
		newHistory.setAccessCount(accessCount);
		newHistory.setCodeUrl(url);
		newHistory.setFavicon(favicon);

		if (externalCodeId != null) {
			newHistory.setExternalCodeId(externalCodeId);
		}

		newHistory.setViewTime(System.currentTimeMillis());
		HistoryUtil.addHistory(this, newHistory);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pauses and resumes the WebView along with the activity.
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.onResume();
	}

	@Override
	public void onBackPressed() {
		// Back goes to the home screen instead of the WebView's previous page; CLEAR_TOP with
		// SINGLE_TOP reuses an existing home instance and drops the activities above it.
		Intent intent = new Intent(this, Scan2dHomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	public void openEditPage(View view) {
		Intent editPageIntent = new Intent(this, EditPageActivity.class);
		startActivity(editPageIntent);
	}

	public void openSocialPortalPage(View view) {
		Intent openUrlIntent = new Intent(this, SocialViewActivity.class);
		openUrlIntent.putExtra("url", socialPortalUrl);
		startActivity(openUrlIntent);
	}

	public void openReviewPage(View view) {
		// Reviews need a signed-in user; anyone else is sent to settings. The code id and the
		// scanned URL are passed along.
		if (AppStatus.isLoggedIn()) {
			Intent reviewPageIntent = new Intent(this, ViewReviewsActivity.class);
			reviewPageIntent.putExtra("Review_Code_Id", externalCodeId);
			reviewPageIntent.putExtra("Review_Code", url);
			startActivity(reviewPageIntent);

		} else {
			Toast.makeText(this, "You need login first to access the reviews.",
					Toast.LENGTH_SHORT).show();
			Intent settingIntent = new Intent(this, SettingsActivity.class);
			startActivity(settingIntent);
		}
	}

	public void openWebPageView(String url) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
	}

	/**
	 * Runs checkQrCode with params[0] on a background thread; the pre and post hooks do nothing.
	 */
	class Task extends AsyncTask<String, Integer, Void> {

		@Override
		protected void onPreExecute() {

		}

		// can use UI thread here
		@Override
		protected void onPostExecute(final Void unused) {

		}

		@Override
		protected Void doInBackground(final String... params) {
			checkQrCode(params[0]);
			return null;
		}
	}

	public void openGenerateQrCode(View view) {
		Intent openUrlIntent = new Intent(this, GenerateQrCodeActivity.class);
		openUrlIntent.putExtra("qrInputText", url);
		startActivity(openUrlIntent);
	}

	/**
	 * Updates local history and the server first, then swaps the icons so that the remove action
	 * becomes available.
	 */
	public void addToFavorite(View view) {
			updateFavorite("1");
			ImageView img = (ImageView) findViewById(R.id.dislikeImg);
			img.setVisibility(View.VISIBLE);

			img = (ImageView) findViewById(R.id.likeImg);
			img.setVisibility(View.GONE);

			Toast.makeText(this, "Added to your favorite list.",
					Toast.LENGTH_SHORT).show();
		
	}

	public void removeFromFavorite(View view) {
			updateFavorite(null);
			ImageView img = (ImageView) findViewById(R.id.dislikeImg);
			img.setVisibility(View.GONE);

			img = (ImageView) findViewById(R.id.likeImg);
			img.setVisibility(View.VISIBLE);
			Toast.makeText(this, "Removed from your favorite list.",
					Toast.LENGTH_SHORT).show();
		
	}

	public void shareTextClicked(View view) {

		final CharSequence[] items = { "Facebook", "Twitter", "Google+",
				"cancel" };

		WebView webView = (WebView) findViewById(R.id.webview);
		// Encoded so that the page address can be appended as a query parameter. It is kept in a
		// field because the dialog listener reads it after this method returns; "cancel" at index
		// 3 matches no case and only closes the dialog.
		webUrl = Uri.encode(webView.getUrl());
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Share with ...");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				String shareUrl = null;
				switch (item) {
				case 0: // Facebook
					shareUrl = "https://www.facebook.com/sharer/sharer.php?u="
							+ webUrl;
					loadShareUrl(shareUrl);
					break;
				case 1: // Twitter
					shareUrl = "https://twitter.com/home?status=" + webUrl;
					loadShareUrl(shareUrl);

					break;
				case 2: // Google+
					shareUrl = "https://plus.google.com/share?url=" + webUrl;
					loadShareUrl(shareUrl);
					break;
				}
			}
		});
		builder.show();
	}

	private void loadShareUrl(String shareUrl) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(shareUrl));
		startActivity(i);
	}

	/**
	 * An indicator of "1" marks the code as a favorite and null clears it; the state is saved in
	 * device history and sent to the server.
	 */
	private void updateFavorite(String indicator) {
		ExternalCodeFavoriteRequest query = new ExternalCodeFavoriteRequest();
		query.setExternalCodeId(externalCodeId);
		// Relies on a history entry existing for url; the query callback writes one before it
		// makes either favorite icon visible.
		History history = HistoryUtil.getHistoryFromDevice(this, url);
		history.setFavoriteIndicator("1".equals(indicator));

		HistoryUtil.updateFavoriteInHistory(this, url, "1".equals(indicator));

		HttpPost httpPost = new HttpPost("https://www.qrportal.example//mobile/updateFavorite.htm");
		query.setFavoriteIndicator(indicator);
		
		// Unlike the query, the device id is sent here only when the user is signed in.
		if(AppStatus.isLoggedIn()){
			query.setDeviceId(AppStatus.getDeviceId());
			query.setSecToken(AppStatus.secToken);
		}

		String queryJsonStr = JsonUtils.javaToJson(query);

		try {
			// No charset is given, so HttpClient's default encoding applies instead of UTF-8.
			StringEntity entity = new StringEntity(queryJsonStr);
			httpPost.setEntity(entity);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The server's reply is not checked; local history already holds the new state.
		HttpServiceCallback callback = new HttpServiceCallback() {
			@Override
			public void callback(String result) {
				// the result is ignored

			}

		};

		new HttpService(httpPost, callback).execute();

	}

	public void openActiveCode(String uuid) {
		Intent activeCodeIntent = new Intent(this, ActiveCodeActivity.class);
		activeCodeIntent.putExtra("uuid", uuid);
		startActivity(activeCodeIntent);
	}

	class MyJavaScriptInterface {

		private Context ctx;

		MyJavaScriptInterface(Context ctx) {
			this.ctx = ctx;
		}

		@JavascriptInterface
		public void showHTML(String html) {
			boolean enablePinterest = false;

			if (html.indexOf("og:image") > -1) {
				String subStr = html.substring(html.indexOf("og:image")
						+ "og:image".length());

				subStr = subStr.substring(subStr.indexOf("content=\"")
						+ "content=\"".length());
				subStr = subStr.substring(0, subStr.indexOf("\""));

				if (subStr.toLowerCase().startsWith("http://")) {
					ogImageUrl = subStr;
					enablePinterest = true;

				}
			}

			if (!enablePinterest) {
				String domain = url;
				String protocal = null;
				if (domain.toLowerCase().startsWith("https://")) {
					protocal = "https://";
					domain = domain.substring(protocal.length());
				} else if (domain.toLowerCase().startsWith("http://")) {
					protocal = "http://";
					domain = domain.substring(protocal.length());
				} else {
					protocal = "http://";
				}

				// Keeps only the part before the first slash: the host, plus any port.
				domain = domain.split("/")[0];
				List<String> imageList = new ArrayList<String>();
				String[] splits = html.split("<img src=\"");
				for (int i = 1; i < splits.length; i++) {
					String str = splits[i];
					str = str.substring(0, str.indexOf("\""));
					if (str.toLowerCase().startsWith("http")) {
						imageList.add(str);
						System.out.println(str);

					} else {
						imageList.add(protocal + domain + "/" + str);
						System.out.println(protocal + domain + "/" + str);
					}
				}

			}

		}
	}
}
