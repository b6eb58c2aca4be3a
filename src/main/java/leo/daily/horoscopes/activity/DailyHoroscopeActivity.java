package leo.daily.horoscopes.activity;

/**
 * Daily horoscope: the home screen with the articles of block 1.
 */
public class DailyHoroscopeActivity extends MainActivity {
    @Override
    protected int getBlockNumber() {
        return 1;
    }
}
