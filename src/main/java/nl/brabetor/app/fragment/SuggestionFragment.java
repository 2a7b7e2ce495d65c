/*
 * Shows an empty-state screen with a translated "no suggestions" title and sets the saved screen's
 * top bar to its empty look. It reports this to a parent fragment that implements
 * SavedFragmentHostCallback, or else to a host that must be a SavedActivity.
 */
package nl.brabetor.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import nl.brabetor.app.R;
import nl.brabetor.app.activity.SavedActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.SavedEnum;
import nl.brabetor.app.tabs.SavedFragmentHostCallback;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class SuggestionFragment extends Fragment {

    private TextView title;
    private Activity activity;
    private SavedFragmentHostCallback hostListener;
    private TranslationResponseModel translate;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        // A parent fragment takes over the host role only when it implements
        // SavedFragmentHostCallback; otherwise hostListener stays null.
        if (getParentFragment() != null && getParentFragment() instanceof SavedFragmentHostCallback) {
            hostListener = (SavedFragmentHostCallback) getParentFragment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_suggestion, container, false);

        translate = App.getInstance().getTranslationModel();
        if (hostListener != null) {
            // Without such a parent the activity is cast instead, so it must then be a
            // SavedActivity or a ClassCastException follows.
            hostListener.updateTopTabBar("TAG_IS_EMPTY");
        } else {
            (
                    (SavedActivity) activity
            ).updateTopTabBar("TAG_IS_EMPTY");
        }
        initViews(view);
        title.setText(getTextByKey(SavedEnum.JE_HEBT_NOG.getValue(), translate));
        return view;
    }

    private void initViews(View view) {
        title = view.findViewById(R.id.textViewText);
    }

    /**
     * Only the JE_HEBT_NOG key is translated; any other key, a null model or a null translation
     * returns the key itself.
     */
    private String getTextByKey(String title, TranslationResponseModel translate) {
        if (translate != null) {
            String text = null;
            if (SavedEnum.JE_HEBT_NOG.getValue().equals(title)) {
                text = translate.getMap().getBOOKMARKNOSUGGESTIONTITLE();
            }
            if (text != null) {
                return text;
            }
        }
        return title;
    }
}
