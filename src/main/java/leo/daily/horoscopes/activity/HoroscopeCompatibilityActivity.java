package leo.daily.horoscopes.activity;

/**
 * Love compatibility: the home screen with the articles of block 3.
 */
public class HoroscopeCompatibilityActivity extends MainActivity {
    @Override
    protected int getBlockNumber() {
        return 3;
    }
}
