/*
 * Robolectric tests for MainActivity and its four block screens. They cover the article list of
 * each block, the intro music toggle across the lifecycle, the drawer's name editor and buttons,
 * the rate prompt on back, and the ad consent flow. Robolectric gives each test a fresh
 * application and empty preferences, so every test starts as a first launch. The helpers read
 * views by id and drive the main looper so posted work runs before the asserts.
 */
package leo.daily.horoscopes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import leo.daily.horoscopes.R;
import leo.daily.horoscopes.utils.RatePreferences;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * ShadowMediaPlayer plays only data sources it has MediaInfo for, so the intro's resource URI
     * is registered before each test as a 1000 ms clip with no preparation delay.
     */
    @Before
    public void registerIntro() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + context.getPackageName() + "/" + R.raw.intro), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * Reads the first text line of each row. Only laid-out rows are children, and ArticleView's
     * full-height measure lays out every row.
     */
    private static List<String> articleTitles(MainActivity activity) {
        android.view.ViewGroup articles = activity.findViewById(R.id.recycleArticle);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < articles.getChildCount(); i++) {
            titles.add(((TextView) articles.getChildAt(i).findViewById(android.R.id.text1)).getText().toString());
        }
        return titles;
    }

    private static void click(View header, int id) {
        header.findViewById(id).performClick();
    }

    private static View header(MainActivity activity) {
        return ((NavigationView) activity.findViewById(R.id.navigation)).getHeaderView(0);
    }

    /**
     * The play button's background shows its state; getCreatedFromResId gives the resource id of
     * that drawable.
     */
    private static int icon(MainActivity activity) {
        return shadowOf(activity.findViewById(R.id.playButton).getBackground()).getCreatedFromResId();
    }

    /**
     * The drawer animates through computeScroll and the looper, so this steps 16 ms at a time. It
     * stops once the drawer reaches the wanted state or after 200 steps (3.2 s of clock), then
     * asserts the state.
     */
    private static void settle(DrawerLayout drawerLayout, boolean open) {
        for (int i = 0; i < 200 && drawerLayout.isDrawerOpen(Gravity.START) != open; i++) {
            drawerLayout.computeScroll();
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        assertEquals(open, drawerLayout.isDrawerOpen(Gravity.START));
    }

    /**
     * Clicks a button of the newest AlertDialog, then drains the main looper so the listener's
     * effects land before the asserts.
     */
    private static void choose(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reads collection_enabled from the firebase_analytics preferences, or false when it is
     * absent.
     */
    private boolean analyticsEnabled() {
        return context.getSharedPreferences("firebase_analytics", 0).getBoolean("collection_enabled", false);
    }

    /**
     * Gives -1 when no choice is stored; the tests expect 0 after personalized and 1 after
     * non-personalized.
     */
    private int storedConsent() {
        return context.getSharedPreferences("Horoscope_preference", 0).getInt("consent", -1);
    }

    @Test
    public void homeScreenShowsTitleFontAndBlockZeroAtTheTopOnEveryStart() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TextView title = controller.get().findViewById(R.id.main_title);
        // Checks the bundled font by the family name the typeface was created from.
        assertEquals("zrussian.ttf", shadowOf(title.getTypeface()).getFontDescription().getFamilyName());
        assertEquals(List.of("Leo today", "Leo this week"), articleTitles(controller.get()));

        View scrollView = controller.get().findViewById(R.id.scrollView);
        scrollView.scrollTo(0, 50);
        // Runs a full stop and restart; the screen must come back at scroll 0, not at the 50 set
        // above.
        controller.pause().stop().restart().start().resume();
        // Runs posted work, such as the scrollTo that ArticleView.init posts.
        ShadowLooper.idleMainLooper();
        assertEquals(0, scrollView.getScrollY());
    }

    /**
     * The subclasses differ only in getBlockNumber, so distinct lists show that the number reaches
     * the article query.
     */
    @Test
    public void eachHoroscopeScreenListsItsOwnBlock() {
        assertEquals(List.of("Daily: love", "Daily: work"), articleTitles(Robolectric.setupActivity(DailyHoroscopeActivity.class)));
        assertEquals(List.of("Yearly: career", "Yearly: health"), articleTitles(Robolectric.setupActivity(HoroscopeYearlyActivity.class)));
        assertEquals("Compatibility: Libra", articleTitles(Robolectric.setupActivity(HoroscopeCompatibilityActivity.class)).get(1));
        assertEquals("Leo the lion", articleTitles(Robolectric.setupActivity(NewHoroscopeZodiacActivity.class)).get(0));
    }

    @Test
    public void introPlaysOnTheFirstLaunchOnlyAndToggles() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // mP is private, so the player is read by reflection.
        MediaPlayer player = ReflectionHelpers.getField(activity, "mP");
        assertTrue(player.isPlaying());
        // Each click on playButtonBG toggles playback and swaps the icon: paused shows icon_play,
        // playing shows icon_pause.
        activity.findViewById(R.id.playButtonBG).performClick();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.icon_play, icon(activity));
        activity.findViewById(R.id.playButtonBG).performClick();
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.icon_pause, icon(activity));
        // Pausing the activity must stop the music and reset the icon.
        controller.pause();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.icon_play, icon(activity));
        // Destroying the activity must release the player, which leaves it in END.
        controller.stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        // On a later launch in the same test, the intro must not start by itself.
        MainActivity later = Robolectric.setupActivity(MainActivity.class);
        assertFalse(ReflectionHelpers.<MediaPlayer>getField(later, "mP").isPlaying());
        assertEquals(R.drawable.icon_play, icon(later));
    }

    @Test
    public void nameEditorSavesRejectsEmptyAndCloses() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View header = header(activity);
        View nameLayout = header.findViewById(R.id.nameLayout);
        EditText nameET = header.findViewById(R.id.nameET);
        // changeNameBtn opens the editor, which stays empty while no name is saved.
        click(header, R.id.changeNameBtn);
        assertEquals("", nameET.getText().toString());
        // An empty name is refused with an error on the field, the editor stays open and no name
        // is stored.
        click(header, R.id.changeBtn);
        assertEquals("Write your name", nameET.getError().toString());
        assertEquals(View.VISIBLE, nameLayout.getVisibility());
        assertEquals("", activity.getUserName());

        // A non-empty name is saved with a toast and closes the editor; reopening shows the saved
        // name.
        nameET.setText("Alex");
        click(header, R.id.changeBtn);
        assertEquals("Name successfully changed", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, nameLayout.getVisibility());
        click(header, R.id.changeNameBtn);
        assertEquals("Alex", nameET.getText().toString());
        // A second tap on changeNameBtn closes the open editor.
        click(header, R.id.changeNameBtn);
        assertEquals(View.GONE, nameLayout.getVisibility());
        click(header, R.id.changeNameBtn);
        click(header, R.id.cancelBtn);
        assertEquals(View.GONE, nameLayout.getVisibility());

        // Closing the drawer must also hide an editor left open.
        DrawerLayout drawerLayout = activity.findViewById(R.id.drawerLayout);
        activity.findViewById(R.id.menu).performClick();
        settle(drawerLayout, true);
        click(header, R.id.changeNameBtn);
        drawerLayout.closeDrawer(Gravity.START);
        settle(drawerLayout, false);
        assertEquals(View.GONE, nameLayout.getVisibility());
    }

    @Test
    public void menuOpensTheDrawerAndButtonsOpenTheirScreens() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        MediaPlayer player = ReflectionHelpers.getField(activity, "mP");
        activity.findViewById(R.id.menu).performClick();
        settle(activity.findViewById(R.id.drawerLayout), true);
        // buttons[i] must open screens[i]; the two arrays are paired by index.
        int[] buttons = {R.id.button_sign, R.id.button_daily, R.id.button_yearly, R.id.button_love,
                R.id.button_video, R.id.wallpapersBtn};
        Class<?>[] screens = {NewHoroscopeZodiacActivity.class, DailyHoroscopeActivity.class,
                HoroscopeYearlyActivity.class, HoroscopeCompatibilityActivity.class, YouTubeActivity.class,
                WallActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // The player is restarted before each click to check that leaving for another screen
            // stops the intro.
            player.start();
            activity.findViewById(buttons[i]).performClick();
            assertFalse(player.isPlaying());
            // getNextStartedActivity removes the intent it returns, so each pass sees only its own
            // click.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // These two buttons open URIs rather than an activity class.
        activity.findViewById(R.id.zadiacBtn).performClick();
        assertEquals("https://play.google.com/store/apps/developer?id=StellarHoroscope",
                shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.privacyBtn).performClick();
        assertEquals("http://www.stellarhoroscope.example/privacy.html",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * Sets up a fresh home screen and presses back once, so the caller can see whether back
     * finished it or opened the rate prompt.
     */
    private static MainActivity backFrom() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.onBackPressed();
        return activity;
    }

    @Test
    public void backShowsTheRatePromptFirstThenEveryThreeDaysUntilAStarIsTapped() {
        MainActivity activity = backFrom();
        // The first back press opens the rate prompt and keeps the home screen.
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(RateActivity.class.getName(), rate.getComponent().getClassName());
        assertFalse(activity.isFinishing());
        // The prompt is kept so a star can be tapped later.
        RateActivity prompt = Robolectric.buildActivity(RateActivity.class, rate).setup().get();
        // A back press right after the prompt was shown finishes the screen.
        assertTrue(backFrom().isFinishing());

        // Backdates the last showing by 3 days and 1 s (259,200,000 + 1000 ms), so the next back
        // press opens the prompt again.
        RatePreferences.setLastTimeShowed(context, System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000L - 1000);
        activity = backFrom();
        assertEquals(RateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());

        // Tapping star b2 must turn the prompt off for good: even with the last time reset to 0,
        // back finishes.
        prompt.findViewById(R.id.b2).performClick();
        RatePreferences.setLastTimeShowed(context, 0);
        assertTrue(backFrom().isFinishing());
    }

    @Test
    public void firstLaunchOpensTheConsentFormAndStoresTheChoice() {
        // On a first launch the consent form is already open and the header's consent entry is
        // visible.
        View consent = header(Robolectric.setupActivity(MainActivity.class)).findViewById(R.id.consent);
        assertEquals(View.VISIBLE, consent.getVisibility());
        // The positive button is personalized ads: it stores 0 and turns analytics on.
        choose(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, storedConsent());
        assertTrue(analyticsEnabled());

        // The header entry reopens the form; non-personalized stores 1 and turns analytics off.
        consent.performClick();
        choose(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, storedConsent());
        assertFalse(analyticsEnabled());
    }

    @Test
    public void laterLaunchFollowsTheStoredConsent() {
        Robolectric.setupActivity(MainActivity.class);
        choose(AlertDialog.BUTTON_POSITIVE);
        // Clears the analytics flag, so only the stored consent can set it again on the next
        // launch.
        context.getSharedPreferences("firebase_analytics", 0).edit().clear().commit();
        // Counts the dialogs so far, to prove the next launch opens none.
        int shown = ShadowDialog.getShownDialogs().size();

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        // A stored consent of 0 turns analytics back on at start without asking.
        assertTrue(analyticsEnabled());
        header(activity).findViewById(R.id.consent).performClick();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }
}
