package com.qq.e.comm;

import android.content.Context;

/**
 * The context of a banner page: its context comes from the view that shows it.
 */
public abstract class AdBase extends AdContext {

    public abstract Context getContext2();

    @Override
    public Context getContext() {
        return getContext2();
    }
}
