/*
 * Runnable that, when run, asks its FriendlayItlAdapter to refresh its views with animation, so
 * that refresh can be posted or scheduled.
 */
package renn.miniram.friendlay.adp.adapters;

final class AdapterUpdateTask implements Runnable {
    private FriendlayItlAdapter adapter;
    private AdapterUpdateTask(FriendlayItlAdapter adapter){
        this.adapter = adapter;
    }
    AdapterUpdateTask(FriendlayItlAdapter adapterm, byte b){
        this(adapterm);
    }
    public void run(){
        adapter.notifyUpdateViewsAnimation();
    }
}
