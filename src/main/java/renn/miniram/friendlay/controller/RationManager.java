/*
 * Chooses the next ad ration from a FriendlayConfigCenter's data. loadConfig copies the items and
 * extra settings into fields, and fetchRation filters them into pendingRations and returns the
 * first-ad entry, a weighted random pick or the next entry above lastPriority. Calls with isFirst
 * true start a round, and later calls continue it through weightedType, weightedPriority,
 * lastPriority and currentRation.
 */
package renn.miniram.friendlay.controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import renn.miniram.friendlay.controller.adsmogoconfigsource.FriendlayConfigCenter;
import renn.miniram.friendlay.controller.adsmogoconfigsource.FriendlayConfigData;
import renn.miniram.friendlay.model.obj.Extra;
import renn.miniram.friendlay.model.obj.Ration;
import renn.miniram.friendlay.util.L;

public final class RationManager
{
  private FriendlayConfigCenter configCenter;
  private FriendlayConfigData configData;
  private ArrayList<Ration> rations = null;
  private ArrayList<Ration> pendingRations = null;
  // 优先级最高广告 类型
  private int firstAdType = -1;
  // 上一次轮询前最后一次优先级
  private  int lastPriority = -1;
  //  上一个执行的广告
  private Ration currentRation = null;
  //  去重之后的广告个数
  private int distinctTypeCount = 0;
  //上一次用权重得出的广告类型
  private int weightedType = -1;
  //上一次用权重得出广告的优先级
  private int weightedPriority = -1;
  //  点击配置
  private boolean improveClick = false;
  //  点击配置  当前广告类型
  private int avoidType;

  /**
   * Counts distinct type values and skips null entries; types 1, 1, 3 give 2, and a null list
   * gives 0.
   */
  private static int countDistinctTypes(ArrayList<Ration> rations)
  {
    HashMap retMap = new HashMap();
    if (rations != null)
    {
      for (Ration ration : rations)
      {
        if (ration == null)
          continue;
        retMap.put("" + ration.type, "" + ration.type);
      }
    }
    return retMap.size();
  }

  /**
   * With a null center nothing loads, and fetchRation, which reads configCenter, cannot be used.
   */
  public RationManager(FriendlayConfigCenter configCenter) {
    if (configCenter != null) {
      this.configCenter = configCenter;
      loadConfig(configCenter);
    }
  }

  private Ration rotateByWeight(ArrayList<Ration> rations, int sumWeight) {
    // Dart in 1..sumWeight; a zero sumWeight would make the modulo throw, so callers check it
    // first.
    int weight = Math.abs(new Random().nextInt()) % sumWeight + 1;
    L.d_developer("AdsMOGO SDK", "rotate by Weight");
    L.d_developer("AdsMOGO SDK", "dart is <" + weight + "> of <" + sumWeight + ">");
    int subWeight = 0;
    // Cumulative walk: weights 20, 30, 50 with dart 45 give running sums 20 then 50, so the second
    // entry wins.
    for (Ration ration : rations) {
      subWeight = (int)(subWeight + ration.weight);
      if (subWeight >= weight) {
        return ration;
      }
    }
    return null;
  }

  private void loadConfig(FriendlayConfigCenter configCenter) {
    if ((configCenter == null) || (configCenter.adsMogoConfigDataList == null)){
      return;
    }

    if (configCenter.getAdType() == 32) {
      configData = (FriendlayConfigData)configCenter.adsMogoConfigDataList.getCurConfigData();
    } else {
      configData = (FriendlayConfigData)configCenter.adsMogoConfigDataList.pollConfigData(true);
    }
    if (this.configData != null) {
      rations = (ArrayList)(ArrayList)configData.getItems();
      Extra extra = configData.getExtra();
      // Without an extra, firstAdType and improveClick keep their previous values.
      if (extra != null) {
        firstAdType = extra.adFirst;
        improveClick = (extra.improveClick == 1 ? true : false);
      }
      distinctTypeCount = countDistinctTypes(rations);
      //  重新设置避免显示的广告类型参数
      avoidType = -1;
    }
  }

  /**
   * Returns the first entry in list order whose priority is above currentPriority: priorities 1,
   * 2, 3 with currentPriority 1 give the second entry, and with 3 give null.
   */
  private Ration rotateByPriority(ArrayList<Ration> rations, int currentPriority) {
    L.d_developer("AdsMOGO SDK", "rotate by Priority");
    L.d_developer("AdsMOGO SDK", "curPriority is:" + currentPriority);
    Ration targetRation = null;
    for (Ration ration : rations) {
      if (ration.priority > currentPriority) {
        targetRation = ration;
        return targetRation;
      }
    }
    return null;
  }

