/*
 * Moves a view along a one-axis path of points by translating a Camera each frame. The constructor
 * records the cumulative distance to each point. applyTransformation maps interpolated time to
 * distance travelled, finds the leg that distance lies on, and writes the camera translation into
 * the frame's matrix. initialize must run before the first frame, since it creates the camera and
 * resets the leg index.
 */
package com.ixrilix.android.ads.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CameraPathAnimation extends Animation {

    private Camera camera;

    private Orientation orientation;

    private int[] points;

    private int index = 0;

    private float position = 0;

    /**
     * cum[i] is the distance from the first point to point i; cum[0] stays 0.
     */
    private int[] cum;

    private int totalLength = 0;

    private float progress = 0;

    public CameraPathAnimation(Orientation aOrientation, int[] aPoints)
            throws Exception {
        orientation = aOrientation;

        points = aPoints;

        if (aPoints == null || aPoints.length == 0) {
            throw new Exception("aPoints不能为空");
        }

        this.totalLength = 0;
        this.progress = 0;
        cum = new int[aPoints.length];
        // For points {0, 100, 40} the legs are 100 and 60, so totalLength is 160 and cum is {0,
        // 100, 160}.
        for (int i = 0; i < aPoints.length - 1; i++) {
            totalLength += Math.abs(aPoints[i] - aPoints[i + 1]);
            cum[i + 1] = totalLength;
        }
        this.position = aPoints[0];
    }

    @Override
    protected void applyTransformation(float interpolatedTime,
            Transformation transformation) {
        super.applyTransformation(interpolatedTime, transformation);

        Camera camera = this.camera;
        float per = interpolatedTime;
        progress = per * totalLength;
        // A repeat starts again from the first leg once the last point was passed.
        if (index > points.length - 1 && progress < totalLength) {
            index = 0;
        }

        if (index <= points.length - 1) {
            // Advances at most one leg per frame; because cum[0] is 0, the first frame always
            // moves index to 1, so index - 1 is valid below.
            if (progress >= cum[index]) {
                index += 1;

                if (index > points.length - 1) {
                    // Past the last point nothing is translated this frame; a single-point path
                    // always ends here, as its totalLength is 0.
                    return;
                }

            }
            /**
             * 判断point[index-1]大于point[index]
             */
            int dir = points[index - 1] > points[index] ? -1 : 1;

            Matrix matrix = transformation.getMatrix();
            // save and restore around the translate keep each frame's offset from piling up on the
            // camera.
            camera.save();
            /**
             * 计算移动目标点
             */
            position = points[index - 1] + dir
                    * ((per * totalLength) - cum[index - 1]);

            // With points {0, 100, 40} at time 0.75, progress 120 lies on the second leg, dir is
            // -1, and position is 100 - (120 - 100) = 80.
            switch (this.orientation) {
            case EHorizontal:
                camera.translate(position, 0, 0);
                break;
            case EVertical:
                // Vertical paths apply the negated position on the camera's y axis.
                camera.translate(0, -1 * position, 0);
                break;
            }

            // Copies the camera's transform into the Transformation's matrix, which is what moves
            // the view.
            camera.getMatrix(matrix);
            camera.restore();
        }
    }

    @Override
    public void initialize(int width, int height, int parentWidth,
            int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // A new Camera and index 0 each time the animation is initialized, so a reused instance
        // starts again from the first leg.
        camera = new Camera();
        index = 0;
    }
}
