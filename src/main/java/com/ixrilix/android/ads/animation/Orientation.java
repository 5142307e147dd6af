package com.ixrilix.android.ads.animation;

/** The axis a CameraPathAnimation turns about. */
public enum Orientation {
	EHorizontal, EVertical
}