  //  获取广告
  public Ration getRation(boolean isFirst) {
    return fetchRation(isFirst, false);
  }

  public Ration fetchRation(boolean isFirst, boolean isOrderByName) {
    Ration ration = null;

    // First calls reload the config unless getAdType() is 32, then reset the rotation state.
    if ((configCenter.getAdType() != 32) && (isFirst)){
      loadConfig(configCenter);
      if (configData != null) {
        rations = configData.getItems();
        Extra extra = configData.getExtra();
        if (extra != null) {
          firstAdType = extra.adFirst;
          improveClick = (extra.improveClick == 1 ? true : false);
        }
        if (rations != null) {
          distinctTypeCount = countDistinctTypes(rations);
        }
      }
      weightedType = -1;
      weightedPriority = -1;
      lastPriority = -1;
    }

    int sumWeight = 0;
    Ration firstAdRation = null;
    ArrayList avoidRations = null;
    if (improveClick){
      // With improveClick, each first call avoids the previous ration's type until the next
      // reload.
      if (isFirst){
        if (currentRation != null)
          avoidType = currentRation.type;
      }
    }
    if ((pendingRations != null) && (pendingRations.size() > 0)){
      pendingRations.clear();
    }
    pendingRations = null;
    pendingRations = new ArrayList<Ration>();

    if (rations != null) {
      for (Ration item : rations) {
        int type = item.type;
        int priority = item.priority;
        if (type == firstAdType) {
          firstAdRation = item;
        }
        else if ((isFirst) || (weightedType != type) || (weightedPriority != priority))
        {
          // On later calls the last weighted winner was skipped just above, so priority rotation
          // cannot repeat it. Avoiding applies only with more than one entry and more than one
          // distinct type.
          if ((avoidType == item.type) && (rations.size() != 1) && (distinctTypeCount != 1)) {
            if (avoidRations == null)
              avoidRations = new ArrayList();
            avoidRations.add(item);
          }
          else {
            pendingRations.add(item);
            sumWeight = (int)(sumWeight + item.weight);
          }
        }
      }
    }

    // avoided rations go after the others, with rising priorities
    if ((avoidRations != null) && (avoidRations.size() > 0)){
      // Avoided entries join after sumWeight was computed, so a weighted pick, which stops once
      // the running sum reaches the dart, cannot reach them when weights are non-negative. With a
      // last pending priority of 4, two avoided entries get 5 and 6.
      int index = pendingRations.size() - 1;
      int priority = 0;
      if (index >= 0)
      {
        priority = ((Ration)pendingRations.get(index)).priority;
      }

      for (Iterator i = avoidRations.iterator(); i.hasNext(); ) {
        Ration avoidRation = (Ration)i.next();
        priority++;
        // This rewrites priority on the config's own Ration objects, so the new value persists.
        avoidRation.priority = priority;
        pendingRations.add(avoidRation);
      }
      avoidRations.clear();
    }

    if ((pendingRations.size() > 0) || (firstAdRation != null)) {
      if (firstAdRation != null) {
        if (isFirst) {
          ration = firstAdRation;
          currentRation = ration;
        }
        else if ((sumWeight > 0) && (currentRation != null) && (currentRation.type == firstAdRation.type)){
          // After the first-ad entry was shown, pick by weight and record type and priority so
          // later calls exclude that entry.
          ration = rotateByWeight(pendingRations, sumWeight);
          currentRation = ration;
          weightedType = ration.type;
          weightedPriority = ration.priority;
        }
        else {
          // Otherwise step above lastPriority; with isOrderByName lastPriority stays unchanged, so
          // the same entry can come back.
          ration = rotateByPriority(pendingRations, lastPriority);
          currentRation = ration;
          if ((!isOrderByName) && (ration != null))
            lastPriority = ration.priority;
        }
      }
      else {
        if ((isFirst) &&(sumWeight > 0)) {
          ration = rotateByWeight(pendingRations, sumWeight);
          currentRation = ration;
          weightedType = ration.type;
          weightedPriority = ration.priority;
        }
        else {
          ration = rotateByPriority(pendingRations, lastPriority);
          currentRation = ration;
          if ((!isOrderByName) && (ration != null))
            lastPriority = ration.priority;
        }
      }
    }
    // Null when nothing qualifies, including when no priority lies above lastPriority, which ends
    // the round.
    return ration;
  }

  public void reload() {
    if (configCenter != null)
      loadConfig(configCenter);
  }

  public boolean hasValidRations() {
    boolean bHasValid = false;
    try {
      bHasValid = (rations != null) && (rations.size() > 0);
    } catch (Exception e) {
      L.e("AdsMOGO SDK", "rationManager isHaveValidRations err:" + e);
    }
    return bHasValid;
  }
}
