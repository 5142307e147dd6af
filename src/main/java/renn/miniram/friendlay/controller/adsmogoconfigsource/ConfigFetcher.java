package renn.miniram.friendlay.controller.adsmogoconfigsource;

import android.app.Activity;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import renn.miniram.friendlay.adapter.AdapterFactory;
import renn.miniram.friendlay.controller.FriendlayNetWorkHelper;
import renn.miniram.friendlay.informationflow.util.OfflineDataSender;
import renn.miniram.friendlay.itl.FriendlayConfigInterface;
import renn.miniram.friendlay.util.FriendlayRequestDomain;
import renn.miniram.friendlay.util.FriendlayUtilTool;
import renn.miniram.friendlay.util.L;
import renn.miniram.friendlay.util.ScheduledTaskExecutor;

/**
 * 网络数据获取
 * fetchConfig
 */
public final class ConfigFetcher {

	private ArrayList domains = new ArrayList();
	private FriendlayConfigInterface configInterface;
	private String pathSuffix;
	private String configUrl;

	public ConfigFetcher(FriendlayConfigInterface configInterface,String pathSuffix) {
		this.configInterface = configInterface;
		this.pathSuffix = pathSuffix;
		if (configInterface == null) {
			L.e("AdsMOGO SDK", "adsMogoConfigInterface is null");
			return;
		}

		FriendlayConfigCenter configCenter = configInterface.getFriendlayConfigCenter();
		if (configCenter == null) {
			L.e("AdsMOGO SDK", "configCenter is null");
			return;
		} else {
			final ArrayList<String> clonedDomains = (ArrayList<String>)FriendlayRequestDomain.getThirdDomains().clone();
			final Random r = new Random();
			while (clonedDomains.size() > 0) {
				int index = Math.abs(r.nextInt()) % clonedDomains.size();
				domains.add(clonedDomains.remove(index));
			}
			configUrl = "http://cfg." + FriendlayRequestDomain.getSecondDomain() + "%s" +
					String.format(FriendlayRequestDomain.urlConfig, 322,configCenter.getAppid(),configCenter.getCountryCode(),configCenter.getAdType());
		}
	}

	public FriendlayConfigData fetchConfig() {
		if (configInterface == null) {
			L.e("AdsMOGO SDK", "adsMogoConfigInterface is null");
			return null;
		}
		FriendlayConfigCenter configCenter = configInterface.getFriendlayConfigCenter();
		if (configCenter == null) {
			L.e("AdsMOGO SDK", "configCenter is null");
			return null;
		}

		FriendlayNetWorkHelper netWorkHelper = null;
		if(TextUtils.isEmpty(pathSuffix)){
			netWorkHelper = new FriendlayNetWorkHelper();
		}else{
			netWorkHelper = new FriendlayNetWorkHelper(12000);
		}
		FriendlayConfigData adsMogoConfigData = null;
		L.i("AdsMOGO SDK", "FriendlayConfigCallService thirdDomains size is:" + domains.size());

		for (int index = 0; index < domains.size(); index++) {
			String configURL = String.format(this.configUrl,(String)domains.get(index));
			if(!TextUtils.isEmpty(pathSuffix)){
				configURL = configURL + "/" + pathSuffix;
			}else{
				configURL = configURL + "/0";
			}
			L.i("AdsMOGO SDK", "getConfigData url is :" + configURL);
			String configData = netWorkHelper.getContentByGetType(configURL);
			L.i("AdsMOGO SDK", "getConfigData is :" + configData);
			if (!TextUtils.isEmpty(configData) && FriendlayUtilTool.hasRtsKey(configData)) {
				L.i("AdsMOGO SDK", "getConfigData is not null");
				ScheduledTaskExecutor scheduler = this.configInterface.getScheduler();
				if (scheduler != null && this.configInterface.getActivityReference() != null) {
					scheduler.scheduleOnce(new OfflineDataSender(this.configInterface.getActivityReference().get(), configCenter.getAppid()), 0L, TimeUnit.SECONDS);
				}
				if(!configData.replace("\n", "").equals("[\"empty\"]")){
					L.i("AdsMOGO SDK", "getConfigData is no Empty");
					adsMogoConfigData = AdapterFactory.parseConfig(configData, configCenter.getCountryCode());
					if (adsMogoConfigData != null) {
						WeakReference weakReference = this.configInterface.getActivityReference();
						if(weakReference == null){
							return adsMogoConfigData;
						}
						Activity activity = (Activity) weakReference.get();
						if (activity == null){
							L.i("AdsMOGO SDK", "FriendlayConfigCallService getConfigData activity is null");
							return adsMogoConfigData;
						}
						//存储单次config信息
						String key = configCenter.getAppid();
						int type = configCenter.getAdType();
						String countryCode = configCenter.getCountryCode();
						AdapterFactory.saveConfigString(activity, key, type+"", countryCode , configData);
					}
					return adsMogoConfigData;
				} else {
					L.i("AdsMOGO SDK", "getConfigData is Empty");
					break;
				}	
			}
		}
		return null;
	}

}
