/*
 * Holds the name of a request to retry as a one-shot SingleEvent in LiveData; NetworkManager sets
 * it when the user taps Ok, and observers of getContinueRequestLiveData rerun that request.
 */
package nl.brabetor.app.network.manager;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import nl.brabetor.app.tabs.SingleEvent;

public class NetworkRequestViewModel extends ViewModel {


    private MutableLiveData<SingleEvent<String>> requestNameLiveData = new MutableLiveData<>();

    public NetworkRequestViewModel() {
        // Starts with an empty name, so the LiveData holds a value before any request is posted.
        requestNameLiveData.setValue(new SingleEvent<>(""));

    }


    public void handleContinueRequest(String requestName) {
        requestNameLiveData.setValue(new SingleEvent<>(requestName));

    }


    public LiveData<SingleEvent<String>> getContinueRequestLiveData() {
        return requestNameLiveData;
    }


}
