/*
 * Checked exception that WeiboBrowserUtil raises when no activity handles its view intent.
 */
package cc.alretro.mobile.ads.lite.inner;

public final class ClientNotFoundException extends Exception {

    public ClientNotFoundException() {
    }

    public ClientNotFoundException(String s) {
        super(s);
    }
}
