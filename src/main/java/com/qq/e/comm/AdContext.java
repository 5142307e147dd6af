package com.qq.e.comm;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * What a page's commands run against: its context and its path to handler table.
 */
public class AdContext {

    public Map<String, UrlHandler> urlHandlers = new HashMap<String, UrlHandler>();

    private Context context;

    protected AdContext() {
    }

    public AdContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
