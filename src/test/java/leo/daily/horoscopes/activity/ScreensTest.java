/*
 * Robolectric tests for the three simple screens. The splash must start MainActivity and finish. A
 * tapped wallpaper must become the system wallpaper with a toast. The video screen must start a
 * VIEW intent for the video_link string and finish.
 */
package leo.daily.horoscopes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import leo.daily.horoscopes.R;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Test
    public void splashHandsOnToTheHomeScreen() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void tappedWallpaperBecomesThePhonesWallpaper() {
        WallActivity activity = Robolectric.setupActivity(WallActivity.class);
        ((LinearLayout) activity.findViewById(R.id.wallList)).getChildAt(1).performClick();
        // Child 1 is the second entry of WALLPAPERS, wall_2; the shadow WallpaperManager records
        // which resource was set.
        assertTrue(WallpaperManager.getInstance(activity).hasResourceWallpaper(R.drawable.wall_2));
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videosAreHandedToYouTube() {
        YouTubeActivity activity = Robolectric.setupActivity(YouTubeActivity.class);
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        // Compared against the same string resource, so the assert holds whatever link the
        // resource carries.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.video_link), video.getDataString());
        assertTrue(activity.isFinishing());
    }
}
