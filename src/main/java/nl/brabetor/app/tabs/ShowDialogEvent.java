/*
 * ViewModel that exposes a single mutable boolean LiveData and returns the same instance from
 * every getHandle call.
 */
package nl.brabetor.app.tabs;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class ShowDialogEvent extends ViewModel {

    private MutableLiveData<Boolean> liveData = new MutableLiveData<>();

    public MutableLiveData<Boolean> getHandle() {
        return liveData;
    }
}
