package renn.miniram.friendlay;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
