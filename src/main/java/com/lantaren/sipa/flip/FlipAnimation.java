/*
 * Each frame, an angle is interpolated between fromDegrees and toDegrees, a Camera turns by it
 * about X or about Y, and the camera's projection is written into the transformation's matrix. The
 * matrix is then shifted so the turn pivots on (centerX, centerY). Any axis value other than X
 * turns about Y.
 */
package com.lantaren.sipa.flip;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.lantaren.sipa.animation.RotationAxis;

/**
 * Turns a view in 3D from one angle to another about an axis through the given centre.
 */
public class FlipAnimation extends Animation {

    private final float fromDegrees;
    private final float toDegrees;
    private final float centerX;
    private final float centerY;
    private final RotationAxis axis;
    /**
     * Made in initialize rather than the constructor, so applyTransformation relies on initialize
     * having run, which the framework does before the first frame.
     */
    private Camera camera;

    public FlipAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, RotationAxis axis) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.axis = axis;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear in interpolatedTime: from 0 to 90 at time 0.5 gives 45; any easing comes from the
        // interpolator shaping interpolatedTime.
        float degrees = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);
        Matrix matrix = t.getMatrix();

        // save and restore put the camera back at rest after each frame, so the rotations never
        // add up across frames.
        camera.save();
        if (axis == RotationAxis.X) {
            camera.rotateX(degrees);
        } else {
            camera.rotateY(degrees);
        }
        camera.getMatrix(matrix);
        camera.restore();

        // Turn about the centre rather than the top left corner.
        matrix.preTranslate(-centerX, -centerY);
        // preTranslate moves the pivot to the origin before the turn and postTranslate moves it
        // back after, so with centre (50, 40) that point stays still.
        matrix.postTranslate(centerX, centerY);
    }
}
