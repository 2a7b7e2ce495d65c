/*
 * Hosts a two-option radio switch that swaps the child fragment in the stores container between a
 * popular-stores list and an all-stores list. The option labels come from the translation model.
 * reconfigure runs once when the view is created and again on each checked change. Each time, it
 * replaces the container's contents with a new fragment instance.
 */
package nl.brabetor.app.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.fragment.AllStoresFragment;
import nl.brabetor.app.fragment.PopularStoresFragment;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class StoresTabFragment extends HostAwareFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.stores_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RadioGroup switcher = view.findViewById(R.id.store_switcher);

        // The listener reads the group's current checked id instead of checkedId, so both the
        // first call and later changes go through the same logic.
        switcher.setOnCheckedChangeListener((radioGroup, checkedId) -> reconfigure(switcher));

        TranslationResponseModel translationModel = App.getInstance().getTranslationModel();

        ((RadioButton) view.findViewById(R.id.populars))
                .setText(translationModel.getMap().getSHOPSSEGMENTEDCONTROLPOPULAR());
        ((RadioButton) view.findViewById(R.id.all))
                .setText(translationModel.getMap().getSHOPSSEGMENTEDCONTROLALLSHOPS());

        // The first call shows whichever option is checked; with no option checked, neither branch
        // matches and nothing is added.
        reconfigure(switcher);
    }

    private void reconfigure(RadioGroup switcher) {
        if (switcher.getCheckedRadioButtonId() == R.id.populars) {
            // commitAllowingStateLoss lets the swap run even after the state has been saved, but
            // that swap may then be lost when the state is restored.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.stores_container, new PopularStoresFragment())
                    .commitAllowingStateLoss();
        } else if (switcher.getCheckedRadioButtonId() == R.id.all) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.stores_container, new AllStoresFragment())
                    .commitAllowingStateLoss();
        }
    }
}
