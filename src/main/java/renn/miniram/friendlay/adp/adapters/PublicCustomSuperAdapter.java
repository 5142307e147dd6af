/*
 * Base adapter that turns a custom-ad JSON response into a PublicCustom for subclasses.
 * parseCustom reads the required keys strictly and the optional ones with defaults. When the
 * promoted app is already installed, it may swap in a spare or alternate creative. It then
 * rewrites icon and image URLs for the configured picture size, and on success stamps the ration
 * with the ad id and a tag. The lifecycle methods here are empty, so the request and display work
 * comes from elsewhere.
 */
package renn.miniram.friendlay.adp.adapters;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renn.miniram.friendlay.adapter.FriendlayAdapter;
import renn.miniram.friendlay.itl.FriendlayConfigInterface;
import renn.miniram.friendlay.model.obj.PublicCustom;
import renn.miniram.friendlay.model.obj.Ration;
import renn.miniram.friendlay.util.L;
import renn.miniram.friendlay.util.RepeatCheck;

public class PublicCustomSuperAdapter extends FriendlayAdapter {
	/**
	 * Package of the installed app whose alternate creative was used; set only on the opt 1 path
	 * in parseCustom and never cleared here.
	 */
	protected String lastPackage;
	/**
	 * Keeps the array's strings in order. Any JSONException discards the whole list and returns
	 * null rather than a partial result.
	 */
	private static List parseStringList(JSONArray jArray) {
		java.util.List imageUrlList = new java.util.ArrayList();
		try {
			for (int i = 0; i < jArray.length(); i++) {
				String url = jArray.getString(i);
				if (url != null) {
					imageUrlList.add(url);
				}
			}
		} catch (JSONException e) {
			L.e("AdsMOGO SDK",
					"JSONException in parsing image JSON. This may or may not be fatal.",
					e);
			imageUrlList = null;
		}
		return imageUrlList;

	}
	/**
	 * The base implementation has no parsed ad to expose and returns null.
	 */
	public PublicCustom getPublicCustom() {
		return null;
	}
	public PublicCustomSuperAdapter(
			FriendlayConfigInterface aConfigInterface, Ration ration) {
		super(aConfigInterface, ration);
	}

