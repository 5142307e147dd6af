package com.ixrilix.android.share.ui;

/**
 * Type of MailAdapter's userEditDialog field; the mail share opens the mail client instead.
 */
public class ShareDialog {
}
