package com.ixrilix.android.share.listener;

/**
 * Listener type of the share dialog's shareListener field.
 */
public interface IxrilixSnsShareListener {
}
