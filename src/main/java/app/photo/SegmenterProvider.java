/*
 * Hands out one PersonSegmenter that exists from class initialisation, so getSegmenter works
 * without getInstance; the lazily made provider only forwards to it. isAvailable ignores its
 * context and is true once initialize has created the model.
 */
package app.photo;

import android.content.Context;

/**
 * Holds the app's one person segmenter. The home screen sets its model up on a worker thread at
 * start; an editor reached before that sets it up on first use.
 */
public class SegmenterProvider {
    private static final PersonSegmenter segmenter = new PersonSegmenter();

    private static SegmenterProvider instance;

    public static synchronized SegmenterProvider getInstance() {
        if (instance == null) {
            instance = new SegmenterProvider();
        }
        return instance;
    }

    public static PersonSegmenter getSegmenter() {
        return segmenter;
    }

    /** Sets the model up if that has not happened yet; true once the segmenter can run. */
    public boolean isAvailable(Context context) {
        return segmenter.initialize();
    }

    public boolean isInitialized() {
        return segmenter.isInitialized();
    }
}
