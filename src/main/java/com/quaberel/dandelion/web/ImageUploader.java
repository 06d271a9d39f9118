/*
 * Posts a local file to the upload URL on a background thread and records the HTTP status and the
 * message field of the JSON reply. The server address comes from HttpService.serverUrl applied to
 * Config.FILE_UPLOAD_URL, and the file goes up as the raw request body. The pre- and post-execute
 * hooks only call their superclass versions.
 */
package com.quaberel.dandelion.web;

import android.os.AsyncTask;
import android.util.Log;

import com.quaberel.dandelion.app.Config;
import com.quaberel.dandelion.app.HttpService;
import com.quaberel.dandelion.util.JsonUtils;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ImageUploader extends AsyncTask<Object, Void, Void> {

    String miFoto = "";
    String upLoadServerUri = null;
    final String uploadFilePath = "/mnt/sdcard/";
    final String uploadFileName = "service_lifecycle.png";
    protected int serverResponseCode = 0;
    protected String serverResponseMessage;

    @Override
    protected Void doInBackground(Object... arg0) {
        // Expects a String as the first argument; anything else throws ClassCastException. The
        // file at that path is posted, and a failure leaves serverResponseCode at 0.
        miFoto = (String) arg0[0];
        upLoadServerUri = HttpService.serverUrl(Config.FILE_UPLOAD_URL);
        try {
            HttpPost httpPost = new HttpPost(upLoadServerUri);
            httpPost.setEntity(new FileEntity(new File(miFoto)));
            HttpResponse response = new DefaultHttpClient().execute(httpPost);
            serverResponseCode = response.getStatusLine().getStatusCode();
            // The reply body must be a JSON object; the value under Config.SRV_RESP_STRING is cast
            // to String, so a non-string value throws and is logged as a failed upload, though the
            // status code has already been set.
            serverResponseMessage = (String) JsonUtils.fromJson(EntityUtils.toString(response.getEntity())).get(Config.SRV_RESP_STRING);
        } catch (Exception e) {
            Log.e("ImageUploader", "Upload failed: " + miFoto, e);
        }

        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }

}
