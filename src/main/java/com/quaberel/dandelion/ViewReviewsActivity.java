/*
 * Lists the reviews stored for one external code and lets the user vote on single reviews.
 * onCreate reads the code's URL and id from the intent and posts a query, adding the device id and
 * token when the user is logged in. On the reply it sets the average-score title and fills the
 * list through ViewReviewsAdapter. Each row holds its review id in a TextView, which addGood and
 * addPoor read back to raise the visible count and post the vote. No query is sent when the URL
 * contains the short-link host.
 */
package com.quaberel.dandelion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaberel.dandelion.app.AppStatus;
import com.quaberel.dandelion.app.HttpService;
import com.quaberel.dandelion.app.HttpServiceCallback;
import com.quaberel.dandelion.bean.ExtCodeReview;
import com.quaberel.dandelion.bean.ExtCodeReviewGoodOrPoorRequest;
import com.quaberel.dandelion.bean.ExtCodeReviewQueryResponse;
import com.quaberel.dandelion.bean.ExternalCodeQueryRequest;
import com.quaberel.dandelion.util.JsonUtils;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public class ViewReviewsActivity extends Activity {
	// Declaring our ListView
	private ListView listview;
	/**
	 * Shared by every row the adapter draws; gives minute precision in the device's default time
	 * zone.
	 */
	private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private String url;
	private String externalCodeId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_reviews_page);


		listview = (ListView) findViewById(R.id.reviewList);
     
       listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {  
				
			}
       });
		
		url = getIntent().getStringExtra("Review_Code");
		externalCodeId =  getIntent().getStringExtra("Review_Code_Id");
		// Lowercasing first makes the host check case-insensitive. For such URLs no query is sent
		// and the list stays empty.
		if (!url.toLowerCase().contains("http://www.short-link.example")) {

			HttpPost httpPost = new HttpPost("https://www.app-service.example//mobile/queryExtCodeReviews.htm");
			ExternalCodeQueryRequest query = new ExternalCodeQueryRequest();   

			// Anonymous users still send the query; only the credentials are left out.
			if (AppStatus.isLoggedIn()) { 

				query.setDeviceId(AppStatus.getDeviceId());
				query.setSecToken(AppStatus.secToken);
			}

			query.setExternalUrl(url);
			query.setExternalCodeId(externalCodeId);

			final String queryJsonStr = JsonUtils.javaToJson(query);



			try {
				StringEntity entity = new StringEntity(queryJsonStr, "UTF-8");
				httpPost.setEntity(entity);
			} catch (Exception e) {
				e.printStackTrace();
			}


			HttpServiceCallback callback = new HttpServiceCallback() {
				public void callback(String result) {

					try {
						// Any parse or lookup failure here shows a short toast and leaves the list
						// without an adapter.
						ExtCodeReviewQueryResponse response = new ExtCodeReviewQueryResponse(JsonUtils.fromJson(result));
						List<ExtCodeReview> extCodeReviews = response.getExtCodeReviews();

						TextView reviewTitle = (TextView) findViewById(R.id.reviewTitle);
						 // A null average is read as meaning no reviews exist yet.
						 if (response.getAvgScore() != null) {
							reviewTitle.setText("Average Score: " + response.getAvgScore());
						 } else {
							 reviewTitle.setText("No reviews yet, be the first...");
						 }
						showReviews(extCodeReviews);

					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(ViewReviewsActivity.this, "The reviews could not be loaded.", Toast.LENGTH_SHORT).show();
					}

				}
			};

			new HttpService(httpPost, callback)
			.execute();
		}

	}
	
	private void showReviews(List<ExtCodeReview> extCodeReviews) {
		ViewReviewsAdapter adapter = new ViewReviewsAdapter(extCodeReviews,this);
		listview.setAdapter(adapter);
	}
	
    class ViewReviewsAdapter extends BaseAdapter {     
    	private List<ExtCodeReview> _data;
        Context _c;
         
        ViewReviewsAdapter (List<ExtCodeReview> data, Context c){
        	_data = data;
            _c = c;
        }
        /**
         * These three methods index straight into the list, so a row's position also serves as its
         * item id.
         */
        public int getCount() {
        	return _data.size();
		}
        public Object getItem(int position) {            
            return _data.get(position);
        }
 
        public long getItemId(int position) {           
            return position;
        }
        /**
         * Reuses convertView when the list recycles a row and inflates a new one otherwise. Every
         * field is rewritten on each call, so a recycled row keeps nothing from the review it
         * showed before.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
        	View v = convertView;
            
            if (v == null) { // current row view is null   
            	
            	LayoutInflater inflater = (LayoutInflater)_c.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            	
            	v = inflater.inflate(R.layout.reviewlistitem, null);

            }
            TextView title = (TextView) v.findViewById(R.id.reviewTitle);
            TextView extCodeReviewId = (TextView) v.findViewById(R.id.extCodeReviewId);
            TextView review = (TextView) v.findViewById(R.id.review);
            TextView likeCountView = (TextView) v.findViewById(R.id.likeCount);
            TextView dislikeCountView = (TextView) v.findViewById(R.id.dislikeCount);
            TextView timeView = (TextView) v.findViewById(R.id.time);
            
            // The id written to this row is what addGood and addPoor later read from the same row
            // to know which review was voted on. A score of 4 shows as "4 of 5 by " plus the user
            // name.
            ExtCodeReview extCodeReview = _data.get(position);
            // setting the ID and Text for every items in the list 
            extCodeReviewId.setText(extCodeReview.getId());
            title.setText(extCodeReview.getScore() + " of 5 by " + extCodeReview.getUserName());
            review.setText(extCodeReview.getReview());
            likeCountView.setText("" + extCodeReview.getLikeCount());
            dislikeCountView.setText("" + extCodeReview.getDislikeCount()); 
            // The timestamp is taken as epoch milliseconds and wrapped in a Date for the shared
            // formatter.
            timeView.setText(formatter.format(new Date(extCodeReview.getCreateTimestamp())));
            
            return v; 
       }       
    }

	
	/**
	 * Expects the clicked view's direct parent to be the row, so findViewById on that parent finds
	 * this row's id and like count. The shown count goes up at once, e.g. "4" becomes "5". The
	 * server reply is ignored, and the adapter's list is unchanged, so a rebound row shows the
	 * list value again.
	 */
	public void addGood(View view) {
 	   View parentView = (View)view.getParent();
 	   TextView extCodeReviewId = (TextView)parentView.findViewById(R.id.extCodeReviewId);
 	   String id = extCodeReviewId.getText().toString();
 	   TextView likeCountView = (TextView)parentView.findViewById(R.id.likeCount);
 	   String likeCount = likeCountView.getText().toString();
 	   Long count = Long.valueOf(likeCount);
 	   count++; 
 	   likeCountView.setText(count.toString());
 	   addGoodToServer(id);  
 	}

	/**
	 * Same steps as addGood, using the dislike count and the poor endpoint.
	 */
	public void addPoor(View view) {
 	   View parentView = (View)view.getParent();
 	   TextView extCodeReviewId = (TextView)parentView.findViewById(R.id.extCodeReviewId);
 	   String id = extCodeReviewId.getText().toString();

 	   TextView dislikeCountView = (TextView)parentView.findViewById(R.id.dislikeCount);
 	   String dislikeCount = dislikeCountView.getText().toString();
 	   Long count = Long.valueOf(dislikeCount);
 	   count++; 
 	   dislikeCountView.setText(count.toString());
 	   addPoorToServer(id);  
 	}
	   
	

    /**
     * Passes the URL and id on under the same extra keys this activity reads, so the review page
     * works on the same code.
     */
    public void openWriteReviewPage (View view) {
 	   Intent writeReviewPageIntent = new Intent(this, WriteReviewActivity.class);
 	  writeReviewPageIntent.putExtra("Review_Code", url);
	   writeReviewPageIntent.putExtra("Review_Code_Id", externalCodeId);
 	   startActivity(writeReviewPageIntent);  
    }


	/**
	 * Posts one vote for one review id, with credentials only when logged in; the callback ignores
	 * the reply.
	 */
	private void addGoodToServer(String id) {
		HttpPost httpPost = new HttpPost("https://www.app-service.example//mobile/extCodeReviewGood.htm");
		ExtCodeReviewGoodOrPoorRequest query = new ExtCodeReviewGoodOrPoorRequest();   

		if (AppStatus.isLoggedIn()) { 

			query.setDeviceId(AppStatus.getDeviceId());
			query.setSecToken(AppStatus.secToken);
		}

		query.setExtCodeReviewId(id);

		final String queryJsonStr = JsonUtils.javaToJson(query);



		try {
			StringEntity entity = new StringEntity(queryJsonStr);
			httpPost.setEntity(entity);
		} catch (Exception e) {
			e.printStackTrace();
		}


		HttpServiceCallback callback = new HttpServiceCallback() {
			public void callback(String result) {

				
			}
		};

		new HttpService(httpPost, callback)
		.execute();
	}

	
	private void addPoorToServer(String id) {
		HttpPost httpPost = new HttpPost("https://www.app-service.example//mobile/extCodeReviewPoor.htm");
		ExtCodeReviewGoodOrPoorRequest query = new ExtCodeReviewGoodOrPoorRequest();   

		if (AppStatus.isLoggedIn()) { 

			query.setDeviceId(AppStatus.getDeviceId());
			query.setSecToken(AppStatus.secToken);
		}

		query.setExtCodeReviewId(id);

		final String queryJsonStr = JsonUtils.javaToJson(query);



		try {
			StringEntity entity = new StringEntity(queryJsonStr);
			httpPost.setEntity(entity);
		} catch (Exception e) {
			e.printStackTrace();
		}


		HttpServiceCallback callback = new HttpServiceCallback() {
			public void callback(String result) {

				
			}
		};

		new HttpService(httpPost, callback)
		.execute();
	}
	
	
	
	
	
	private String emailMask(String email) {
		if (email == null) return "";
		String [] strs = email.split("@");
		String strEmail = strs[0].length() > 3? strs[0].substring(0, 2) + starCount(strs[0].length() - 3) + strs[0].substring(strs[0].length() - 1, strs[0].length()): strs[0] +"***";
		return strEmail + "@" + strs[1];
	}
	
	/**
	 * Builds a run of count stars; zero or a negative count gives "".
	 */
	private String starCount(int count) {
		String str = "";
		for (int i=0; i<count; i++) {
			str += "*";
		}
		return str;
	}

	/**
	 * Does not call super, so this activity is not finished; Back opens the home activity on top
	 * of it instead.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, Scan2dHomeActivity.class);
		startActivity(intent);
	}
	
	
}
