/*
 * Holds FriendlayConfigData entries in insertion order: addConfigData appends, replaceConfigData
 * resets the list to one entry, pollConfigData reads the tail or keeps only the tail, and
 * getCurConfigData reads the head.
 */
package renn.miniram.friendlay.model;

import java.util.ArrayList;

import renn.miniram.friendlay.controller.adsmogoconfigsource.FriendlayConfigData;

public class FriendlayConfigDataList {

	private static int counter = 0;
	private ArrayList configDataList = new ArrayList();

	public final int getCount() {
		return configDataList == null ? 0 : configDataList.size();
	}

	/**
	 * Without clearNewer, the tail is returned and kept in the list; on an empty list, get(-1)
	 * throws IndexOutOfBoundsException.
	 */
	public final FriendlayConfigData pollConfigData(boolean clearNewer) {
		FriendlayConfigData dataResult = null;
		if (!clearNewer) {
			if (null != configDataList) {
				dataResult = (FriendlayConfigData) configDataList.get(configDataList.size() - 1);
			} else {
				dataResult = null;
			}
		} else {
			// keep only the most recently added entry
			synchronized (configDataList) {
				// For [a, b, c], this removes a and then b, leaving c at index 0.
				while (configDataList.size() > 1) {
					configDataList.remove(0);
				}
			}
			dataResult = (FriendlayConfigData) configDataList.get(0);
		}
		return dataResult;
	}

	public final boolean addConfigData(FriendlayConfigData configData) {
		return configDataList.add(configData);
	}

	/**
	 * Afterwards the list holds just configData, so head and tail reads return the same entry.
	 */
	public final boolean replaceConfigData(FriendlayConfigData configData) {
		if (null != configDataList && configDataList.size() > 0) {
			configDataList.clear();
		}
		return configDataList.add(configData);
	}
	
	public FriendlayConfigData getCurConfigData() {
    	FriendlayConfigData result = null;
    	int count = 0;
    	if(configDataList != null) {
    		count = configDataList.size();
    		if(count > 0)
    			result = (FriendlayConfigData) configDataList.get(count <= 0 ? count : 0);
    	}
    	return result;
    }

}
