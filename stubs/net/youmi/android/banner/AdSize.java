// Stand-in for the Youmi SDK's banner sizes (outside code, not in the tree).
package net.youmi.android.banner;

public enum AdSize {
	SIZE_320x50, SIZE_468x60, SIZE_728x90, FIT_SCREEN
}
