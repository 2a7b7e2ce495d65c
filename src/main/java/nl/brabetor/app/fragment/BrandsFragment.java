/*
 * Shows the brands screen as an empty placeholder carrying the translated brands no-content
 * message.
 */
package nl.brabetor.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.helper.ViewBindingLogic;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class BrandsFragment extends Fragment {
    private TranslationResponseModel translate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fetched here because onViewCreated, which reads it, runs after onCreateView returns the
        // view.
        translate = App.getInstance().getTranslationModel();
        return inflater.inflate(R.layout.brands, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewStub stub = view.findViewById(R.id.empty_stub);
        // Fills the layout's empty_stub with the message and leaves the second text argument
        // empty.
        ViewBindingLogic.showPlaceHolder(stub, translate.getMap().getBRANDS_NOCONTENT_MESSAGE(), "");
    }
}
