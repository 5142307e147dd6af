package renn.miniram.friendlay.adp.adapters;

/** A tap on the own-inventory custom-size html ad opens it (as on the banner); the tap is eaten. */
final class PublicCustomThirdTouchListener extends PublicCustomSecondTouchListener {
	PublicCustomThirdTouchListener(PublicCustomAdapter adapter) {
		super(adapter);
	}
}
