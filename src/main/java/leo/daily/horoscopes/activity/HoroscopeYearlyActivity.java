package leo.daily.horoscopes.activity;

/**
 * Yearly horoscope: the home screen with the articles of block 2.
 */
public class HoroscopeYearlyActivity extends MainActivity {
    @Override
    protected int getBlockNumber() {
        return 2;
    }
}