	/**
	 * Returns null when the text is not valid JSON or a required key is missing. The required keys
	 * are id, img, img1, type, size and lnt. Optional keys fall back to empty strings, 0 or false,
	 * or leave the field unset (link, text, lat, and the apk fields).
	 */
	protected final PublicCustom parseCustom(String jsonString) {
		L.i("AdsMOGO SDK", new StringBuilder("jsonString:").append(jsonString).toString());
		PublicCustom publicCustom = new PublicCustom();
		try {
			JSONObject json = new JSONObject(jsonString);
			// These three reads have no inner try, so a missing key throws JSONException straight
			// to the outer catch and the method returns null.
			publicCustom.cid = json.getString("id");
			publicCustom.imageLink = json.getString("img");
			publicCustom.imageLink1 = json.getString("img1");
			try {
				publicCustom.cpapkg = json.getString("cpapkg");
			} catch (Exception e) {
				publicCustom.cpapkg = "";
			}
			try {
				publicCustom.cparurl = json.getString("cparurl");
			} catch (Exception e) {
				publicCustom.cparurl = "";
			}
			try {
				publicCustom.cpadurl = json.getString("cpadurl");
			} catch (Exception e) {
				publicCustom.cpadurl = "";
			}
			try {
				publicCustom.cpaiurl = json.getString("cpaiurl");
			} catch (Exception e) {
				publicCustom.cpaiurl = "";
			}

			// A failure inside ad_res keeps the fields read before it and forces ad_res_type to 0.
			// For example, a missing "closable" keeps type and url but resets the type.
			try {
				JSONObject ese = json.getJSONObject("ad_res");
				publicCustom.ad_res_type = ese.getInt("type");
				publicCustom.ad_res_url = ese.getString("url");
				publicCustom.ad_res_closable = ese.getInt("closable");
				publicCustom.ad_res_ext = ese.getString("ext");
				try {
					publicCustom.ad_res_clkUrl = ese.getString("clkUrl");
				} catch (Exception e) {
					publicCustom.ad_res_clkUrl = "";
				}

			} catch (Exception e) {
				L.w("AdsMOGO SDK","parsePublicCustomJsonString" + " is " +"ad_res error"+ e);
				publicCustom.ad_res_type = 0;
			}

			try {
				publicCustom.ach = json.getInt("ach");
			} catch (Exception e) {
				publicCustom.ach = 0;
			}
			// These are required as well. Missing type, size or lnt aborts the parse with null.
			publicCustom.type = json.getInt("type");
			publicCustom.ad_size = json.getString("size");
			publicCustom.linkType=json.getInt("lnt");
			try {
				publicCustom.link = json.getString("link");
			} catch (Exception e) {}
			try {
				publicCustom.adText = json.getString("text");
			} catch (Exception e) {}
			try {
				publicCustom.launchType = json.getInt("lat");
			} catch (Exception e) {}
      
			// "adt" wins, "DisplayTime" is the fallback, and an empty string is used when neither
			// is present.
			try {
				publicCustom.adt = json.getString("adt");

			} catch (Exception e) {
				try {

					publicCustom.adt = json.getString("DisplayTime");
				} catch (Exception e2) {
					publicCustom.adt = "";
				}
			}
			try {
				publicCustom.ade = json.getString("ade");
			} catch (Exception e) {
				publicCustom.ade = "";
			}
      
			try {
				// "apk" holds a JSON object encoded as a string. A failure partway leaves the
				// fields already read, e.g. pn is set but imageUrlList stays unset when "img" is
				// missing.
				String apk = json.getString("apk");
      
				if (!TextUtils.isEmpty(apk)){
					JSONObject apkJson = new JSONObject(apk);
					publicCustom.al = apkJson.getInt("cpa");
					publicCustom.pn = apkJson.getString("pn");
					publicCustom.appName = apkJson.getString("name");
					publicCustom.iconLink = apkJson.getString("icon");
					publicCustom.appDes = apkJson.getString("des");
					JSONArray imgArray = apkJson.getJSONArray("img");
					publicCustom.imageUrlList = parseStringList(imgArray);
				}
      
			} catch (Exception e) {
			}
      
			try {
				// "iurl" is a JSON array encoded as a string. The raw string is stored before
				// parsing, so it survives a later parse failure. impUrls is only set when there is
				// at least one entry, so "[]" keeps impUrlStrings as "[]" and leaves impUrls
				// unset.
				String iurl =json.getString("iurl");
      
				if (!TextUtils.isEmpty(iurl)){
					publicCustom.impUrlStrings = iurl;
					JSONArray iurlJson = new JSONArray(iurl);
					int count = iurlJson.length();
					ArrayList impurl= new ArrayList();
					for (int it=0;it<count;it++) {
						String temp = iurlJson.getString(it);
						impurl.add(temp);
					}
					if (impurl.size()>0)
						publicCustom.impUrls =impurl;
				}
      
			} catch (Exception e) {
			}
      
			try {
				// Same handling as iurl, for click URLs: the raw curl string is stored first, and
				// clickUrls is set only when it is non-empty.
				String curl =json.getString("curl");

				if (!TextUtils.isEmpty(curl)){
					publicCustom.clickUrlStrings = curl;
					JSONArray curlJson = new JSONArray(curl);
					int count = curlJson.length();
					ArrayList clurl= new ArrayList();
					for (int it=0;it<count;it++) {
						String temp = curlJson.getString(it);
						clurl.add(temp);
					}
					if (clurl.size()>0)
						publicCustom.clickUrls =clurl;
				}
      
			} catch (Exception e) {
			}
      
      
			try {
				// isCc records only whether the key exists, so an empty "cc" value still gives
				// true.
				publicCustom.cc = json.getString("cc");
				publicCustom.isCc = true;
			} catch (Exception e) {
				publicCustom.isCc = false;
				publicCustom.cc = "";
			}
			try {
				publicCustom.isRm = json.getBoolean("rm");
			} catch (Exception e) {
				publicCustom.isRm = false;
			}
      
			// If the promoted app is already installed, parse the spare or the alternate creative instead
			try {
				// Only link type 2 with a package name is checked. A missing "opt" throws before
				// isExtend is set, and the catch then leaves isExtend false.
				if (!TextUtils.isEmpty(publicCustom.pn)
						&& publicCustom.linkType == 2) {
					Activity activity = (Activity) ((FriendlayConfigInterface)adsMogoConfigInterfaceReference.get())
							.getActivityReference().get();
					if (activity != null) {
						int extend = json.getInt("opt");
						publicCustom.isExtend = true;
						boolean isInstall = RepeatCheck
								.isAppInstalled(activity, publicCustom.pn);
						if (isInstall) {
							L.d("AdsMOGO SDK", "this app is installed"
									+ "," + "opt:" + extend);
							// With opt 0 the whole "spare" string is parsed again. With opt 1
							// "adc" is parsed again after copying id, size, ade and ach into it,
							// so the ration keeps the same id. Any other opt keeps the current
							// creative with isExtend true.
							if (extend == 0) {
								jsonString = json.getString("spare");
								L.d("AdsMOGO SDK", "\u6392\u91cd:" + jsonString);
								// The spare goes through this same method, so a spare that again
								// promotes an installed app repeats the check.
								return parseCustom(jsonString);
							} else if (extend == 1) {
								String adc = json.getString("adc");
								JSONObject adcJson = new JSONObject(adc);
								adcJson.put("id", publicCustom.cid);
								adcJson.put("size", publicCustom.ad_size);
								adcJson.put("ade", publicCustom.ade);
								adcJson.put("ach", publicCustom.ach);
								jsonString = adcJson.toString();
								lastPackage = publicCustom.pn;
								L.d("AdsMOGO SDK", "\u4f7f\u7528\u53e6\u4e00\u4e2a\u7269\u6599:"
										+ jsonString);
								return parseCustom(jsonString);
							}
						}
					}

				}
			} catch (Exception e) {
				publicCustom.isExtend = false;
			}

      // Ad type 128 skips all resizing. Sizes 1 and 2 shrink the icon from 76x76 to 38x38, e.g.
      // "icon_76x76.png" becomes "icon_38x38.png". Size 3 prefers img1 over img, sets the icon to
      // 60x60 and doubles screenshots from 104x156 to 208x312.
      if (((FriendlayConfigInterface)adsMogoConfigInterfaceReference.get()).getFriendlayConfigCenter().getAdType() != 128) {
		    switch (((FriendlayConfigInterface)adsMogoConfigInterfaceReference.get()).getFriendlayConfigCenter().getPngSize()) {
				case 1:
					if(publicCustom.iconLink!=null){
						String iconUrl = publicCustom.iconLink;
						iconUrl = iconUrl.replace("76x76", "38x38");
						publicCustom.iconLink=iconUrl;
					}
					break;
				case 2:
					if(publicCustom.iconLink!=null){
						String iconUrl = publicCustom.iconLink;
						iconUrl = iconUrl.replace("76x76", "38x38");
						publicCustom.iconLink=iconUrl;
					}
					break;
				case 3:
					// imageLink1 cannot be null here, because a missing img1 already aborted the
					// parse.
					if(!publicCustom.imageLink1.equals("")){
							publicCustom.imageLink  = publicCustom.imageLink1;
						}
					if(publicCustom.iconLink!=null){
						String iconUrl = publicCustom.iconLink;
						iconUrl = iconUrl.replace("76x76", "60x60");
						publicCustom.iconLink=iconUrl;
					}
					if(publicCustom.imageUrlList!=null){
						for(int i=0;i<publicCustom.imageUrlList.size();i++){
							String imageUrl =  (String)publicCustom.imageUrlList.get(i);
							imageUrl = imageUrl.replace("104x156", "208x312");
							publicCustom.imageUrlList.set(i,imageUrl);
						}
					}
					break;
			}
      }
		} catch (JSONException e) {
			L.w("AdsMOGO SDK","parsePublicCustomJson Exception or not have ads "+ e);
			e.printStackTrace();
			return null;
		}

		// A non-empty id stamps the ration: nid becomes the id, and tag becomes "3" for link type
		// 2 or "0" otherwise.
		if (!TextUtils.isEmpty(publicCustom.cid)) {
			getRation().nid = publicCustom.cid;
			String s = "0";
			if (publicCustom.linkType == 2) {
				s = "3";
			}
			getRation().tag = s;
		}
		return publicCustom;	
	}

	@Override
	public void finish() {
		
	}

	@Override
	public Ration click() {
		return null;
	}

	public void onCustomEvent() {
		
	}

	public void reset() {
		
	}

	@Override
	public void handle() {
		
	}
}
