/*
 * Runs a PersonSegmentationModel created at most once, under the lock that initialize and
 * isInitialized share. process calls initialize itself, lays the picture into a padded square
 * pixel array, runs the model over it and turns the per-pixel probabilities into a cut-out bitmap
 * of that square.
 */
package app.photo;

import android.graphics.Bitmap;

import segmentation.PersonSegmentationModel;

/**
 * Finds the person in a picture. The model works on a square of getOrder() x getOrder() pixels:
 * callers scale the picture so that its longer side is getOrder(), and the mask comes back as that
 * square with the picture centred in it, for them to crop and scale back.
 */
public class PersonSegmenter {
    private static final int ORDER = 513;

    private PersonSegmentationModel model;

    /** The side of the square the model reads and the mask has. */
    public int getOrder() {
        return ORDER;
    }

    synchronized boolean initialize() {
        if (model == null) {
            model = new PersonSegmentationModel();
        }
        // Always true: building the model is the only setup step, and a failure there throws
        // instead of returning false.
        return true;
    }

    synchronized boolean isInitialized() {
        return model != null;
    }

    /**
     * Returns the person mask: an order x order bitmap with the picture centred at
     * ((order - width) / 2, (order - height) / 2), holding the picture's own pixels, opaque,
     * where the model sees a person with a probability above one half, and transparent elsewhere,
     * including the padding around the picture. Returns null for a picture larger than the square.
     */
    public Bitmap process(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width > ORDER || height > ORDER) {
            return null;
        }
        initialize();
        // The picture centred on a transparent square; alpha 0 marks the padding for the model.
        int[] pixels = new int[ORDER * ORDER];
        int left = (ORDER - width) / 2;
        int top = (ORDER - height) / 2;
        // The offset puts the picture's top-left corner at row top, column left of the square: a
        // 400 x 300 picture gives left 56 and top 106, so the copy starts at 106 x 513 + 56 =
        // 54434.
        bitmap.getPixels(pixels, top * ORDER + left, ORDER, 0, 0, width, height);
        float[] probabilities = model.run(pixels, ORDER, ORDER);
        int[] mask = new int[ORDER * ORDER];
        for (int i = 0; i < mask.length; i++) {
            if (probabilities[i] > 0.5f) {
                // OR-ing in full alpha keeps the pixel's colour and makes it opaque; entries at or
                // below one half stay 0, fully transparent.
                mask[i] = pixels[i] | 0xFF000000;
            }
        }
        return Bitmap.createBitmap(mask, ORDER, ORDER, Bitmap.Config.ARGB_8888);
    }
}
