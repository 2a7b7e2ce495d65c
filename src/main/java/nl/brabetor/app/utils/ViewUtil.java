/*
 * Static view helpers: reading device flags from boolean resources, converting dp to pixels,
 * sizing alphabet index letters from a measured layout, decoding a small arrow drawable, reading a
 * boolean Intent extra and hiding the soft keyboard.
 */
package nl.brabetor.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import nl.brabetor.app.R;

public class ViewUtil {

    public static boolean isPortraitOnly(Context context) {
        return context.getResources().getBoolean(R.bool.portrait_only);
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getBoolean(R.bool.isTablet);
    }

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 20 dp at density
        // 2.625 gives 52.5 + 0.5 = 53.
        return (int) (dp * density + 0.5f);
    }

    public static int getLetterTextSize(Context context) {
        // Inflated without a parent and measured with no constraints, so the height returned is
        // the item's natural height in pixels.
        View letterView = LayoutInflater.from(context).inflate(R.layout.list_alphabet_item, null);
        letterView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        return letterView.getMeasuredHeight();
    }

    /**
     * Every step is integer division. With screenWidth 1080 and a measured letter height of 20:
     * (1080 - 80 - 540) / 27 = 17, plus 20 is 37, times 10 is 370, and divided by 20 gives 18.
     */
    public static int getLetterSizeForScreen(String headerFont, int screenWidth, Context context) {
        int relativeLetterHeight = getLetterTextSize(context);
        // Height available per letter over 27 rows, scaled by 10 relative to the measured letter height
        return ((screenWidth - 80 - relativeLetterHeight * 27) / 27 + relativeLetterHeight) * 10 / relativeLetterHeight;
    }

    public static BitmapDrawable getSmallArrowDrawable(Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outHeight = dpToPx(context, 20);
        options.outWidth = dpToPx(context, 20);
        Bitmap arrowBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.icn_small_arow_right_grey, options);
        return new BitmapDrawable(context.getResources(), arrowBmp);
    }

    public static boolean getBoolean(Intent intent, String key) {
        // A null intent and a missing extra both give false.
        return intent != null && intent.getBooleanExtra(key, false);
    }

    public static void hideKeyBoard(Activity activity) {
        // Without a focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
}
