/*
 * Unchecked exception that WeiboBrowserUtil.openBrowser throws for a null or invalid argument.
 */
package cc.alretro.mobile.ads.lite.inner;

public final class IllegalParamException extends RuntimeException {

    public IllegalParamException() {
    }

    public IllegalParamException(String s) {
        super(s);
    }
}
