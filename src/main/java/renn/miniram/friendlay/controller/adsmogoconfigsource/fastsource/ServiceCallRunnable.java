package renn.miniram.friendlay.controller.adsmogoconfigsource.fastsource;

import renn.miniram.friendlay.util.L;

/**
 * Starts whatever follows the given RomSourceFast. It does nothing if there is no next.
 */
final class ServiceCallRunnable implements Runnable {

	private RomSourceFast romSource = null;

    // Only the last source is kept; the other arguments are not used.
    public ServiceCallRunnable(RomSourceFast source , String timestamp , RomSourceFast romSource) {
    	this.romSource = romSource;
    }
	
	
	@Override
    public final void run() {
        L.i("AdsMOGO SDK", "Runnable call service");
        // next is read when run executes, not when the runnable was created.
        if(romSource.next != null) {
            romSource.next.start();
        }
	}

	
}
