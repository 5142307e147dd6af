package renn.miniram.friendlay.model;

/**
 * The adapter classes of one platform type, by ad kind (FriendlayUtilTool.getPlatformInfo writes
 * it, AdapterFactory reads it). A type is 0 for the SDK class, 1 for the API class, 2 for the SDK
 * class with the API class as fallback and 3 for a host custom event; a flag of 1 marks an
 * adapter that loads before it is shown.
 */
public class PlatformInfo {

	public int bannerType;
	public String bannerApiClass;
	public String bannerAdapterClass;
	public String bannerS2sClass = "renn.miniram.friendlay.adp.adapters.FriendlayS2sAdapter";

	public int interstitialType;
	public String interstitialApiClass;
	public String interstitialAdapterClass;
	public String interstitialS2sClass = "renn.miniram.friendlay.adp.adapters.FriendlayItlAdapter";
	public int adFlag;

	public int nativeType;
	public String nativeApiClass;
	public String nativeAdapterClass;
	public int nativeFlag;

	public int splashType;
	public String splashApiClass;
	public String splashAdapterClass;
}
