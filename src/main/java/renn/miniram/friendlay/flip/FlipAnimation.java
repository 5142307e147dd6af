/*
 * Animation that flips a view half a turn about a pivot over 800 ms, around the Y axis or, when
 * yAxisRotation is false, the X axis, while pushing it away from the camera mid-flip. Each frame
 * reports its progress to an optional FlipListener before building the matrix. initialize must run
 * before the first frame because it creates the Camera.
 */
package renn.miniram.friendlay.flip;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class FlipAnimation extends Animation {
	private final float pivotX;
	private final float pivotY;
	private Camera camera;
	private final boolean clockwise;
	private FlipListener listener;
	private boolean yAxisRotation = true;

	public FlipAnimation(float pivotX, float pivotY, boolean clockwise , boolean yAxisRotation) {
		this.yAxisRotation = yAxisRotation;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		this.clockwise = clockwise;

		setDuration(800);
	}

	public final void setListener(FlipListener listener) {
		this.listener = listener;
	}

	@Override
	protected final void applyTransformation(float interpolatedTime,
			Transformation transformation) {

		if (listener != null) {
			listener.onFlipProgress(interpolatedTime);
		}

		float centerDegrees = (clockwise ? 180.0f : (!clockwise ? -180.0f
				: 0.0f));
		float fromDegrees = 0.0f;
		// Rotation is +180 degrees for clockwise and -180 otherwise. For example, clockwise at t =
		// 0.75 gives 135 degrees, which becomes -45 after the shift below.
		fromDegrees = (interpolatedTime * centerDegrees);
		boolean greaterThanHalf = (interpolatedTime > 0.5f);

		// past the midpoint the back face is shown, so shift by half a turn
		if (greaterThanHalf) {
			fromDegrees -= 180f;
		}

		float depthZ = 0.0f;
		// Depth peaks at the midpoint: t = 0.5 gives 155, and t = 0 or 1 gives 0.
		depthZ = (0.5f - Math.abs(interpolatedTime - 0.5f)) * 310.0f;

		final Matrix matrix = transformation.getMatrix();
		camera.save();
		camera.translate(0.0f, 0.0f, depthZ);
		if (yAxisRotation) {
			camera.rotateY(fromDegrees);
		}else {
			camera.rotateX(fromDegrees);
		}
		camera.getMatrix(matrix);
		camera.restore();
		// Moves the pivot to the origin before the rotation and back after it, so the flip turns
		// about (pivotX, pivotY).
		matrix.preTranslate(-pivotX, -pivotY);
		matrix.postTranslate(pivotX, pivotY);

	}

	@Override
	public final void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

}
