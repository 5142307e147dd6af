/*
 * Stand-in for the offer wall (the ad service behind the free-candy page, which names it by its app
 * id), which this app can't have: it lists its offers, and reports earned points only when its own
 * award call is made.
 */
package friendlay.offerwall;

public final class OfferWallStandIn {
	/** Hears the points that the user earns on the wall. */
	public interface PointsListener {
		void onPointsEarned(long points);
	}

	private static final String[] OFFERS = { "Try an app: 5 points", "Answer a survey: 3 points" };
	private static PointsListener listener;

	private OfferWallStandIn() {
	}

	/** Opens the wall of the app id: returns its offers; points earned from now on go to the listener. */
	public static String[] open(String appId, PointsListener pointsListener) {
		listener = pointsListener;
		return OFFERS.clone();
	}

	/** For tests only: the user has completed an offer worth the points. */
	public static void award(long points) {
		if (listener != null) {
			listener.onPointsEarned(points);
		}
	}
}
