/*
 * Registers a push client ID with the push-binding endpoint for a given server region by POSTing a
 * small JSON body from a background thread, authenticated by an application ID and the user's
 * token. Callers construct it, optionally set a result listener, then start it. run reports the
 * outcome once through that listener, on the worker thread.
 */
package com.peldato.ws1n.jpush;

import android.util.Log;

import com.peldato.ws1n.utils.LicenseUtils;

import java.io.IOException;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class BindGiz extends Thread {

    private int server;
    private String token;
    private String cid;
    /**
     * Read only inside run, so it must be set before start() for the result to be delivered; when
     * null the outcome is dropped.
     */
    private BindGiz.OnSuccessState onSuccessState;

    public BindGiz(int server, String token, String cid) {
        this.server = server;
        this.token = token;
        this.cid = cid;

    }

    @Override
    public void run() {
        boolean success = false;
        HttpURLConnection conn = null;
        try {

            // A region that getUrlPath does not map yields null, which makes the URL constructor
            // throw MalformedURLException, an IOException, so the listener gets false.
            URL url = new URL(Utils.getUrlPath(server));
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("X-Gizwits-Application-Id", LicenseUtils.getGizAppID(server));
            conn.setRequestProperty("X-Gizwits-User-Token", token);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Charset", "UTF-8");
            JSONObject jsonObject = new JSONObject();
            try {
                // With cid "abc" the body sent is {"type":"jiguang-android","cid":"abc"}.
                jsonObject.put("type", "jiguang-android");
                jsonObject.put("cid", cid);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            PrintStream os = new PrintStream(conn.getOutputStream());
            Log.i("Apptest", "print");
            os.print(jsonObject.toString());
            os.flush();
            os.close();
            int code = conn.getResponseCode();
            Log.i("Apptest", "code " + code);
            // Both 200 and 201 count as a successful bind; any other status reports false.
            if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_CREATED) {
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


    public void setOnSuccessState(BindGiz.OnSuccessState onSuccessState) {
        this.onSuccessState = onSuccessState;
    }

    public interface OnSuccessState {
        void isSuccess(boolean success);
    }
}
