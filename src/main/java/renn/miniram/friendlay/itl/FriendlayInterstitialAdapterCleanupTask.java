/*
 * Releases an ad adapter that is reachable only through a weak reference: if the adapter still
 * exists, it is finished and its cache cleared, and then the reference is cleared.
 */
package renn.miniram.friendlay.itl;

import java.lang.ref.WeakReference;

import renn.miniram.friendlay.adapter.FriendlayAdapter;

final class FriendlayInterstitialAdapterCleanupTask implements Runnable
{
  private WeakReference reference;
  
  /**
   * The core argument is not stored; only the weak reference is kept.
   */
  FriendlayInterstitialAdapterCleanupTask(FriendlayInterstitialCore cordWeakReference, WeakReference weakReference)
  {
    this.reference = weakReference;
  }
  
  public final void run()
  {
    if (this.reference != null) {
      
      FriendlayAdapter adapter = (FriendlayAdapter)this.reference.get();
      if (adapter != null)
      {
        adapter.finish();
        adapter.clearCache();
      }
      this.reference.clear();
    }
    
  }
}
