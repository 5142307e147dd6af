package com.qq.e.comm;

/**
 * The app wall's name for a GET ping.
 */
public class UrlPinger extends PingTask {

    public UrlPinger(String url) {
        super(url);
    }
}
