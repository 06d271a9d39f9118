/*
 * Keeps a scan history as one JSON array string stored under the key historyStr in the private
 * S2DPrefs preferences. Every method reads the whole list through JsonUtils and works on it in
 * memory. Methods that change it write the whole list back through saveHistoryToDevice. The list
 * is ordered newest first, because addHistory always puts the added or updated entry at index
 * zero.
 */
package com.quaberel.dandelion.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.quaberel.dandelion.bean.History;

import java.util.ArrayList;
import java.util.List;

public class HistoryUtil {
    /**
     * Returns an empty list when nothing has been stored yet; a stored string that fails to parse
     * also yields an empty list, since jsonDeserializeList falls back to one.
     */
    public static List<History> getHistoryListFromDevice(Activity activity) {
        SharedPreferences sharedpreferences = activity.getSharedPreferences("S2DPrefs", Context.MODE_PRIVATE);
        String historyStr = sharedpreferences.getString("historyStr", null);
        List<History> historyList = new ArrayList<History>();

        if(historyStr != null) {
            historyList = JsonUtils.jsonDeserializeList(historyStr, new History());
        }


        return historyList;
    }


    /**
     * Matches the URL ignoring case, while addHistory and updateFavoriteInHistory compare exactly;
     * returns the first match, or null when none matches.
     */
    public static History getHistoryFromDevice(Activity activity, String url) {
        SharedPreferences sharedpreferences = activity.getSharedPreferences("S2DPrefs", Context.MODE_PRIVATE);
        String historyStr = sharedpreferences.getString("historyStr", null);
        List<History> historyList = new ArrayList<History>();

        if(historyStr != null) {
            historyList = JsonUtils.jsonDeserializeList(historyStr, new History());
        }
        for(History history : historyList) {
            if(history.getCodeUrl().equalsIgnoreCase(url)) {
                return history;
            }
        }

        return null;
    }

    /**
     * Replaces the stored list wholesale, and commit writes synchronously. If serialization fails,
     * jsonSerializeList throws and nothing is written.
     */
    public static void saveHistoryToDevice(Activity activity, List<History> historyList) {
        SharedPreferences sharedpreferences = activity.getSharedPreferences("S2DPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        String historyStr = JsonUtils.jsonSerializeList(historyList);

        editor.putString("historyStr", historyStr);
        editor.commit();
    }

    /**
     * Merges into an existing entry with the same URL instead of adding a duplicate, then moves
     * that entry to the front and saves.
     */
    public static void addHistory(Activity activity, History newHistory) {
        List<History> historyList = getHistoryListFromDevice(activity);
        boolean isExisting = false;
        for(History history : historyList) {
            if(history.getCodeUrl().equals(newHistory.getCodeUrl())) {
                // Only non-null or non-zero incoming values overwrite here, so a partial update
                // keeps the stored id, count and title; view time and favicon are always replaced,
                // even by null.
                if(newHistory.getExternalCodeId()!= null) {
                    history.setExternalCodeId(newHistory.getExternalCodeId());
                }

                history.setViewTime(newHistory.getViewTime());
                history.setFavicon(newHistory.getFavicon());

                if(newHistory.getAccessCount() != 0) {
                    history.setAccessCount(newHistory.getAccessCount());
                }

                if(newHistory.getCodeTitle() != null) {
                    history.setCodeTitle(newHistory.getCodeTitle());
                    Log.d("DBG", "Update Title: " + history.getCodeTitle());
                }

                // From here newHistory points at the stored entry, so the removal below takes it
                // out of its old place before it is reinserted at index 0; for example, the third
                // of five entries becomes the first.
                newHistory = history;
                isExisting = true;
                break;
            }
        }
        if(isExisting) historyList.remove(newHistory);

        historyList.add(0, newHistory);
        saveHistoryToDevice(activity, historyList);
    }

    /**
     * Sets the flag on the first entry whose URL matches exactly; the list is saved even when
     * nothing matched.
     */
    public static void updateFavoriteInHistory(Activity activity, String url, boolean favoriteIndicator) {
        List<History> historyList = getHistoryListFromDevice(activity);
        for(History history : historyList) {
            if(history.getCodeUrl().equals(url)) {
                history.setFavoriteIndicator(favoriteIndicator);
                break;
            }
        }
        saveHistoryToDevice(activity, historyList);
    }
}
