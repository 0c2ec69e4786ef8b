package com.htc.htccalendarwidgets;

import android.view.animation.Interpolator;

/**
 * Follows a pixel offset while dragging, then eases the value to 1 after finish().
 */
public class ManipulateInterpolator implements Interpolator {
    /**
     * Listener Interface for Interpolator End
     * 
     */
    public interface InterpolatorListener {
        /** This function is called when the interpolator end is reached(to 1) */
        public void onInterpolatorEnd();
    }

    /** true after finish(): the value then eases toward 1 on each new input */
    private boolean mFinish = true;

    /**
     * Set once the value snaps to 1, so the listener fires at most once until reset().
     */
    private boolean mInterpolatorEnd = false;
    /** the max interpolation, the offset is divided by it */
    private float mMax = 300f;
    /** the offset of the location, never negative */
    private float mOffset = 0f;
    /** the interpolator value, between 0.0 to 1.0 */
    private float mCurrentInterpolator = 1.0f;
    /** it will be true when the offset has been set and not yet applied */
    boolean mChanged = false;
    /** the time interpolator offset, time is the parameter of getInterpolation function */
    private float mTimeInterpolator = -1f;
    /** listener notified when the interpolation reaches its end */
    private InterpolatorListener mInterpolatorListener;

    /** Constructor */
    public ManipulateInterpolator() {
    }

    /**
     * Constructor, user can use this to define the max interpolation.
     */
    public ManipulateInterpolator(float max) {
        if (max <= 0.0f) {
            throw new IllegalArgumentException("The max interpolation should be greater than 0");
        }
        mMax = max;
    }

    /**
     * Set max Interpolation
     * 
     * @param updateMax
     *            ,set maximum of interpolation value, must be greater than 0.0f
     */
    public void setMaxInterpolation(float updateMax) {
        if (updateMax <= 0.0f) {
            throw new IllegalArgumentException("The max interpolation should be greater than 0");
        }
        mMax = updateMax;
    }

    /**
     * Get Max Interpolation
     * 
     * @return return maximum of interpolation value
     */
    public float getMaxInterpolation() {
        return mMax;
    }

    /**
     * Manipulate current interpolation by offsetPixels
     * 
     * @param offsetPixels
     *            ,set offsetPixels value ,must be greater than 0.0f. If its value less than 0.0f
     *            then set as 0.0f.
     */
    public void setCurrentInterpolation(float offsetPixels) {
        mChanged = true;
        mOffset = offsetPixels < 0.0f ? 0.0f : offsetPixels;
    }

    /**
     * Get Current Interpolation
     * 
     * @return return the current offset in pixels
     */
    public float getCurrentInterpolation() {
        return mOffset;
    }

    /**
     * Get getInterpolation value, the input is only used to detect repeated calls.
     */
    @Override
    public float getInterpolation(float input) {

        if (mFinish) {
            // A repeated input returns the cached value, so two calls for the same frame do not
            // advance the easing.
            if (mTimeInterpolator == input) {
                return mCurrentInterpolator;
            } else {
                mTimeInterpolator = input;
            }
            // Each new input halves the distance to 1: 0, 0.5, 0.75 and so on. After seven steps
            // the value passes 0.99 and snaps to 1.
            mCurrentInterpolator = ((mCurrentInterpolator + 1f) / 2.0f);
            if (!mInterpolatorEnd && (mCurrentInterpolator > 0.99f)) {
                mCurrentInterpolator = 1.0f;
                mInterpolatorEnd = true;
                if (mInterpolatorListener != null) {
                    mInterpolatorListener.onInterpolatorEnd();
                }
            }
        } else {
            if (mChanged) {
                // For example, offset 150 with max 300 gives 0.5, and offsets past max clamp to 1.
                mCurrentInterpolator = mOffset / mMax;
                if (mCurrentInterpolator > 1.0f) {
                    mCurrentInterpolator = 1.0f;
                }
                mChanged = false;
            }
        }
        return mCurrentInterpolator;
    }

    /**
     * Reset the interpolation
     */
    public void reset() {
        mOffset = 0;
        mCurrentInterpolator = 0.0f;
        // Marks a change so that, while not finished, the next call recomputes from the zeroed
        // offset.
        mChanged = true;
        mFinish = false;
        mInterpolatorEnd = false;
    }

    /**
     * Finish the interpolation
     */
    public void finish() {
        mFinish = true;
    }

    /**
     * Set the listener.
     * 
     * @param listener
     *            is the InterpolatorListener interface
     */
    public void setOnInterpolatorListener(InterpolatorListener listener) {
        mInterpolatorListener = listener;
    }
}
