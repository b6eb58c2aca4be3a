/*
 * Serves as the app's home screen. On first launch it plays an intro clip, then wires the drawer
 * header (name editing, wallpapers, external links, ad consent) and the main buttons that open
 * each horoscope section, pausing the clip before leaving. The player mP and the play icon stay in
 * step through pauseMp and the play/pause handler. The consent form is kept in the form field, so
 * makeConsentForm, load() and the loaded callback's showConsentForm all share one instance. The
 * user name and consent choice go to the "Horoscope_preference" SharedPreferences through PrefMgr,
 * and back presses consult RatePreferences to decide between finishing and showing RateActivity.
 */
package leo.daily.horoscopes.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.MalformedURLException;
import java.net.URL;

import leo.daily.horoscopes.R;
import leo.daily.horoscopes.utils.PrefMgr;
import leo.daily.horoscopes.utils.RatePreferences;
import leo.daily.horoscopes.view.ArticleView;

public class MainActivity extends BaseActivity {
    private AlertDialog dlg = null;
    private static String[] timeArr = new String[24];
    /**
     * Set in onCreate by MediaPlayer.create, which can return null; pauseMp and initMp check for
     * that. Released in onDestroy.
     */
    private MediaPlayer mP;
    /**
     * Shows icon_play or icon_pause to mirror whether mP is playing; pauseMp, initMp and the play
     * handler each update it.
     */
    ImageView play;

    static {
        // Fills the 24 hourly labels with a two-digit hour, e.g. i = 5 gives "05:00" and i = 14
        // gives "14:00".
        for (int i = 0; i < 24; i++) {
            timeArr[i] = (i < 10 ? "0" : "") + i + ":00";
        }
    }

    private String sign_name;

