/*
 * Shows a settings tab that displays either a guest prompt with a login button or the signed-in
 * user's name and profile-completeness bar, above a list of seven settings rows. Every label comes
 * from the app-wide translation model through getTextByKey, which falls back to the raw key. The
 * profile is fetched by getProfile when invalidate runs, when onResume sees the guest status
 * changed, or when the activity's NetworkRequestViewModel emits the get-profile request name. A
 * successful response is stored and redrawn by setData on the UI thread. Row taps open other
 * screens by position, and an OK result from the location screen refreshes the adapter.
 */
package nl.brabetor.app.tabs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.activityUnregistered.WelcomeActivity;
import nl.brabetor.app.activityV2.FAQActivity;
import nl.brabetor.app.activityV2.LocationActivity;
import nl.brabetor.app.activityV2.SettingsNotificationsActivity;
import nl.brabetor.app.activityV2.UserInfoActivity;
import nl.brabetor.app.adapter.SettingsAdapter;
import nl.brabetor.app.application.App;
import nl.brabetor.app.config.Tag;
import nl.brabetor.app.dataModel.ModelSettingsItem;
import nl.brabetor.app.dataModel.modelProfile.ModelGetProfile;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.network.constants.RequestNameEnum;
import nl.brabetor.app.network.manager.NetworkRequestViewModel;
import nl.brabetor.app.network.manager.request.UserRequestManager;
import nl.brabetor.app.policy.activity.PrivacyActivity;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.service.Settings;
import nl.brabetor.app.settings.User;
import nl.brabetor.app.utils.ViewUtil;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

import static nl.brabetor.app.constants.enums.SettingsEnum.*;

/**
 * Acts as the click listener for the login button and as the SettingsAdapter listener for row
 * taps.
 */
