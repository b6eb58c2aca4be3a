package leo.daily.horoscopes.activity;

/**
 * About the sign: the home screen with the articles of block 4.
 */
public class NewHoroscopeZodiacActivity extends MainActivity {
    @Override
    protected int getBlockNumber() {
        return 4;
    }
}
