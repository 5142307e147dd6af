/*
 * Stand-in for the in-app billing service (the store's purchase flow for candy items), which this
 * app can't have. Every purchase answers unpaid; only a test's own call to setPaid changes that.
 */
package friendlay.billing;

public final class BillingStandIn {
	private static boolean paid;

	private BillingStandIn() {
	}

	/** For tests only: whether the following purchases are paid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/** Buys one of the item; true when it has been paid for. */
	public static boolean purchase(String item) {
		return paid;
	}
}
