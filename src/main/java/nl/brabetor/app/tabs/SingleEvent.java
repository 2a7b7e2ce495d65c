/*
 * Wraps a value meant to be consumed once: getVal and a matching equals both mark it handled, so
 * later reads return null and later matches return false.
 */
package nl.brabetor.app.tabs;

import nl.brabetor.app.network.constants.RequestNameEnum;

public class SingleEvent<T> {
    private T content;
    private boolean hasBeenHandled;


    public SingleEvent(T content) {
        this.content = content;
    }

    public boolean hasBeenHandled() {
        return hasBeenHandled;
    }

    public T getVal() {
        if (hasBeenHandled) {
            return null;
        } else {
            hasBeenHandled = true;
            return content;
        }
    }

    public boolean equals(RequestNameEnum other) {
        return equals(other.getValue());
    }

    /**
     * A match marks the event handled and returns true, so a second equals with the same value
     * returns false. The content must be non-null.
     */
    public boolean equals(String value) {
        if (this.content.equals(value) && !hasBeenHandled) {
            return hasBeenHandled = true;
        } else {
            return false;
        }
    }
}
