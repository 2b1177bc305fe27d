package com.lorvevia.ergedd.util.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.widget.ImageView;

import androidx.annotation.ArrayRes;

import com.lorvevia.ergedd.AppContext;

import java.lang.ref.SoftReference;

/**
 * Singleton factory for frame-by-frame ImageView animations whose frames are listed as drawable
 * names in a string-array resource.
 */
public class AnimationsContainer {

    private static volatile AnimationsContainer mInstance;

    private AnimationsContainer() {

    }

    /**
     * @param rid String array resource of drawable frame names
     * @return array of frame resource ids from given resource
     */
    private int[] getData(@ArrayRes int rid) {
        // The application context keeps the singleton from holding an activity.
        Context context = AppContext.getApplication().getApplicationContext();
        String[] array = context.getResources().getStringArray(rid);
        int[] data = new int[array.length];
        for (int i = 0; i < array.length; i++)
            data[i] = context.getResources().getIdentifier(array[i], "drawable", context.getPackageName());
        return data;
    }

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads.
     */
    public static AnimationsContainer getInstance() {
        if (mInstance == null) {
            synchronized (AnimationsContainer.class) {
                if (mInstance == null) {
                    mInstance = new AnimationsContainer();
                }
            }
        }
        return mInstance;
    }

    public FramesSequenceAnimation createAnim(@ArrayRes int rid, int delay, ImageView imageView) {
        int[] dataItem = getData(rid);
        return new FramesSequenceAnimation(imageView, dataItem, delay);
    }

    public interface OnAnimationStoppedListener {
        void animationStopped();
    }

    public class FramesSequenceAnimation {

        private OnAnimationStoppedListener mOnAnimationStoppedListener;
        private int[] mFrames; // images resId
        private int mIndex; // current frame
        private boolean mShouldRun; // true if the animation should continue running. Used to stop the animation
        private boolean mIsRunning; // true if the animation currently is running. prevents starting the animation twice
        private SoftReference<ImageView> mSoftReferenceImageView; // Used to prevent holding ImageView when it should be dead.
        private Handler mHandler;
        private int mDelayMillis;

        private Bitmap mBitmap = null;
        private BitmapFactory.Options mBitmapOptions;

        /**
         * framesResId must be non-empty and its first frame must yield a BitmapDrawable, or the
         * cast below throws. Handler() binds to the calling thread's Looper, so construct on such
         * a thread.
         */
        public FramesSequenceAnimation(ImageView imageView, int[] framesResId, int delayMillis) {
            mHandler = new Handler();
            this.mFrames = framesResId;
            // Starts at -1 so the first getNext() returns frame 0.
            mIndex = -1;
            mSoftReferenceImageView = new SoftReference<ImageView>(imageView);
            mShouldRun = false;
            mIsRunning = false;
            mDelayMillis = delayMillis;

            imageView.setImageResource(mFrames[0]);

            // Use BitmapFactory.Options to decode the frames to bitmap.
            // use inBitmap to reuse the bitmap to minimize memory allocation
            Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            // A reusable buffer sized like the first frame. Later frames decode into it through
            // inBitmap, so they must be compatible with its size and config.
            mBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, bitmap.getConfig());
            mBitmapOptions = new BitmapFactory.Options();
            mBitmapOptions.inBitmap = mBitmap;
            mBitmapOptions.inMutable = true;
            mBitmapOptions.inSampleSize = 1;
        }

        /**
         * Wraps around: with 3 frames the indices run 0, 1, 2, 0.
         */
        private int getNext() {
            mIndex++;
            if (mIndex >= mFrames.length)
                mIndex = 0;
            return mFrames[mIndex];
        }

        /**
         * Sets animation listener in order to get information about
         * stopped animations.
         */
        public void setOnAnimStopListener(OnAnimationStoppedListener onAnimationStoppedListener) {
            this.mOnAnimationStoppedListener = onAnimationStoppedListener;
        }

        /**
         * Starts the animation
         */
        synchronized public void start() {
            // Set before the running check, so start() right after stop() keeps the existing loop
            // alive instead of posting a second one.
            mShouldRun = true;
            if (mIsRunning)
                return;

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    ImageView imageView = mSoftReferenceImageView.get();
                    // The loop ends on the first tick after stop() or after the view is collected,
                    // and the listener is notified then.
                    if (!mShouldRun || imageView == null) {
                        mIsRunning = false;
                        if (mOnAnimationStoppedListener != null) {
                            mOnAnimationStoppedListener.animationStopped();
                        }
                        return;
                    }

                    mIsRunning = true;
                    // Rescheduled before decoding, so the delay is measured from the start of this
                    // tick.
                    mHandler.postDelayed(this, mDelayMillis);

                    // A hidden view keeps the loop ticking but does not advance the frame index.
                    if (imageView.isShown()) {
                        int imageRes = getNext(); // get next frame bitmap resource
                        if (mBitmap != null) {
                            Bitmap bitmap = null;
                            try {
                                bitmap = BitmapFactory.decodeResource(imageView.getResources(), imageRes, mBitmapOptions);
                            } catch (Exception ignored){ }
                            if (bitmap != null) {
                                imageView.setImageBitmap(bitmap);
                            } else {
                                // When reuse decoding fails, fall back to plain resource loading
                                // and drop the shared buffer; every later frame then uses
                                // setImageResource.
                                imageView.setImageResource(imageRes);
                                mBitmap.recycle();
                                mBitmap = null;
                            }
                        } else {
                            imageView.setImageResource(imageRes);
                        }
                    }
                }
            };

            // Marked running before the first tick is posted, so a second start() does not post another loop.
            mIsRunning = true;
            mHandler.post(runnable);
        }

        /**
         * Stops the animation
         */
        synchronized public void stop() {
            // Takes effect at the next scheduled tick, not immediately.
            mShouldRun = false;
        }
    }
}
