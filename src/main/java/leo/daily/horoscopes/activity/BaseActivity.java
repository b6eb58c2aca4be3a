package leo.daily.horoscopes.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: keeps the application context and calls initialize() from onCreate.
 */
public class BaseActivity extends AppCompatActivity {
    protected Context mApplicationContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplicationContext = getApplicationContext();
        initialize();
    }

    /**
     * Called from onCreate, before the subclass sets up its views.
     */
    public void initialize() {
    }
}
