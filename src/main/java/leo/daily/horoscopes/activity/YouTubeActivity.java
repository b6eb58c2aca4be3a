package leo.daily.horoscopes.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import leo.daily.horoscopes.R;

/**
 * Videos: hands the sign's horoscope videos to YouTube.
 */
public class YouTubeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.video_link))));
        // Finishing returns to the home screen when the user comes back.
        finish();
    }
}
