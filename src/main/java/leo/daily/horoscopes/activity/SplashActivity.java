/*
 * Installs the splash screen before super.onCreate, keeps it showing, starts MainActivity and
 * finishes, so this activity never stays in the back stack.
 */
package leo.daily.horoscopes.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.splashscreen.SplashScreen;

public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final SplashScreen splashScreen = SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);
        splashScreen.setKeepOnScreenCondition(() -> true);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