    /**
     * Maps 0 to 11 onto lowercase sign names in order from "aries" to "pisces"; any other value
     * leaves sign_name unchanged.
     */
    private void setSignName(int sign) {
        if (sign == 0) {
            sign_name = "aries";
        }
        if (sign == 1) {
            sign_name = "taurus";
        }
        if (sign == 2) {
            sign_name = "gemini";
        }
        if (sign == 3) {
            sign_name = "cancer";
        }
        if (sign == 4) {
            sign_name = "leo";
        }
        if (sign == 5) {
            sign_name = "virgo";
        }
        if (sign == 6) {
            sign_name = "libra";
        }
        if (sign == 7) {
            sign_name = "scorpio";
        }
        if (sign == 8) {
            sign_name = "sagittarius";
        }
        if (sign == 9) {
            sign_name = "capricorn";
        }
        if (sign == 10) {
            sign_name = "aquarius";
        }
        if (sign == 11) {
            sign_name = "pisces";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Loads the font from the app's assets and applies it only to the main title.
        Typeface type = Typeface.createFromAsset(getAssets(), "zrussian.ttf");
        TextView textView = findViewById(R.id.main_title);
        textView.setTypeface(type);

        NavigationView navigationView = findViewById(R.id.navigation);
        View header = navigationView.getHeaderView(0);
        View nameLayout = header.findViewById(R.id.nameLayout);
        play = findViewById(R.id.playButton);

        // initMp must run after create, because it reads mP to decide whether to start the clip.
        mP = MediaPlayer.create(this, R.raw.intro);
        initMp();

        ConsentInformation consentInformation =
                ConsentInformation.getInstance(MainActivity.this);
        String[] publisherIds = {"pub-XXXXXXXXXXXXXXXX"};
        // The listener acts only when the location is in the EEA or unknown: it reveals the
        // consent entry in the header and applies the status. PERSONALIZED enables Firebase
        // analytics collection, NON_PERSONALIZED disables it, and UNKNOWN opens the form at once;
        // outside that region nothing changes.
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                if (ConsentInformation.getInstance(getApplicationContext()).isRequestLocationInEeaOrUnknown()) {
                    header.findViewById(R.id.consent).setVisibility(View.VISIBLE);
                    header.findViewById(R.id.consent).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // makeConsentForm also stores the form in the field, and load() later
                            // fires onConsentFormLoaded, which shows that same instance.
                            form = makeConsentForm(MainActivity.this);
                            form.load();
                        }
                    });
                    // User's consent status successfully updated.
                    switch (consentStatus) {
                        case PERSONALIZED:
                            FirebaseAnalytics.getInstance(getApplicationContext()).setAnalyticsCollectionEnabled(true);
                            break;
                        case NON_PERSONALIZED:
                            FirebaseAnalytics.getInstance(getApplicationContext()).setAnalyticsCollectionEnabled(false);
                            break;
                        case UNKNOWN:
                            form = makeConsentForm(MainActivity.this);
                            form.load();
                            break;
                    }
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
// User's consent status failed to update.
            }
        });
        final EditText nameET = header.findViewById(R.id.nameET);
        header.findViewById(R.id.changeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a zero-length entry is rejected with an error on the field; any other text
                // is saved and the panel collapses.
                if (!nameET.getText().toString().isEmpty()) {
                    saveName(nameET.getText().toString());
                    Toast.makeText(mApplicationContext, "Name successfully changed", Toast.LENGTH_LONG).show();
                    nameLayout.setVisibility(View.GONE);
                } else
                    nameET.setError("Write your name");
            }
        });
        header.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nameLayout.setVisibility(View.GONE);
            }
        });
        header.findViewById(R.id.changeNameBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the name panel; on opening it prefills the stored name, or "" when none
                // has been saved.
                if (nameLayout.getVisibility() == View.VISIBLE)
                    nameLayout.setVisibility(View.GONE);
                else {
                    nameLayout.setVisibility(View.VISIBLE);
                    nameET.setText(getUserName());
                }
            }
        });

        header.findViewById(R.id.wallpapersBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each navigation handler pauses the intro first, so audio does not keep playing
                // under the next screen.
                pauseMp();
                Intent intent = new Intent(MainActivity.this, WallActivity.class);
                startActivity(intent);
            }
        });

        header.findViewById(R.id.zadiacBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pauseMp();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=StellarHoroscope"));
                startActivity(intent);
            }
        });

        header.findViewById(R.id.privacyBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pauseMp();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://www.stellarhoroscope.example/privacy.html"));
                startActivity(intent);
            }
        });

        final DrawerLayout drawerLayout = findViewById(R.id.drawerLayout);
        // Hiding the name panel on close means the drawer always reopens with the panel collapsed.
        // The toggle is given a new Toolbar built from the application context.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, new Toolbar(mApplicationContext), R.string.test_content, R.string.test_content) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                nameLayout.setVisibility(View.GONE);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        findViewById(R.id.playButtonBG).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts or pauses the clip and swaps the icon to match, so the next tap does the
                // opposite.
                if (mP.isPlaying()) {
                    mP.pause();
                    play.setBackgroundResource(R.drawable.icon_play);
                } else {
                    mP.start();
                    play.setBackgroundResource(R.drawable.icon_pause);
                }
            }
        });
        findViewById(R.id.button_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseMp();
                Intent intent = new Intent(MainActivity.this, NewHoroscopeZodiacActivity.class);

                startActivity(intent);
            }
        });

        findViewById(R.id.button_daily).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseMp();
                Intent intent = new Intent(MainActivity.this, DailyHoroscopeActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.button_yearly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseMp();
                Intent intent = new Intent(MainActivity.this, HoroscopeYearlyActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.button_love).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseMp();
                Intent intent = new Intent(MainActivity.this, HoroscopeCompatibilityActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.button_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseMp();
                Intent intent = new Intent(MainActivity.this, YouTubeActivity.class);
                startActivity(intent);
            }
        });
        // The menu button opens the drawer from its start edge.
        findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(Gravity.START);
            }
        });


        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

    }

    @Override
    public void initialize() {
        super.initialize();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here stops the intro whenever the screen leaves the foreground, including when
        // another activity opens.
        pauseMp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mP != null) mP.release();
    }

    @Override
    public void onBackPressed() {

        // The branches run in order: rating turned off finishes the activity, a never-shown rating
        // screen is opened, and otherwise it opens again only after more than three days. That
        // limit is 24*60*60*1000*3 = 259,200,000 ms, which fits in an int. Shown two days ago
        // (172,800,000 ms) means the activity finishes. Opening RateActivity leaves this activity
        // running.
        pauseMp();
        long currentTime = System.currentTimeMillis();

        if (RatePreferences.isDialogOff(MainActivity.this)) {
            finish();
        } else if (!RatePreferences.isFirstlyShowed(MainActivity.this)) {
            startActivity(new Intent(this, RateActivity.class));
        } else if (currentTime - RatePreferences.getLastTimeShowed(MainActivity.this) > (24 * 60 * 60 * 1000 * 3)) {
            // Show the rate screen again once three days have passed.
            startActivity(new Intent(this, RateActivity.class));
        } else {
            finish();
        }

    }

    /**
     * Acts only while the clip is playing, and resets the icon so it offers play again.
     */
    private void pauseMp() {
        if (mP != null && mP.isPlaying()) {
            mP.pause();
            play.setBackgroundResource(R.drawable.icon_play);
        }
    }

    private void initMp() {
        // The clip starts only if it has never played; the flag is set straight after starting, so
        // later launches keep it silent and show the play icon. A null player takes the same icon
        // path.
        if (mP != null && !RatePreferences.isFirstlyPlaid(MainActivity.this)) {
            mP.start();
            RatePreferences.firstlyPlaid(MainActivity.this);
        } else play.setBackgroundResource(R.drawable.icon_play);
    }

    /**
     * Saves the name under "user_name", the key getUserName reads back.
     */
    public void saveName(String name) {

        SharedPreferences shPrefs = getApplicationContext().getSharedPreferences("Horoscope_preference", Context.MODE_PRIVATE);
        PrefMgr prefMgr = new PrefMgr(shPrefs);
        prefMgr.put("user_name", name);
    }

    /**
     * makeConsentForm passes 0 for personalized and 1 for non-personalized.
     */
    public void saveConsent(int position) {

        SharedPreferences shPrefs = getApplicationContext().getSharedPreferences("Horoscope_preference", Context.MODE_PRIVATE);
        PrefMgr prefMgr = new PrefMgr(shPrefs);
        prefMgr.put("consent", position);
    }

    public String getUserName() {
        SharedPreferences shPrefs = getApplicationContext().getSharedPreferences("Horoscope_preference", Context.MODE_PRIVATE);
        PrefMgr prefMgr = new PrefMgr(shPrefs);
        // Returns "" when no name has been saved.
        return prefMgr.getString("user_name", "");
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Replacing the stored intent makes later getIntent() calls return the newest one rather
        // than the launch intent.
        setIntent(intent);

    }

    /**
     * Set by makeConsentForm and read by showConsentForm from the loaded callback.
     */
    private ConsentForm form;

    private void showConsentForm() {
        form.show();
    }

    private ConsentForm makeConsentForm(Context mContext) {
        URL privacyUrl;
        try {
            // If the URL fails to parse, null is passed to the builder as the privacy URL.
            privacyUrl = new URL("http://www.stellarhoroscope.example/privacy.html");
        } catch (MalformedURLException e) {
            e.printStackTrace();
            privacyUrl = null;
        }

        // Builds a form offering both personalized and non-personalized ads, and shows it as soon
        // as it finishes loading.
        form = new ConsentForm.Builder(mContext, privacyUrl).withListener(new ConsentFormListener() {
            @Override
            public void onConsentFormLoaded() {
                showConsentForm();
                // Consent form loaded successfully.
            }

            @Override
            public void onConsentFormOpened() {
                // Consent form was displayed.
            }

            @Override
            public void onConsentFormClosed(
                    ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                // Saves the choice and switches Firebase analytics collection to match; any other
                // closing status saves nothing.
                switch (consentStatus) {
                    case PERSONALIZED:
                        saveConsent(0);
                        FirebaseAnalytics.getInstance(getApplicationContext()).setAnalyticsCollectionEnabled(true);
                        break;
                    case NON_PERSONALIZED:
                        saveConsent(1);
                        FirebaseAnalytics.getInstance(getApplicationContext()).setAnalyticsCollectionEnabled(false);
                        break;
                }
            }

            @Override
            public void onConsentFormError(String errorDescription) {
            }
        }).withPersonalizedAdsOption().withNonPersonalizedAdsOption().build();

        return form;
    }


    @Override
    protected void onStart() {
        // Reinitializes the article list on each start with getBlockNumber(), getHoroSign(), 0 and
        // the scroll view.
        super.onStart();
        ArticleView articleView = findViewById(R.id.recycleArticle);
        articleView.init(getBlockNumber(), getHoroSign(), 0, findViewById(R.id.scrollView));
    }

    protected int getHoroSign() {
        // Reads the sign id from an integer resource; subclasses can override this and
        // getBlockNumber to change what onStart loads.
        return getResources().getInteger(R.integer.sign_id);
    }

    protected int getBlockNumber() {
        return 0;
    }

}
