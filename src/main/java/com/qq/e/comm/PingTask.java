package com.qq.e.comm;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one request to a tracking url on its own thread and ignores the answer.
 */
public class PingTask extends Thread {

    private final String url;

    private final boolean post;

    public PingTask(String url) {
        this(url, false);
    }

    public PingTask(String url, boolean post) {
        this.url = url;
        this.post = post;
    }

    @Override
    public void run() {
        if (url == null || url.length() == 0) {
            return;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(post ? "POST" : "GET");
            connection.getResponseCode();
            connection.disconnect();
        } catch (Exception e) {
        }
    }
}
