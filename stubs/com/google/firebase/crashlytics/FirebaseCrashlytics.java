// Stand-in for Firebase Crashlytics: the real one needs Google Play services and Google's servers.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.List;

/** Records every exception it is given, in order, so a test can read them back. */
public final class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final List<Throwable> exceptions = new ArrayList<>();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public synchronized void recordException(Throwable throwable) {
        // Null is kept here; Crashlytics ignores null.
        exceptions.add(throwable);
    }

    public synchronized List<Throwable> getRecordedExceptions() {
        return new ArrayList<>(exceptions);
    }
}
