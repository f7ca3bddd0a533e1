/*
 * Turns a typed-array resource of drawables into a frame loop on one ImageView.
 * createProgressDialogAnim reads the frame ids once. The animation it returns reposts itself on
 * the main looper every frameMillis between start() and stop(). Each getInstance call makes a new
 * container, and no state is shared between animations.
 */
package android.jiang.com.tantou.animutils;

import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Frame animations drawn from a typed array of drawables, one frame every frameMillis.
 */
public class AnimationsContainer {
    private final int mArrayRes;
    private final int mFrameMillis;

    private AnimationsContainer(int arrayRes, int frameMillis) {
        mArrayRes = arrayRes;
        mFrameMillis = frameMillis;
    }

    public static AnimationsContainer getInstance(int arrayRes, int frameMillis) {
        return new AnimationsContainer(arrayRes, frameMillis);
    }

    public FramesSequenceAnimation createProgressDialogAnim(ImageView imageView) {
        TypedArray array = imageView.getResources().obtainTypedArray(mArrayRes);
        int[] frames = new int[array.length()];
        for (int i = 0; i < frames.length; i++) {
            // An entry that is not a resource reads as 0.
            frames[i] = array.getResourceId(i, 0);
        }
        // The TypedArray must be recycled after use, so the ids are copied out first.
        array.recycle();
        return new FramesSequenceAnimation(imageView, frames, mFrameMillis);
    }

    /**
     * Cycles the frames on the ImageView from start() until stop().
     */
    public static class FramesSequenceAnimation implements Runnable {
        private final ImageView mImageView;
        private final int[] mFrames;
        private final int mFrameMillis;
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private int mIndex;
        private boolean mRunning;

        FramesSequenceAnimation(ImageView imageView, int[] frames, int frameMillis) {
            mImageView = imageView;
            mFrames = frames;
            mFrameMillis = frameMillis;
        }

        public void start() {
            // The guard stops a second start from posting a second loop, which would advance the
            // frames twice as fast.
            if (!mRunning) {
                mRunning = true;
                mHandler.post(this);
            }
        }

        public void stop() {
            mRunning = false;
            // removeCallbacks drops the pending frame; mIndex is kept, so a later start resumes at
            // the next frame.
            mHandler.removeCallbacks(this);
        }

        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            mImageView.setImageResource(mFrames[mIndex]);
            // With 4 frames the index runs 0, 1, 2, 3, 0; the array must hold at least one frame
            // for the index and the modulo to work.
            mIndex = (mIndex + 1) % mFrames.length;
            mHandler.postDelayed(this, mFrameMillis);
        }
    }
}
