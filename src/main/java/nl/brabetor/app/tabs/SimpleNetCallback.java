/*
 * Partial BaseCallback whose failure and invalid-response methods do nothing, so subclasses need
 * only supply the remaining methods.
 */
package nl.brabetor.app.tabs;

import nl.brabetor.app.service.BaseCallback;

public abstract class SimpleNetCallback<T> implements BaseCallback<T> {

    public void onFailure(Object o, String s, int code) {

    }

    public void onInvalidResponse() {

    }

}
