package nl.brabetor.app.kotlinExtensions;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Small helpers shared by screens and fragments.
 */
public final class ExtensionsKt {

    private ExtensionsKt() {
    }

    /**
     * Shows the fragment in the container, replacing what it held. Allows state loss, as callers
     * swap fragments from network callbacks that may arrive after onSaveInstanceState.
     */
    public static void replaceFragment(Fragment fragment, int containerId, FragmentManager fragmentManager) {
        // The commit runs asynchronously, so the fragment is not attached yet on return; a swap
        // made after saving state can be lost on restore.
        fragmentManager.beginTransaction()
                .replace(containerId, fragment)
                .commitAllowingStateLoss();
    }
}