public class UserSettingsTabFragment extends BaseTabFragment implements View.OnClickListener,
		SettingsAdapter.SettingsEventListener {

	private static final String TAG = "TAB: Settings";

	private RecyclerView rv;
	private TextView textViewName;
	private TextView settings;
	private NestedScrollView settingsScrollView;
	private LinearLayoutManager mLayoutManager;
	private SettingsAdapter adapter;
	/**
	 * Last guest state seen; set in onViewCreated and setData, and compared in onResume to decide
	 * whether to refetch.
	 */
	private boolean isGuest;
	private RelativeLayout layoutUSerInfo;
	private TextView textUserInfo;
	private Button btnUserInfo;
	/**
	 * Starts as an empty ModelGetProfile and is replaced only by a successful fetch;
	 * setupUserLayout reads its score and names.
	 */
	private ModelGetProfile profile;
	private Button buttonInloggen;
	private RelativeLayout guestLayout;
	private TextView title;
	private ProgressBar progressBar;
	private FrameLayout layoutProgress;
	private int countResizingLogic;
	private int profileImageWidth = 50;
	private int profileImageHeight = 50;
	private TextView textProgress;
	private ImageView profileImageView;
	/**
	 * May be null, in which case getTextByKey returns each key unchanged.
	 */
	private TranslationResponseModel translate;
	/**
	 * Activity-scoped, so events posted by other parts of the same activity reach this fragment.
	 */
	private NetworkRequestViewModel viewModel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.user_setting_tab, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Aangemaakt voor het opslaan van de translate model/object, hiervoor wordt een getter gebruikt.
		translate = App.getInstance().getTranslationModel();
		profileImageView = view.findViewById(R.id.my_image_view);
		buttonInloggen = view.findViewById(R.id.buttonInloggen);
		settingsScrollView = view.findViewById(R.id.settingsScrollView);
		textViewName = view.findViewById(R.id.textViewSettingsName);
		guestLayout = view.findViewById(R.id.guest);
		title = view.findViewById(R.id.textViewTitle);
		settings = view.findViewById(R.id.textViewSettings);

		//progressbar percentageV2
		progressBar = view.findViewById(R.id.progressBar);
		// The progress drawable gets the accent tint only when the device is not limited to
		// portrait; SRC_IN keeps the drawable's shape and replaces its colour.
		if (!ViewUtil.isPortraitOnly(getActivity())){
			progressBar.getProgressDrawable().setColorFilter(
					getResources().
					getColor(R.color.colorAccent), android.graphics.PorterDuff.Mode.SRC_IN);
		}

		textProgress = view.findViewById(R.id.textViewPercent);
		layoutUSerInfo = view.findViewById(R.id.layoutUserInfo);
		textUserInfo = view.findViewById(R.id.textViewUserInfo);
		btnUserInfo = view.findViewById(R.id.buttonUserInfo);
		rv = view.findViewById(R.id.rvSettings);
		// Must be obtained before setupViewModelRequest, which observes it.
		viewModel = ViewModelProviders.of(getActivity()).get(NetworkRequestViewModel.class);
		setupViewModelRequest();

		// Clears any text transformation, such as a theme's all-caps style, so the translated
		// label shows as written.
		buttonInloggen.setTransformationMethod(null);
		buttonInloggen.setOnClickListener(this);

		layoutProgress = view.findViewById(R.id.progressBarLayout);

		mLayoutManager = new LinearLayoutManager(view.getContext());
		// Relies on translate being set above, since the row titles are built from it here.
		adapter = new SettingsAdapter(getModelSettingsList(), getActivity(), this);
		rv.setLayoutManager(mLayoutManager);
		rv.setAdapter(adapter);
		// Lets the enclosing NestedScrollView do all scrolling instead of the list scrolling on
		// its own.
		rv.setNestedScrollingEnabled(false);

		// Placeholder so the user layout has an object to read before the first fetch returns.
		profile = new ModelGetProfile();

		title.setText(getTextByKey(INSTELLINGEN.getValue(), translate));

		settings.setText(getTextByKey(INSTELLINGEN.getValue(), translate));

		//Deze isGuest wordt op meerdere manieren aangeroepen
		isGuest = User.getInstance(App.getAppContext()).isGuestUser();
	}

	private void setupViewModelRequest() {
		// Bound to the view lifecycle, so the observer stops when the view is destroyed and is not
		// stacked when it is recreated. Null events and any name other than the get-profile
		// request are ignored.
		viewModel.getContinueRequestLiveData().observe(getViewLifecycleOwner(), event -> {
			if(event != null) {
				if(event.equals(RequestNameEnum.USER_REQUEST_MANAGER__GET_PROFILE.getValue())) {
					getProfile();
					Log.i(TAG, "::: - > getProfile");
				}
			}
		});
	}

	@Override
	public void onStart() {
		Settings.getInstance(App.getAppContext()).getFacebookId();
		AppUtils.handleFBProfilePhoto (profileImageView);
		super.onStart();
	}

	@Override
	protected void invalidate() {
		super.invalidate();
		getProfile();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Example: isGuest was true, the user logs in through WelcomeActivity and returns, the
		// check now yields false, so the profile is refetched and setData updates isGuest.
		if (isGuest != User.getInstance(App.getAppContext()).isGuestUser()) {
			getProfile();
		}
	}

	private void setData() {
		// The assignment inside the condition is deliberate: it stores the current guest state and
		// branches on it in one step.
		if (isGuest = User.getInstance(App.getAppContext()).isGuestUser()) {
			guestLayout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			textProgress.setVisibility(View.GONE);
			layoutUSerInfo.setVisibility(View.GONE);
			textViewName.setText(getTextByKey(NIET_INGELOGD.getValue(), translate));
			buttonInloggen.setText(getTextByKey(INLOGGEN.getValue(), translate));
		} else {
			guestLayout.setVisibility(View.GONE);
			textProgress.setVisibility(View.VISIBLE);
			layoutUSerInfo.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			setupUserLayout();
			progressBar.setProgress(profile.getCompletenessScore());
		}
	}

	/**
	 * Shows the loading overlay before the request. A failure only hides it; success and invalid
	 * responses go through getProfileResponseReceived.
	 */
	public void getProfile() {
		layoutProgress.setVisibility(View.VISIBLE);
		BaseCallback<ModelGetProfile> callback = new BaseCallback<ModelGetProfile>() {
			@Override
			public void onFailure(Object failureObject, String failureMessage, int failureId) {
				// View work is posted to the UI thread because the callback may run elsewhere.
				runOnUiThread(() -> layoutProgress.setVisibility(View.GONE));
			}

			@Override
			public void onSuccess(ModelGetProfile model, int id) {
				getProfileResponseReceived(true, model);
				// Also records the fetched profile on the shared User object after handing it to
				// the UI.
				User.getInstance(App.getAppContext()).updateFilledUserInfo(model);
			}

			@Override
			public void onInvalidResponse() {
				// An invalid response hides the overlay but keeps the previous profile and does
				// not redraw.
				getProfileResponseReceived(false, null);
			}
		};

		// The host activity must be an AppCompatActivity, or this cast throws.
		UserRequestManager.getInstance().getProfile ((AppCompatActivity) getActivity(), callback);
	}

	private void getProfileResponseReceived(boolean isSuccess, ModelGetProfile model) {
		if (isSuccess) {
			// Stored before posting, so the posted block below reads the new model.
			profile = model;
		}

		runOnUiThread(() -> {
			// Skips all view updates if the fragment was detached by the time the post runs.
			if (isAdded()) {
				layoutProgress.setVisibility(View.GONE);

				if (isSuccess) {
					setData();
				}
			}
		});
	}

	@Override
	public void onStop() {
		super.onStop();
		// Each stop writes "closed" under the "internet_pop_app" preference key.
		SharedPreferencesHelper.putString("internet_pop_app","closed");
	}

	private void setupUserLayout() {
		// Both the info row and its button open UserInfoActivity; the listeners are replaced each
		// time setData takes the signed-in branch.
		layoutUSerInfo.setOnClickListener (view -> startActivity(new Intent(getActivity(), UserInfoActivity.class)));
		btnUserInfo.setOnClickListener (view -> startActivity (new Intent(getActivity(), UserInfoActivity.class)));

		//progressbar percentageV2
		progressBar.setProgress(profile.getCompletenessScore());
		// The literal "%d%" is replaced with the score, not formatted. For example, "Profile %d%
		// complete" with score 80 gives "Profile 80 complete". A template without the placeholder
		// is left unchanged.
		String progress = getTextByKey(PROFIEL_COMPLEET.getValue(), translate).
				replace("%d%",
						String.valueOf(profile.getCompletenessScore()));
		textProgress.setText(progress);

		textUserInfo.setText(getTextByKey(BEKIJK_EN.getValue(), translate));

		Drawable imgArrow = ContextCompat.getDrawable(getView ().getContext (), R.drawable.baseline_navigate_next_black_18dp);

		// MULTIPLY tints the arrow icon with the navigate colour before it is set as the button's
		// right-hand drawable.
		imgArrow.setColorFilter(ContextCompat.getColor(getView ().getContext(), R.color.imageNavigate), android.graphics.PorterDuff.Mode.MULTIPLY);
		btnUserInfo.setCompoundDrawablesWithIntrinsicBounds(null, null, imgArrow, null);

		String fullUserName = profile.getFirstName() + " " + profile.getLastName();
		textViewName.setText (fullUserName);
	}

	/**
	 * The title order fixes the positions that onItemClick switches on, and each item's id is its
	 * index from 0 to 6. The settings_has_button array needs at least seven entries, and a value
	 * of 1 marks a row that has a button.
	 */
	private List<ModelSettingsItem> getModelSettingsList() {
		List<ModelSettingsItem> list = new ArrayList<>();

		String titles[] = {getTextByKey(MIJN_LOCATIE.getValue(), translate),
				getTextByKey(MELDINGEN_EN_BERICHTEN.getValue(), translate),
				getTextByKey(SETTINGSFAQ.getValue(), translate),
				getTextByKey(ALGEMENE_VOORVAARDEN.getValue(), translate),
				getTextByKey(PRIVACY_BELEID.getValue(), translate),
				getTextByKey(BEOORDEEL_ONZE_APP.getValue(), translate),
				getTextByKey(APP_VERSIE.getValue(), translate),
		};

		int hasButton[] = getResources().getIntArray(R.array.settings_has_button);

		for (int i = 0; i < titles.length; i++) {
			ModelSettingsItem item = new ModelSettingsItem(i, titles[i], hasButton[i] == 1);
			list.add(item);
		}

		return list;
	}

	@Override
	public void onItemClick(int position) {

		// Positions follow the title order. Position 6, the app version row, has no case, so
		// tapping it does nothing.
		switch (position) {
			case 0:
				// Request code 1111 is the one onActivityResult checks.
				startActivityForResult(new Intent(this.getActivity(), LocationActivity.class), 1111);
				break;
			case 1:
				startActivity(new Intent(this.getActivity(), SettingsNotificationsActivity.class));
				break;
			case 2:
				startActivity(new Intent(this.getActivity(), FAQActivity.class));
				break;
			case 3:
				// PrivacyActivity receives flag 1 for the row titled by the general-terms key and
				// flag 2 for the privacy-policy row below.
				Intent intent = new Intent(getActivity(), PrivacyActivity.class);
				intent.putExtra("flag", 1);
				startActivity(intent);
			break;
			case 4:
				Intent intent2 = new Intent(getActivity(), PrivacyActivity.class);
				intent2.putExtra("flag", 2);
				startActivity(intent2);
			break;
			case 5:
				// The market URI needs an installed app that can handle it; if none exists,
				// startActivity throws ActivityNotFoundException and a toast is shown instead.
				Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(getActivity(), " unable to find market app", Toast.LENGTH_LONG).show();
				}
				break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK return from the location screen refreshes the list, so a cancelled return
		// leaves the rows unchanged.
		if (requestCode == 1111 && resultCode == Activity.RESULT_OK)
			adapter.update();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		// Only the login button is registered with this listener.
		if (view.getId() == R.id.buttonInloggen) {
			Intent intent = new Intent(getActivity(), WelcomeActivity.class);
			intent.putExtra(Tag.VISIBLE_CHECK, true);
			startActivity(intent);
			// Called right after startActivity, so the login screen slides up while this screen
			// stays still.
			getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.no_slide);
		}
	}

	/**
	 * Matches the key against the enum values and reads the matching field from the translation
	 * map. The key itself is returned when the model is null, the key matches nothing, or the
	 * field is null. For example, the INSTELLINGEN key with a null SETTINGSNAVIGATIONBARTITLE
	 * yields INSTELLINGEN's own value string.
	 */
	private String getTextByKey (String key, TranslationResponseModel translationResponseModel) {

		if (translationResponseModel != null) {
			String temp = null;
			if (ALGEMENE_VOORVAARDEN.getValue().equals(key)) {
				temp = translationResponseModel.getMap().getLICENSENAVIGATIONTITLE();
			} else if (MELDINGEN_EN_BERICHTEN.getValue().equals(key)) {
				temp = translationResponseModel.getMap().getNOTIFICATION_AND_MESSAGES();
			} else if (APP_VERSIE.getValue().equals(key)) {
				temp = translationResponseModel.getMap().getSETTINGSAPPVERSION();
			} else if (BEKIJK_EN.getValue().equals(key)) {
				temp = translationResponseModel.getMap().getSETTINGSEDITPROFILE();
			} else if (MIJN_LOCATIE.getValue().equals(key)) {
				temp = translationResponseModel.getMap().getSETTINGSMYLOCATION();
			} else if (INSTELLINGEN.getValue().equals(key)) {
				temp = translationResponseModel.getMap().getSETTINGSNAVIGATIONBARTITLE();
			} else if (PRIVACY_BELEID.getValue().equals(key)) {
				temp = translationResponseModel.getMap().getSETTINGSPRIVACYPOLICY();
			} else if (BEOORDEEL_ONZE_APP.getValue().equals(key)) {
				temp = translationResponseModel.getMap().getSETTINGSRATEAPP();
			} else if (PROFIEL_COMPLEET.getValue().equals(key)) {
				temp = translationResponseModel.getMap().getSETTINGSPROFILECOMPLETENESS();
			} else if (NIET_INGELOGD.getValue().equals(key)) {
				temp = translationResponseModel.getMap().getNOTLOGGEDINTEXT();
			} else if (INLOGGEN.getValue().equals(key)) {
				temp = translationResponseModel.getMap().getSETTINGSLOGIN();
			} else if (SETTINGSFAQ.getValue().equals(key)) {
				temp = translationResponseModel.getMap().getSETTINGSFAQ();
			}

			if (temp != null)
				return temp;
		}
		return key;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		// Landscape applies settingsMarginLR_land and portrait applies settingsMarginLR to both
		// sides of the scroll view. Portrait-only devices and any other orientation value leave
		// the margins as they are.
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (!ViewUtil.isPortraitOnly(getActivity())){
				ViewGroup.MarginLayoutParams marginLayoutParams =
						(ViewGroup.MarginLayoutParams) settingsScrollView.getLayoutParams();
				marginLayoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.settingsMarginLR_land);
				marginLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.settingsMarginLR_land);
			}
		} else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (!ViewUtil.isPortraitOnly(getActivity())){
				ViewGroup.MarginLayoutParams marginLayoutParams =
						(ViewGroup.MarginLayoutParams) settingsScrollView.getLayoutParams();
				marginLayoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.settingsMarginLR);
				marginLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.settingsMarginLR);
			}
		}
	}
}
