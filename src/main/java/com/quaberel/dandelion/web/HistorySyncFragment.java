/*
 * Sends the device's unsynced scan history to the server and replaces the local history with the
 * server's copy. syncHistory builds a SyncHistoryRequest from the login state and from local
 * entries that have no external code id. It posts that request as JSON through HttpService and
 * handles the reply in a callback. On a reply without an error message, the callback overwrites
 * the historyStr preference that HistoryUtil reads with entries built from the returned tags,
 * shows a toast and starts historyIntent; otherwise it shows the server's error text.
 */
package com.quaberel.dandelion.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.quaberel.dandelion.R;
import com.quaberel.dandelion.app.AppStatus;
import com.quaberel.dandelion.app.HttpService;
import com.quaberel.dandelion.app.HttpServiceCallback;
import com.quaberel.dandelion.bean.ClientTag;
import com.quaberel.dandelion.bean.History;
import com.quaberel.dandelion.bean.SyncHistoryRequest;
import com.quaberel.dandelion.bean.SyncHistoryResponse;
import com.quaberel.dandelion.util.HistoryUtil;
import com.quaberel.dandelion.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public class HistorySyncFragment extends Fragment {
    /**
     * Launched by the sync callback after a successful reply.
     */
    protected Intent historyIntent;

    protected void syncHistory() {
        HttpPost httpPost = new HttpPost("https://www.barcode-service.example//mobile/syncHistory.htm");
        SyncHistoryRequest request = new SyncHistoryRequest();
        // Device id and token are sent only for a logged-in user; otherwise the request carries
        // just the tag list.
        if(AppStatus.isLoggedIn()) {
            request.setDeviceId(AppStatus.getDeviceId());
            request.setSecToken(AppStatus.secToken);
        }

        request.setTagList(getLocalHistoryForSync(getActivity()));

        String queryJsonStr = JsonUtils.javaToJson(request);

        // If the entity cannot be built, the exception is printed and the post goes out with no
        // body.
        StringEntity entity;
        try {
            entity = new StringEntity(queryJsonStr, "UTF-8");
            httpPost.setEntity(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpServiceCallback callback = new HttpServiceCallback() {
            @Override
            public void callback(String result) {
                SyncHistoryResponse response;
                try {
                    response = new SyncHistoryResponse(result);

                    // This replaces the whole stored history rather than merging, so a local entry
                    // survives only if the server returned it.
                    if(response.getErrorMessage() == null) {
                        SharedPreferences sharedpreferences = getActivity().getSharedPreferences("S2DPrefs", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        String historyStr = createHistoryString(response);

                        editor.putString("historyStr", historyStr);
                        editor.commit();

                        Toast.makeText(getActivity(), "Login Success", Toast.LENGTH_LONG).show();
                        startActivity(historyIntent);
                    } else {
                        Toast.makeText(getActivity(), response.getErrorMessage(), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        new HttpService(httpPost, callback).execute();
    }

    /**
     * Entries without an external code id are the ones collected here; only their URL is sent, as
     * the tag's qrCode.
     */
    private List<ClientTag> getLocalHistoryForSync(Activity activity) {

        List<ClientTag> clientTagList = new ArrayList<ClientTag>();
        List<History> historyList = HistoryUtil.getHistoryListFromDevice(activity);
        for(History history : historyList) {
            if(history.getExternalCodeId() == null) {
                ClientTag tag = new ClientTag();
                tag.setQrCode(history.getCodeUrl());

                clientTagList.add(tag);
            }
        }

        return clientTagList;
    }

    /**
     * Title and favicon are left unset, and the favorite flag is true only for the string "1", so
     * "0", null or any other value gives false.
     */
    private String createHistoryString(SyncHistoryResponse syncHistoryResponse) {
        List<History> historyList = new ArrayList<History>();
        for(ClientTag tag : syncHistoryResponse.getTagList()) {
            History history = new History();
            history.setIcon(R.drawable.link_icon);
            history.setExternalCodeId(tag.getExternalCodeId());
            history.setCodeUrl(tag.getQrCode());
            history.setAccessCount(Long.valueOf(tag.getAccessCount()));
            history.setViewTime(tag.getCreateTimestamp());
            history.setFavoriteIndicator("1".equals(tag.getFavoriteIndicator()));

            historyList.add(history);
        }

        return JsonUtils.jsonSerializeList(historyList);
    }

    /**
     * The dialog cannot be cancelled by back or an outside touch; its OK button only closes it.
     */
    private void showAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message)
                .setTitle("Response from Servers")
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {}
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

}
