/*
 * Shows the drawables in WALLPAPERS as tappable images inside the layout's wallList, and sets a
 * tapped one as the system wallpaper through WallpaperManager. onCreate adds one ImageView per
 * entry, each click passes that entry's resource id to applyWallpaper, and applyWallpaper reports
 * success or failure with a toast.
 */
package leo.daily.horoscopes.activity;

import android.app.WallpaperManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.IOException;

import leo.daily.horoscopes.R;

/**
 * Wallpapers: a tap on one sets it as the phone's wallpaper.
 */
public class WallActivity extends BaseActivity {
    /**
     * List order is screen order: the child at index 1 shows wall_2, which ScreensTest relies on.
     */
    private static final int[] WALLPAPERS = {R.drawable.wall_1, R.drawable.wall_2, R.drawable.wall_3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate sets mApplicationContext, which applyWallpaper needs for the manager and
        // the toasts.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall);
        LinearLayout wallList = findViewById(R.id.wallList);
        for (int wallpaper : WALLPAPERS) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(wallpaper);
            // Keeps each picture's aspect ratio when it is scaled to fit.
            imageView.setAdjustViewBounds(true);
            // The lambda captures this iteration's resource id, so each image sets its own
            // picture.
            imageView.setOnClickListener(v -> applyWallpaper(wallpaper));
            wallList.addView(imageView);
        }
    }

    private void applyWallpaper(int wallpaper) {
        try {
            // setResource throws IOException when the wallpaper can't be written, and the catch
            // turns that into a toast.
            WallpaperManager.getInstance(mApplicationContext).setResource(wallpaper);
            Toast.makeText(mApplicationContext, "Wallpaper set", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Toast.makeText(mApplicationContext, "Wallpaper could not be set", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
}
