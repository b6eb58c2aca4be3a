/*
 * Robolectric tests for RateActivity's star picker and its two outcomes. A tap on a star fills the
 * stars up to it and empties the rest; the asserts expect a different fill drawable for one, three
 * and five stars. Fewer than five stars lead to an email feedback form or to cancel. Five stars
 * lead to the app's store page.
 */
package leo.daily.horoscopes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import leo.daily.horoscopes.R;

@RunWith(RobolectricTestRunner.class)
public class RateActivityTest {
    /**
     * Gives the resource id that a star's drawable was created from.
     */
    private static int star(RateActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void starsOneToFourOpenTheFeedbackForm() {
        RateActivity activity = Robolectric.setupActivity(RateActivity.class);
        // Tapping b4 and then b3 checks that a lower pick empties the higher star.
        activity.findViewById(R.id.b4).performClick();
        activity.findViewById(R.id.b3).performClick();
        assertEquals(R.drawable.ic_star_yellow_24dp, star(activity, R.id.b3));
        assertEquals(R.drawable.ic_star_border_black_24dp, star(activity, R.id.b4));
        TextView message = activity.findViewById(R.id.message_text);
        // The message starts with the chosen star count.
        assertEquals("3 STARS - found the following errors:\n\n", message.getText().toString());

        message.setText("Too few articles");
        // Send wraps a mailto intent in a chooser, with a fixed subject and the message text as
        // the body.
        activity.findViewById(R.id.send).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:support@stellarhoroscope.example", mail.getDataString());
        assertEquals("APP rating STELLAR", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Too few articles", mail.getStringExtra(Intent.EXTRA_TEXT));
        // Sending finishes the prompt.
        assertTrue(activity.isFinishing());

        RateActivity cancelled = Robolectric.setupActivity(RateActivity.class);
        cancelled.findViewById(R.id.b1).performClick();
        assertEquals(R.drawable.ic_star_yellowblack_24dp, star(cancelled, R.id.b1));
        assertEquals(R.drawable.ic_star_border_black_24dp, star(cancelled, R.id.b2));
        cancelled.findViewById(R.id.cancel).performClick();
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void starFiveOpensTheStoreOrToastsWithoutOne() {
        // With checkActivities(true), startActivity throws ActivityNotFoundException when nothing
        // resolves the intent. The market link then fails with a toast, and the prompt stays open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        RateActivity activity = Robolectric.setupActivity(RateActivity.class);
        activity.findViewById(R.id.b5).performClick();
        assertEquals(R.drawable.ic_star_red_24dp, star(activity, R.id.b5));
        activity.findViewById(R.id.rate).performClick();
        assertEquals("GooglePlay Market not found", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // With checks off, the intent is recorded as started and the prompt finishes.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        activity.findViewById(R.id.rate).performClick();
        assertEquals("market://details?id=leo.daily.horoscopes",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }
}
