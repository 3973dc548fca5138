/*
 * Removes a push client ID from the push-binding endpoint on a background thread by sending a
 * DELETE to the region's clients path with the ID appended, authenticated the same way as the bind
 * request. The result is reported once through an optional listener, which must be set before
 * start().
 */
package com.peldato.ws1n.jpush;

import android.util.Log;

import com.peldato.ws1n.utils.LicenseUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class UnbindGiz extends Thread {

    private int server;
    private String token;
    private String cid;
    private OnSuccessState onSuccessState;

    public UnbindGiz(int server, String token, String cid) {
        this.server = server;
        this.token = token;
        this.cid = cid;

    }

    @Override
    public void run() {
        boolean success = false;
        HttpURLConnection conn = null;
        try {
            // Cid "abc" targets the base path followed by "/abc". An unmapped region makes the
            // base null, so the URL reads "null/abc", fails to parse and reports false.
            URL url = new URL(Utils.getUrlPath(server) + "/" + cid);
            conn = (HttpURLConnection) url.openConnection();
            conn.setUseCaches(false);
            conn.setRequestMethod("DELETE");
            conn.setRequestProperty("X-Gizwits-Application-Id", LicenseUtils.getGizAppID(server));
            conn.setRequestProperty("X-Gizwits-User-Token", token);
            conn.setRequestProperty("Charset", "UTF-8");
            int code = conn.getResponseCode();
            Log.i("Apptest", "code1 " + code);
            // Only 204 No Content counts as success, so even a 200 reply reports false.
            if (code == HttpURLConnection.HTTP_NO_CONTENT) {
                success = true;
            }
            if (onSuccessState != null) {
                onSuccessState.isSuccess(success);
            }

        } catch (IOException e) {
            e.printStackTrace();
            if (onSuccessState != null) {
                onSuccessState.isSuccess(false);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }


    public void setOnSuccessState(UnbindGiz.OnSuccessState onSuccessState) {
        this.onSuccessState = onSuccessState;
    }

    public interface OnSuccessState {
        void isSuccess(boolean success);
    }


}
