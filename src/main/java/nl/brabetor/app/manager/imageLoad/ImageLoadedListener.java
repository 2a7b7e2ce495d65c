package nl.brabetor.app.manager.imageLoad;

import android.graphics.Bitmap;

/**
 * Told how an ImageData load ended, with the URL that was loaded or that failed last.
 */
public interface ImageLoadedListener {

    void onLoaded(String url, Bitmap bitmap);

    /**
     * url is null when no usable URL was given at all.
     */
    void onLoadFailure(String url, Throwable error);
}
