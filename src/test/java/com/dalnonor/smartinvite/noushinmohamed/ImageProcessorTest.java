/*
 * Exercises ImageProcessor's loading of picture files into bitmaps sampled down for the size they
 * are shown at. loadBitmap and loadBitmapWithCallback put an AsyncDrawable placeholder in the view
 * and, once the looper runs, set the sampled bitmap as the view's background. getBitmap hands its
 * result to a listener instead. calculateInSampleSize is also checked alone with a fixed 600x500
 * request.
 */
package com.dalnonor.smartinvite.noushinmohamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Loading pictures from files, sampled down to the size they are shown at.
 */
public class ImageProcessorTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private boolean finished;
    private Bitmap loaded;

    /**
     * Records what the loader reports: the last bitmap handed over, and whether loading has
     * finished.
     */
    private final ImageProcessor.BitmapLoadedListener listener = new ImageProcessor.BitmapLoadedListener() {
        @Override
        public void bitmapLoaded(Bitmap bitmap) {
            loaded = bitmap;
        }

        @Override
        public void bitmapLoadingFinished() {
            finished = true;
        }
    };

    @Test
    public void aLoadShowsThePlaceholderThenThePictureSampledToFit600x500() throws IOException {
        ImageView view = new ImageView(context);
        // 1600x1200 against the 600x500 request samples by 2, giving 800x600. The placeholder is
        // in the view before any background work runs.
        ImageProcessor.loadBitmapWithCallback(picture("big.jpg", 1600, 1200), view, context, listener);
        assertTrue(view.getDrawable() instanceof ImageProcessor.AsyncDrawable);

        idle();
        assertFalse(view.getDrawable() instanceof ImageProcessor.AsyncDrawable);
        // The result lands in the background, not the image drawable, and the finishing callback
        // has fired.
        assertSize(800, 600, ((BitmapDrawable) view.getBackground()).getBitmap());
        assertTrue(finished);
    }

    @Test
    public void getBitmapHandsOnAPictureSampledTo250x200AndRightawayReturnsIt() throws IOException {
        String path = picture("big.jpg", 1600, 1200);
        // getBitmap works to a 250x200 request, so 1600x1200 samples by 4 to 400x300.
        // getBitmapRightaway returns the same size without the listener.
        ImageProcessor.getBitmap(path, context, listener);
        idle();
        assertSize(400, 300, loaded);
        assertSize(400, 300, ImageProcessor.getBitmapRightaway(path, context));
    }

    @Test
    public void theSampleSizeHalvesWhileBothSidesStayAboveTwiceTheRequest() {
        // Worked numbers for 600x500: 1300x900 stays at 1 because 900 is not above 1000. 1300x1100
        // goes to 2 but not to 4, since 1300 is not above 2400. 6000x4500 passes at 1, 2 and 4 and
        // stops at 8.
        assertEquals(1, sampleSize(500, 400));
        assertEquals(1, sampleSize(1300, 900));
        assertEquals(2, sampleSize(1300, 1100));
        assertEquals(8, sampleSize(6000, 4500));
    }

    @Test
    public void aSecondLoadOfTheSamePictureKeepsTheFirstAndAnotherPictureReplacesIt() throws IOException {
        String big = picture("big.jpg", 1600, 1200);
        String small = picture("small.jpg", 400, 300);

        ImageView same = new ImageView(context);
        // Loading the same path into the same view again leaves the very same placeholder object
        // in place.
        ImageProcessor.loadBitmap(big, same, context);
        Object firstLoad = same.getDrawable();
        ImageProcessor.loadBitmap(big, same, context);
        assertSame(firstLoad, same.getDrawable());

        ImageView other = new ImageView(context);
        // A second path into a view with a pending load replaces it. After idle that view shows
        // the small picture unsampled, since 400x300 is already below the request.
        ImageProcessor.loadBitmap(big, other, context);
        ImageProcessor.loadBitmap(small, other, context);
        idle();
        assertSize(800, 600, ((BitmapDrawable) same.getBackground()).getBitmap());
        assertSize(400, 300, ((BitmapDrawable) other.getBackground()).getBitmap());
    }

    private static int sampleSize(int width, int height) {
        // Only the sizes are set, as after a bounds-only decode; the request is always 600x500.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = width;
        options.outHeight = height;
        return ImageProcessor.calculateInSampleSize(options, 600, 500);
    }

    private String picture(String name, int width, int height) throws IOException {
        // Writes a blank JPEG of the given size into the app's files directory, overwriting any
        // file of that name, and returns its path.
        File file = new File(context.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    private static void assertSize(int width, int height, Bitmap bitmap) {
        // Compares as WxH text so a failure shows both sizes.
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }
}
