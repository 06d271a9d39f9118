/*
 * Holds shared constants: server endpoint addresses, intent extra keys, JSON reply keys and
 * preference names. Classes read them by name so that senders and receivers agree on each key.
 */
package com.quaberel.dandelion.app;

public class Config {
	public static final String FILE_UPLOAD_URL = "https://www.qrreview.example//upload/uploadFile.htm";
	public static final String version = "2.3.2";
	public static final String IMAGE_DIRECTORY_NAME = "Android File Upload";
	public static final String SIGN_IN_URL = "https://www.qrreview.example//mobile/login.htm";
	public static final String SIGN_UP_URL = "https://www.qrreview.example//mobile/signup.htm";
	public static final String HISTORY_STRING = "historyStr";
	public static final String RESET_PASSWORD_URL = "https://www.qrreview.example//mobile/resetPassword.htm";
	public static final String SYNC_HISTORY_URL = "https://www.qrreview.example//mobile/syncHistory.htm";
	public static final String DELETE_HISTORY_URL = "https://www.qrreview.example//mobile/deleteHistory.htm";
	public static final String QUERY_EXTERNAL_CODE = "https://www.qrreview.example//mobile/queryExternalQrCode.htm";
	public static final String NO_WECHAT_URL = "http://www.qrreview.example/badQrCode.html";
	public static final String ACTIVE_CODE_URL = "https://www.qrreview.example//mobile/barcodeActivation.htm";
	public static final String SCAN2D_ABOUT_URL="http://www.qrreview.example/androidHelp.html";
	public static final String SCAN2D_PREFERENCES = "S2DPrefs";
	public static final String USER_ID = "userId";
	/**
	 * The key WriteReviewActivity reads from a parsed reply map to get the status it shows.
	 */
	public static final String SRV_RESP_STATUS = "status";
	public static final String SRV_RESP_SUCCESS = "success";
	public static final String LOGIN_ERROR_MESSAGE = "errorMessage";
	public static final String SRV_RESP_STRING = "returnString";
	public static final String SEC_TOKEN = "secToken";
	public static final String LOGIN_ERROR="error";
	public static final String SECURITY_TOKEN = "securityToken";
	public static final String DEVICE_ID = "deviceId";
	public static final String UUID = "uuid";
	public static final String GET_EXT_CODE_REVIEWS = "https://www.qrreview.example//mobile/queryExtCodeReviews.htm";
	public static final String EXT_CODE_REVIEW_GOOD = "https://www.qrreview.example//mobile/extCodeReviewGood.htm";
	public static final String EXT_CODE_REVIEW_POOR = "https://www.qrreview.example//mobile/extCodeReviewPoor.htm";
	public static final String QUERY_EXT_CODE_BY_HISTORY_URL = "https://www.qrreview.example//mobile/queryExternalQrCodeById.htm";
	public static final String UPDATE_FAVORITE = "https://www.qrreview.example//mobile/updateFavorite.htm";
	/**
	 * Held as a string, like the reputation field of ExternalCodeQueryResponse.
	 */
	public static final String REPUTATION_POOR="-1";
	/**
	 * REVIEW_CODE and REVIEW_CODE_ID are the intent extra keys under which WriteReviewActivity
	 * receives the code URL and code id and passes them to ViewReviewsActivity.
	 */
	public static final String REVIEW_CODE = "Review_Code";
	public static final String REVIEW_CODE_ID = "Review_Code_Id";
	/**
	 * Holds the same address as QUERY_EXT_CODE_BY_HISTORY_URL, so changing one leaves the other as
	 * it is.
	 */
	public static final String QUERY_EXTERNAL_CODE_BY_ID = "https://www.qrreview.example//mobile/queryExternalQrCodeById.htm";
	/**
	 * WriteReviewActivity posts the review JSON here.
	 */
	public static final String ADD_EXT_CODE_REVIEW="https://www.qrreview.example//mobile/addExtCodeReview.htm";

}
