/*
 * Base activity that remembers whether a screen it launched reported changed data, and passes that
 * flag back to its own caller when it finishes.
 */
package nl.brabetor.app.activityV2;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import nl.brabetor.app.tabs.IntentBuilder;
import nl.brabetor.app.utils.ViewUtil;

public abstract class ParentActivity extends AppCompatActivity {
    private boolean underlyingDataInvalidated;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The flag is set on RESULT_OK for request code 2020, or when the result carries
        // "_invalidate" as true. Nothing clears it afterwards.
        if (resultCode == RESULT_OK && (requestCode == 2020 || ViewUtil.getBoolean(data, "_invalidate"))) {
            underlyingDataInvalidated = true;
        }
    }

    public boolean didAppDataInvalidated() {
        return underlyingDataInvalidated;
    }

    @Override
    public void finish() {
        // Pass the invalidation flag on to the calling activity
        if (underlyingDataInvalidated) {
            // The result is set only when the flag is true; otherwise any result a subclass set
            // earlier is left unchanged.
            setResult(RESULT_OK, IntentBuilder.create("").with("_invalidate", underlyingDataInvalidated).get());
        }
        super.finish();
    }
}
