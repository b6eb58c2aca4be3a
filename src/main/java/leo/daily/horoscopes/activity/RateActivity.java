/*
 * Runs the rating screen: opening it records that it was shown and when, which is what
 * MainActivity's back handler checks. Tapping any star turns future prompts off and recolours the
 * stars up to the chosen one. One to four stars swap in a feedback panel with a preset opening
 * line for an email, and five stars swap in a store-review panel. Either panel, or its cancel
 * button, closes the activity.
 */
package leo.daily.horoscopes.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import leo.daily.horoscopes.R;
import leo.daily.horoscopes.utils.RatePreferences;

public class RateActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String EMAIL = "support@stellarhoroscope.example";
    private static final String SUBJECT = "APP rating STELLAR";

    private TextView EditText;
    private ImageView star1, star2, star3, star4, star5;
    private FragmentManager supportFragmentManager;
    private ReviewPanelFragment reviewPanelFragment = new ReviewPanelFragment();
    private GoogleReviewFragment googleReviewFragment = new GoogleReviewFragment();
    private Fragment activeFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Recording the show time here starts the three-day wait MainActivity checks before
        // prompting again.
        RatePreferences.firstlyShowed(RateActivity.this);
        RatePreferences.setLastTimeShowed(RateActivity.this, System.currentTimeMillis());
        supportFragmentManager = getSupportFragmentManager();
        setContentView(R.layout.activity_rate);


        star1 = findViewById(R.id.b1);
        star1.setOnClickListener(this);
        star2 = findViewById(R.id.b2);
        star2.setOnClickListener(this);
        star3 = findViewById(R.id.b3);
        star3.setOnClickListener(this);
        star4 = findViewById(R.id.b4);
        star4.setOnClickListener(this);
        star5 = findViewById(R.id.b5);
        star5.setOnClickListener(this);

    }

    private void replaceFragment(Fragment fragment){
        // The identity check skips a second replace when the same star group is tapped again.
        // executePendingTransactions runs the replace immediately, so the fragment's view exists
        // before setText and the shake animation use it. The shake plays on every tap, even
        // without a swap.
        if (activeFragment != fragment) {
            activeFragment = fragment;

            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.replace(R.id.container, fragment, fragment.getTag());
            transaction.commit();
            supportFragmentManager.executePendingTransactions();

        }
        YoYo.with(Techniques.Shake).duration(700).repeat(0).playOn(activeFragment.getView());
    }

    @Override
    public void onClick(View view) {

        // Any star tap disables the prompt, so MainActivity's back press finishes from then on.
        RatePreferences.turnOffRateDialog(getApplicationContext());
        RatePreferences.firstlyShowed(getApplicationContext());

        switch (view.getId()) {
            case R.id.b1:
                star1.setImageResource(R.drawable.ic_star_yellowblack_24dp);
                star2.setImageResource(R.drawable.ic_star_border_black_24dp);
                star3.setImageResource(R.drawable.ic_star_border_black_24dp);
                star4.setImageResource(R.drawable.ic_star_border_black_24dp);
                star5.setImageResource(R.drawable.ic_star_border_black_24dp);
                // The fragment is swapped in before setText, because its text view is only
                // assigned once its view has been created.
                replaceFragment(reviewPanelFragment);
                reviewPanelFragment.setText("1 STAR - VERY BAD, found the following errors:\n\n");
                break;
            case R.id.b2:
                star1.setImageResource(R.drawable.ic_star_yellowdark_24dp);
                star2.setImageResource(R.drawable.ic_star_yellowdark_24dp);
                star3.setImageResource(R.drawable.ic_star_border_black_24dp);
                star4.setImageResource(R.drawable.ic_star_border_black_24dp);
                star5.setImageResource(R.drawable.ic_star_border_black_24dp);
                replaceFragment(reviewPanelFragment);
                reviewPanelFragment.setText("2 STARS - BAD, found the following errors:\n\n");
                break;
            case R.id.b3:
                star1.setImageResource(R.drawable.ic_star_yellow_24dp);
                star2.setImageResource(R.drawable.ic_star_yellow_24dp);
                star3.setImageResource(R.drawable.ic_star_yellow_24dp);
                star4.setImageResource(R.drawable.ic_star_border_black_24dp);
                star5.setImageResource(R.drawable.ic_star_border_black_24dp);
                replaceFragment(reviewPanelFragment);
                reviewPanelFragment.setText("3 STARS - found the following errors:\n\n");
                break;
            case R.id.b4:
                star1.setImageResource(R.drawable.ic_star_orange_24dp);
                star2.setImageResource(R.drawable.ic_star_orange_24dp);
                star3.setImageResource(R.drawable.ic_star_orange_24dp);
                star4.setImageResource(R.drawable.ic_star_orange_24dp);
                star5.setImageResource(R.drawable.ic_star_border_black_24dp);
                replaceFragment(reviewPanelFragment);
                reviewPanelFragment.setText("4 STARS - GOOD, but there are comments:\n\n");
                break;
            case R.id.b5:
                star1.setImageResource(R.drawable.ic_star_red_24dp);
                star2.setImageResource(R.drawable.ic_star_red_24dp);
                star3.setImageResource(R.drawable.ic_star_red_24dp);
                star4.setImageResource(R.drawable.ic_star_red_24dp);
                star5.setImageResource(R.drawable.ic_star_red_24dp);
                replaceFragment(googleReviewFragment);
                break;
        }
    }

    /**
     * Holds the message box; setText only works after onCreateView has assigned textView.
     */
    public static class ReviewPanelFragment extends Fragment {
        private TextView textView = null;

        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_rate_sendform, null);

            textView = view.findViewById(R.id.message_text);
            textView.requestFocus();
            view.findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String text = textView.getText().toString();
                    // Sends the box's text, preset line included, as the body of a mailto intent
                    // with the fixed subject. It goes through a chooser, and the activity finishes
                    // right after.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + EMAIL));
                    intent.putExtra(Intent.EXTRA_SUBJECT, SUBJECT);
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                    startActivity(Intent.createChooser(intent, "Use email client:"));
                    getActivity().finish();
                }
            });
            view.findViewById(R.id.cancel).setOnClickListener(v -> getActivity().finish());

            return view;
        }

        public void setText(String value) {
            textView.setText(value);
        }
    }

    public static class GoogleReviewFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_rate_google_play, null);
            view.findViewById(R.id.rate).setOnClickListener(v -> {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens the market link from a string resource. If no app can handle it, a toast
                // is shown and the activity stays open; otherwise it finishes.
                intent.setData(Uri.parse(getResources().getString(R.string.market_link)));

                try {
                    startActivity(intent);
                    getActivity().finish();
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getContext(), "GooglePlay Market not found", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            });
            view.findViewById(R.id.cancel).setOnClickListener(v-> getActivity().finish());
            return view;
        }
    }
}
