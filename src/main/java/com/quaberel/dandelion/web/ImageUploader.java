package com.quaberel.dandelion.web;

import android.os.AsyncTask;

public class ImageUploader extends AsyncTask<Object, Void, Void> {

    String miFoto = "";
    String upLoadServerUri = null;
    final String uploadFilePath = "/mnt/sdcard/";
    final String uploadFileName = "service_lifecycle.png";
    int serverResponseCode = 0;

    @Override
    protected Void doInBackground(Object... arg0) {
        // Expects a String as the first argument; anything else throws ClassCastException. Nothing
        // is uploaded here.
        miFoto = (String) arg0[0];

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
