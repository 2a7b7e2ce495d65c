// Stand-in for the Facebook SDK's callback manager: its sign-in service is Facebook's, not rebuilt
// here.
package com.facebook;

import android.content.Intent;

/**
 * Routes activity results to sign-in callbacks. The stand-in sign-in never leaves the app, so no
 * activity result is ever one of its own.
 */
public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            // Always false, unlike the SDK's manager, which claims its sign-in results.
            return (requestCode, resultCode, data) -> false;
        }
    }
}
