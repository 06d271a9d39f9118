/*
 * Shows the codes stored on the device in a swipe list split into two tabs, history and favorite,
 * chosen by the showFavorite flag. Each refresh (onResume, a tab switch, a delete) reads the list
 * through HistoryUtil, sorts it and builds a new HistoryAdapter, which keeps only the entries
 * whose favorite indicator matches the flag when it is built, so the flag has to be set first.
 * Tapping a row routes its text by prefix to a web view, Wi-Fi configuration or plain-text screen.
 * A row's delete button sends a delete request, drops the entry from the adapter, and rewrites the
 * stored list and the tab counts.
 */
package com.quaberel.dandelion;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.quaberel.dandelion.app.AppStatus;
import com.quaberel.dandelion.app.HttpService;
import com.quaberel.dandelion.app.HttpServiceCallback;
import com.quaberel.dandelion.bean.DeleteHistoryRequest;
import com.quaberel.dandelion.bean.History;
import com.quaberel.dandelion.util.HistoryUtil;
import com.quaberel.dandelion.util.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public class HistoryActivity extends LeaveDialogActivity {
	/**
	 * Shared by fillValues to show each entry's view time to the minute on a 24-hour clock.
	 */
	private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_page);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only a warning; the list below is still built from device storage when signed out.
		if(!AppStatus.isLoggedIn()) {
			Toast.makeText(this, "Please go to 'Settings' to sign in/up to allow we keep the history for you.", Toast.LENGTH_LONG).show();
		}
		ListView listview = (ListView) findViewById(R.id.ListView);
		// Set again on every resume, replacing the listener from the previous resume.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {

				// Routing uses the text fillValues wrote into the row's codeUrl view, not the
				// adapter's entry.
				TextView codeUrlTextView = (TextView) view.findViewById(R.id.codeUrl);
				String text = (String) codeUrlTextView.getText();

				String textLowerCase = text.toLowerCase();
				if (textLowerCase.contains("http://") || textLowerCase.contains("https://")
						|| textLowerCase.startsWith("www.")) {
					Toast.makeText(getApplicationContext(),
							codeUrlTextView.getText(), Toast.LENGTH_SHORT)
							.show();
					openUrlInWebView(text);					
				} else if (textLowerCase.startsWith("wifi:")) {
					openWifiConfig(text);
				} else {
					// plain text
					openUrlInTextView(text);
				}
			}

		});
		List<History> list = HistoryUtil.getHistoryListFromDevice(this);
		Collections.sort(list);
		// Non-favorite entries are counted and favorites are the remainder, e.g. 7 stored entries
		// with 2 favorites give "History (5)" and "Favorite (2)".
		int historyCount = 0;

		for(History history: list){
			if(!history.isFavoriteIndicator()){
				historyCount++;
			}
		}
		TextView historyTabText = (TextView) findViewById(R.id.historyTab);
		String historyUpdatedText = "History (" + historyCount + ")";
		historyTabText.setText(historyUpdatedText);
		TextView favoriteTabText = (TextView) findViewById(R.id.favoriteTab);
		String favoriteUpdatedText = "Favorite (" + (list.size() - historyCount) + ")";
		favoriteTabText.setText(favoriteUpdatedText);

		// Both counts cover the whole list, while the adapter keeps only the current tab's
		// entries.
		HistoryAdapter adapter = new HistoryAdapter(list,  this);

		listview.setAdapter(adapter);

	}
	
	private void openUrlInWebView(String qrText) {
		Intent openUrlIntent = new Intent(this, WebViewActivity.class);
		openUrlIntent.putExtra("url", qrText);
		startActivity(openUrlIntent);
	}

	private void openWifiConfig(String qrText) {
		Intent wifiIntent = new Intent(this, WifiConfigActivity.class);
		wifiIntent.putExtra("wifiText", qrText);
		startActivity(wifiIntent);
	}

	private void openUrlInTextView(String qrText) {
		Intent openUrlIntent = new Intent(this, TextViewActivity.class);
		openUrlIntent.putExtra("text", qrText);
		startActivity(openUrlIntent);
	}

	/**
	 * The position indexes the filtered tab list, not the stored one, so the stored entry is found
	 * by the first match on code text, removed, saved, and the screen is rebuilt from that list.
	 */
	private void removeHistoryFromDevice(History history, int position){
		List<History> historyList = HistoryUtil.getHistoryListFromDevice(this);
		
		int pos = 0;
		for(History his: historyList){
			if(his.getCodeUrl().equals(history.getCodeUrl())){
				break;
			}
			pos++;
		}

		historyList.remove(pos);
		// persist the removal, then update UI
		HistoryUtil.saveHistoryToDevice(this, historyList);

		// Sorted only after saving, so the stored order is left as read and only the display is
		// sorted.
		Collections.sort(historyList);
		int historyCount = 0;

		for(History his: historyList){
			if(!his.isFavoriteIndicator()){
				historyCount++;
			}
		}
		TextView historyTabText = (TextView) findViewById(R.id.historyTab);
		String historyUpdatedText = "History (" + historyCount + ")";
		historyTabText.setText(historyUpdatedText);
		TextView favoriteTabText = (TextView) findViewById(R.id.favoriteTab);
		String favoriteUpdatedText = "Favorite (" + (historyList.size() - historyCount) + ")";
		favoriteTabText.setText(favoriteUpdatedText);

		HistoryAdapter adapter = new HistoryAdapter(historyList,  this);
		ListView listview = (ListView) findViewById(R.id.ListView);
		listview.setAdapter(adapter);
		// Scrolls the rebuilt list to the given row so the view stays near where the entry was
		// deleted.
		listview.setSelection(position);

	}
	
	/**
	 * Read by the HistoryAdapter constructor to choose which entries to keep; false shows the
	 * history tab.
	 */
	private boolean showFavorite = false;
	public boolean isShowFavorite() {
		return showFavorite;
	}

	public void setShowFavorite(boolean showFavorite) {
		this.showFavorite = showFavorite;
	}

	/**
	 * Does nothing when history is already shown; otherwise clears the flag before building the
	 * adapter, so the new adapter filters for non-favorite entries.
	 */
	public void showHistory(View view){
		if(showFavorite){
			showFavorite=false;
			TextView historyTabText = (TextView) findViewById(R.id.historyTab);
			historyTabText.setTextColor(Color.parseColor("#FFFFFF"));
			historyTabText.setBackgroundColor(Color.parseColor("#5050FF"));
			TextView favoriteTabText = (TextView) findViewById(R.id.favoriteTab);
			favoriteTabText.setTextColor(Color.parseColor("#5050FF"));
			favoriteTabText.setBackgroundColor(Color.parseColor("#FFFFFF"));
			
			List<History> list = HistoryUtil.getHistoryListFromDevice(this);
			Collections.sort(list);
			ListView listview = (ListView) findViewById(R.id.ListView);
			HistoryAdapter adapter = new HistoryAdapter(list,  this);

			listview.setAdapter(adapter);			
		}
	}
	
	/**
	 * Mirror of showHistory: sets the flag before building the adapter so it keeps only favorite
	 * entries.
	 */
	public void showFavorite(View view){
		if(!showFavorite){
			showFavorite=true;
			TextView historyTabText = (TextView) findViewById(R.id.historyTab);
			historyTabText.setTextColor(Color.parseColor("#5050FF"));
			historyTabText.setBackgroundColor(Color.parseColor("#FFFFFF"));
			TextView favoriteTabText = (TextView) findViewById(R.id.favoriteTab);
			favoriteTabText.setTextColor(Color.parseColor("#FFFFFF"));
			favoriteTabText.setBackgroundColor(Color.parseColor("#5050FF"));
			
			List<History> list = HistoryUtil.getHistoryListFromDevice(this);
			Collections.sort(list);
			ListView listview = (ListView) findViewById(R.id.ListView);
			HistoryAdapter adapter = new HistoryAdapter(list,  this);

			listview.setAdapter(adapter);			
		}
	}

	/**
	 * List adapter for the swipe rows. Each row's view is built once by generateView and filled by
	 * fillValues, which writes the row index into a hidden position view that the delete button
	 * reads back.
	 */
	class HistoryAdapter extends BaseSwipeAdapter {
		private List<History> _data = new ArrayList<History>();
		Context _c ;
		// _data holds only the entries of the currently shown tab (history or favorite).

		HistoryAdapter(List<History> data, Context c){
			// The two tests are exclusive, so each entry is added at most once; a later flag
			// change needs a new adapter.
			for(History history: data){
				if(isShowFavorite() && history.isFavoriteIndicator()){
					_data.add(history);
				}
				if(!isShowFavorite() && !history.isFavoriteIndicator()){
					_data.add(history);
				}
			}
			_c=c;
		}

		@Override
		public int getCount() {
			return _data.size();
		}

		@Override
		public int getSwipeLayoutResourceId(int position) {
			return R.id.swipe;
		}

		@Override
		public Object getItem(int position) {
			return _data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public void fillValues(final int position, View convertView) {
			ImageView image = (ImageView) convertView.findViewById(R.id.icon);
			TextView title = (TextView) convertView.findViewById(R.id.codeTitle);
			TextView subView = (TextView) convertView.findViewById(R.id.codeUrl);
			TextView accessCountView = (TextView) convertView.findViewById(R.id.accessCount);
			TextView timeView = (TextView) convertView.findViewById(R.id.time);

			History history = _data.get(position);
			// A stored favicon bitmap wins; otherwise the entry's icon resource id is used.
			if (history.getFavicon() != null) {
				image.setImageBitmap(history.getFavicon());
			} else {
				image.setImageResource(history.getIcon());
			}

			title.setText(history.getCodeTitle());
			subView.setText(history.getCodeUrl());
			accessCountView.setText(history.getAccessCount() + "");
			// getViewTime is taken as milliseconds since the epoch, the value ScanActivity stores
			// from System.currentTimeMillis.
			timeView.setText(formatter.format(new Date(history.getViewTime())));
			TextView t = (TextView) convertView.findViewById(R.id.position);
			// The index is kept as text in the row so the delete listener, built once per view,
			// can find which entry the view shows now.
			t.setText(position+"");
		}

		@Override
		public View generateView(int position, ViewGroup parent) {
			// Every row view is inflated from listitem and holds its own swipe layout, whose
			// listeners do nothing.
			LayoutInflater inflater = (LayoutInflater) _c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.listitem, null);
			SwipeLayout swipeLayout = (SwipeLayout)v.findViewById(getSwipeLayoutResourceId(position));
			swipeLayout.addSwipeListener(new SimpleSwipeListener() {
				@Override
				public void onOpen(SwipeLayout layout) {

				}
			});
			swipeLayout.setOnDoubleClickListener(new SwipeLayout.DoubleClickListener() {
				@Override
				public void onDoubleClick(SwipeLayout layout, boolean surface) {
				}
			});

			v.findViewById(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The position view is looked up under the button's parent, e.g. a row filled
					// at index 3 reads back "3".
					TextView t = (TextView) ((View)view.getParent()).findViewById(R.id.position);
					Integer position = Integer.valueOf(t.getText().toString());

					// Has to run before the entry leaves _data, because removeHistory reads its
					// external code id at that index.
					removeHistory(position);
					History history = _data.get(position);
					_data.remove(history);
					// Index 0 or 1 becomes 0 as the row to scroll to; higher indexes pass
					// unchanged.
					removeHistoryFromDevice(history, position > 1 ? position : 0);
				}
			});
			
			return v;
		}
		
		private void removeHistory(int position){
			HttpPost httpPost = new HttpPost("https://www.codeapp.example//mobile/deleteHistory.htm");
			// Device id and token go in only when logged in; the external code id of the row is
			// sent in every case.
			DeleteHistoryRequest query = new DeleteHistoryRequest();
			if (AppStatus.isLoggedIn()) {
				query.setDeviceId(AppStatus.getDeviceId());
				query.setSecToken(AppStatus.secToken);
			}
			query.setExternalCodeId(_data.get(position).getExternalCodeId());
			String queryJsonStr = JsonUtils.javaToJson(query);
			
			try {
				StringEntity entity = new StringEntity(queryJsonStr);
				httpPost.setEntity(entity);
			} catch (Exception e) {
				// If the body cannot be built the error is printed and the request is still sent
				// without a body.
				e.printStackTrace();
			}
						
			HttpServiceCallback callback = new HttpServiceCallback(){

				// The response content is ignored; the local removal does not wait on or depend on
				// it.
				@Override
				public void callback(String content) {
				}
			};
			HttpService httpService = new HttpService(httpPost, callback);

			httpService.execute();
		}

	}


}
