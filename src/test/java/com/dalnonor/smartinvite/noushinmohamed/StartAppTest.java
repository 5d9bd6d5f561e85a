/*
 * Runs the whole start with the default gallery through to the home screen. It checks that scaled
 * pictures, a thumbnail and the scaled home picture were written to the files directory and that
 * the first album card reads WEDDING. It then prints the header, the card and whether the content
 * picture is shown.
 */
package com.dalnonor.smartinvite.noushinmohamed;

import android.widget.TextView;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app's start, from the launcher to the home screen. `mvn test -Dtest=StartAppTest` is the
 * README's start command: it prints what the home screen shows.
 */
public class StartAppTest extends AppTest {

    @Test
    public void startScalesTheGalleryAndShowsTheHomeScreen() {
        HomeActivity home = home(MyTransformer.data);

        File files = home.getFilesDir();
        assertTrue(new File(files, "scaled_wedding_CAN_011.jpg").exists());
        assertTrue(new File(files, "thumbnail_wedding_CAN_001.jpg").exists());
        assertTrue(new File(files, "scaled_homepage.jpg").exists());
        TextView card = (TextView) home.findViewById(R.id.secondaryAlbum_textView_big);
        assertEquals("WEDDING", card.getText().toString());

        // The header fields hold a countdown or the clock, depending on the gallery's event dates.
        System.out.println("Home screen: "
                + text(home, R.id.listing_designV1_hour_textView) + ":"
                + text(home, R.id.listing_designV1_minutes_textView) + "  "
                + text(home, R.id.listing_designV1_weekday_textView)
                + " | album cards: " + card.getText()
                + " | content picture shown: " + home.findViewById(R.id.mainContent_imageView).isShown());
    }

    /**
     * Reads a view's text; the view must be a TextView.
     */
    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }
}
