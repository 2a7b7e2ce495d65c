/*
 * Keeps the usable URLs in the order they are tried and walks them with load. Picasso's error
 * callback moves load on to the next URL, so the steps run one after another rather than at once.
 * The listener hears once at the end: onLoaded for the first URL that works, or onLoadFailure
 * after the last one fails.
 */
package nl.brabetor.app.manager.imageLoad;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads an image into an ImageView with Picasso. The URLs come as {plain, webp}: the smaller webp
 * image is tried first and the plain one when it is missing or fails. Must be built on the main
 * thread.
 */
public class ImageData {

    private final List<String> urls = new ArrayList<>();
    private final ImageLoadedListener listener;
    private final ImageView view;

    private ImageData(ImageLoaderBuilder builder) {
        listener = builder.listener;
        view = builder.view;
        if (builder.urls != null) {
            // Walking the array backwards turns {plain, webp} into [webp, plain]. Null or empty
            // entries are dropped, so {plain, null} leaves only [plain].
            for (int i = builder.urls.length - 1; i >= 0; i--) {
                if (!TextUtils.isEmpty(builder.urls[i])) {
                    urls.add(builder.urls[i]);
                }
            }
        }
    }

    private void load(int index, Throwable lastError) {
        // Past the end of the list, the last URL tried is reported with its error. With no URLs at
        // all, index is 0, so the URL is null and a new IllegalArgumentException is passed.
        if (index >= urls.size()) {
            if (listener != null) {
                listener.onLoadFailure(index > 0 ? urls.get(index - 1) : null,
                        lastError != null ? lastError : new IllegalArgumentException("no image url"));
            }
            return;
        }
        final String url = urls.get(index);
        Picasso.get().load(url).into(view, new Callback() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    Drawable drawable = view.getDrawable();
                    // The bitmap is null when the drawable Picasso set is not a BitmapDrawable.
                    Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
                    listener.onLoaded(url, bitmap);
                }
            }

            @Override
            public void onError(Exception e) {
                // Passes this error on, so it is the one reported if no URL remains.
                load(index + 1, e);
            }
        });
    }

    public static class ImageLoaderBuilder {

        private String[] urls;
        private ImageLoadedListener listener;
        private ImageView view;

        /**
         * @param urls {plain url, webp url}; either may be null
         */
        public ImageLoaderBuilder setUrl(String[] urls) {
            this.urls = urls;
            return this;
        }

        public ImageLoaderBuilder setListener(ImageLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        public ImageLoaderBuilder setView(ImageView view) {
            this.view = view;
            return this;
        }

        /**
         * Starts the load.
         */
        public ImageData build() {
            ImageData data = new ImageData(this);
            // The first load starts before build returns, so the view must already be set.
            data.load(0, null);
            return data;
        }
    }
}
