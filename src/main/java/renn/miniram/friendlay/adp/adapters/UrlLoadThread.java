/*
 * Asks FriendlayNetWorkHelper for each URL's status code in turn, catching errors per URL so the
 * rest still run.
 */
package renn.miniram.friendlay.adp.adapters;

import java.util.ArrayList;

import renn.miniram.friendlay.controller.FriendlayNetWorkHelper;
import renn.miniram.friendlay.util.L;

final class UrlLoadThread
  extends Thread
{
  private ArrayList urls;
  
  /**
   * The adapter argument is not stored; only the list is kept.
   */
  public UrlLoadThread(BeiJingMobileInterstitialApiAdapter adapter, ArrayList urls)
  {
    this.urls = urls;
  }
  
  @Override
  public final void run()
  {
    if ((this.urls != null) && (this.urls.size() > 0))
    {
      // The cast to String happens in the loop header, outside the try, so a non-String element
      // ends the thread.
      for (String url : (ArrayList<String>)this.urls)
      {
        try
        {
          L.i("AdsMOGO SDK", "BeiJingMobile LoadUrl StatusCode:" + new FriendlayNetWorkHelper().getStatusCodeByGetType(url));
        }
        catch (Exception e)
        {
          L.e("AdsMOGO SDK", "BeiJingMobile banner LoadUrlThread err:" + e);
        }
      }
    }
  }
}
