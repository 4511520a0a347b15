/*
 * Turns a card about its vertical centre line over 500 ms, swapping which of two views is visible
 * at the halfway point. The caller builds it with the outgoing and incoming views and may call
 * swapViews to reverse both roles and direction before starting it on a container. The framework
 * then calls initialize, which sets the pivot and creates the camera, before applyTransformation
 * builds each frame's matrix through transformMatrix.
 */
package com.zoho.zanalytics;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation
{
    private Camera camera;

    private View firstView;
    private View secondView;

    private float pivotX;
    private float pivotY;

    /**
     * True turns with negative angles. swapViews sets it to false for the return turn.
     */
    private boolean forward = true;

    public FlipAnimation(View firstView, View secondView)
    {

        this.firstView = firstView;
        this.secondView = secondView;

        // With fillAfter false, the final rotation matrix is not kept once the animation ends.
        setDuration(500);
        setFillAfter(false);
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    /**
     * Calling this twice restores the original view order but leaves forward false.
     */
    public void swapViews()
    {
        forward = false;
        View temp = secondView;
        secondView = firstView;
        firstView = temp;
    }

    protected void applyTransformation(float interpolatedTime, Transformation t)
    {
        // Converting to radians and back means degrees is simply interpolatedTime times 180: 0.25
        // gives 45, and 0.75 gives 135.
        double radians = interpolatedTime * Math.PI;
        double degrees = (radians * 180) / Math.PI;

        final float rotationY = (float) degrees;

        // In the second half, subtracting 180 makes the new view start edge-on and finish flat.
        // For example, 0.75 gives -45, which is applied as 45 when forward and falls to 0 at the
        // end. The visibility swap repeats on every frame from here on.
        if (interpolatedTime >= 0.5f)
        {
            float updatedRotationY = rotationY - 180;

            firstView.setVisibility(View.GONE);
            secondView.setVisibility(View.VISIBLE);

            float rotationToApply = forward ? -updatedRotationY : updatedRotationY;
            transformMatrix(t, rotationToApply);
        }
        else
        {
            float rotationToApply = forward ? -rotationY : rotationY;
            transformMatrix(t, rotationToApply);
        }

    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight)
    {
        super.initialize(width, height, parentWidth, parentHeight);
        // Integer division happens before widening to float, so a width of 101 gives a pivot of
        // 50.
        pivotX = width / 2;
        pivotY = height / 2;
        camera = new Camera();
    }

    private void transformMatrix(Transformation t, float rotationToApply)
    {
        final Matrix matrix = t.getMatrix();

        camera.save();
        camera.rotateY(rotationToApply);
        camera.getMatrix(matrix);
        camera.restore();

        // The pre and post translations move the rotation centre from the view's top-left corner
        // to its middle.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
    }
}
