/*
 * Holds a Boolean LiveData that is set to true to tell observers the chosen location changed.
 */
package nl.brabetor.app.tabs;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class LocationChangeViewModel extends ViewModel
{
    private MutableLiveData<Boolean> liveData = new MutableLiveData<>();

    public void handleLocationChange(){
        liveData.setValue(true);
    }

    public MutableLiveData<Boolean> getLiveData()
    {
        return liveData;
    }
}
