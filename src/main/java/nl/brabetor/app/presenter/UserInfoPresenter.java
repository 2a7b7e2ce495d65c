/*
 * Loads, edits and saves the user's profile and handles logout for a profile screen. The
 * constructor opens the default Realm instance, reads the first stored ModelUserProfile and
 * subscribes to the activity's continue-request events. Depending on the request name, an event
 * re-runs getProfile, resends the last saved profile, or logs out. A successful fetch or save
 * reaches the view through getProfileResponseReceived on the UI thread, and a save then refetches
 * or finishes the activity. Logout deletes the push registration and, unless the reply is "Error",
 * fetches anonymous tokens and closes the screen. destroy closes the Realm and clears the view and
 * activity references.
 */
package nl.brabetor.app.presenter;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import io.realm.Realm;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.ModelUserInfo;
import nl.brabetor.app.dataModel.ModelUserProfile;
import nl.brabetor.app.dataModel.modelProfile.ModelGetProfile;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.network.constants.RequestNameEnum;
import nl.brabetor.app.network.manager.NetworkRequestViewModel;
import nl.brabetor.app.network.manager.request.AuthRequestManager;
import nl.brabetor.app.network.manager.request.UserRequestManager;
import nl.brabetor.app.push.controller.PushRequestController;
import nl.brabetor.app.push.listener.PushNotificationCallBack;
import nl.brabetor.app.push.model.PushNotificationModel;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.service.Settings;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.settings.User;

public class UserInfoPresenter {
    private AppCompatActivity mContext;
    private Realm mRealm;
    private ModelUserProfile modelUserProfile;
    private ContractView mContractView;
    private ModelGetProfile profile;
    /**
     * Index of the checked gender option: 0 for none or unknown, 1 for male, 2 for female. It
     * comes from the profile or from the last dialog pick.
     */
    private int selectItem = 0;
    private PushRequestController pushRequestController;
    /**
     * Becomes true after the first pick in the dialog. From then on the dialog opens on that pick
     * instead of the profile's stored gender.
     */
    private boolean isselected = false;
    private final NetworkRequestViewModel viewModel;

    public UserInfoPresenter(AppCompatActivity mContext) {
        this.mContext = mContext;
        // The Realm instance is tied to this thread and stays open until destroy closes it.
        mRealm = Realm.getDefaultInstance();
        // findFirst gives null when no profile row is stored.
        modelUserProfile = mRealm.where(ModelUserProfile.class).findFirst();
        viewModel = ViewModelProviders.of(mContext).get(NetworkRequestViewModel.class);
        setupViewModelRequest();
    }

    private void setupViewModelRequest() {
        // Observed with the activity as lifecycle owner, so events arrive only while it is started
        // and stop when it is destroyed.
        viewModel.getContinueRequestLiveData().observe(mContext, event -> {
            if (event  != null && event.equals(RequestNameEnum.USER_REQUEST_MANAGER__GET_PROFILE.getValue())) {
                Log.i("myTag", "::: - >  getProfile" );
                getProfile();
            }
            else if (event  != null && event.equals(RequestNameEnum.USER_REQUEST_MANAGER__UPDATE_PROFILER.getValue())) {
                Log.i("myTag", "::: - >   saveProfile()" );
                // this.profile holds the profile last passed to saveProfile, so the repeat resends
                // it.
                saveProfile(this.profile, false);
            } else if (event  != null && event.equals(RequestNameEnum.PUSH_NOTIF_REQUEST__DELETE_NOTIF.getValue())) {
                Log.i("myTag", "::: - >  logout()" );
                logout();
            }
        });
    }

    public void attachView(ContractView contractView) {
        this.mContractView = contractView;
    }

    public void viewIsReady() {
        getProfile();
    }

    private void getAnonymousToken(){
        // The view may be absent, before attachView or after destroy, so progress is shown only
        // when one is attached.
        if(mContractView!=null) {
            mContractView.showProgress();
        }
        BaseCallback<ModelUserInfo> baseCallback = new BaseCallback<ModelUserInfo>() {
            @Override
            public void onSuccess(ModelUserInfo response, int status) {

                User.getInstance(App.getAppContext()).updateUserInfo(response);
                // Stores the four-character text "null", not a null reference. Logout stores ""
                // instead.
                Settings.getInstance(mContext).saveFacebookID("null");
                // Any exception thrown by finishActivity is caught and dropped.
                try {
                    if(mContractView!=null) {
                        mContractView.finishActivity();
                    }
                }
                catch (Exception e){

                }
            }

            @Override
            public void onFailure(Object object, String error, int status) {

            }

            @Override
            public void onInvalidResponse() {

            }
        };

        AuthRequestManager.getInstance().getAnonymousTokens(mContext, baseCallback);
    }

    public void getProfile() {
        if(mContractView!=null) {
            mContractView.showProgress();
        }

        BaseCallback<ModelGetProfile> baseCallback = new BaseCallback<ModelGetProfile>() {
            @Override
            public void onSuccess(ModelGetProfile response, int status) {
                // After destroy the view is null, so a late response is ignored.
                if(mContractView == null) {
                    return;
                }
                // The UI update is posted first. The cached user info, the bottom tab and
                // hideProgress then run directly on the thread that delivered the callback.
                getProfileResponseReceived(true, response);
                User.getInstance(mContext).updateFilledUserInfo(response);
                mContractView.setupBottomTab();
                mContractView.hideProgress();
            }

            @Override
            public void onFailure(Object object, String error, int status) {
                if(mContractView != null) {
                    mContractView.hideProgress();
                }
            }

            @Override
            public void onInvalidResponse() {
                // Passing false makes the posted runnable do nothing, so the view is not updated.
                getProfileResponseReceived(false, null);
            }
        };
        // mContext is null after destroy, so no request is sent then.
        if (mContext != null) {
            UserRequestManager.getInstance().getProfile(mContext, baseCallback);
        }
    }

    private void getProfileResponseReceived(boolean isResponseValid, ModelGetProfile profile) {
        // Checking mContext avoids posting to an activity that destroy has released.
        if (mContext != null) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isResponseValid) {
                        mContractView.setupUserInfo(profile);
                        mContractView.checkData(profile, false);
                        mContractView.updateButton();
                    }
                }
            });
        }
    }


    public void saveProfile(ModelGetProfile profile, boolean isFinish) {
        // Stored before the request so that a continue event for the update request can resend
        // this same profile.
        this.profile = profile;
        BaseCallback<Boolean> baseCallback = new BaseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean response, int status) {
                if(mContractView == null) {
                    return;
                }
                getProfileResponseReceived(true, profile);
                mContractView.setupBottomTab();
                // true closes the activity. false refetches so the screen shows the server's copy.
                // The continue-event repeat always passes false.
                if (isFinish) {
                    finish();
                } else {
                    getProfile();
                }
            }

            @Override
            public void onFailure(Object object, String error, int status) {
            }

            @Override
            public void onInvalidResponse() {
            }
        };
        if (mContext != null) {
            UserRequestManager.getInstance().updateProfile(mContext,baseCallback,profile);
        }
    }


    public void logout(){
        // The push deletion is asynchronous. The Facebook id and the local favorites are cleared
        // right away, without waiting for its reply.
        deletePushNotification();
        Settings.getInstance(mContext).saveFacebookID("");
        RealmDataService.deleteAllFavoriteStoresAndPages();

    }

    private void deletePushNotification() {
        // The stored push id fills two fields of the PushNotificationModel below.
        String pushId = SharedPreferencesHelper.getString(mContext, "push_id_key");
        pushRequestController = new PushRequestController();
        pushRequestController.delete(mContext, new PushNotificationModel("android", pushId,
                "firebase", pushId), new PushNotificationCallBack() {
            @Override
            public void onResponse(Object object, String response) {
                // Any reply other than exactly "Error" counts as success and leads to fetching
                // anonymous tokens.
                if(!response.equals("Error")) {
                    getAnonymousToken();
                }
            }
        });
    }

    /**
     * The match is case-sensitive: "male" gives 1 and "female" gives 2, while "Male" or null give
     * 0.
     */
    private int selectGenderPIcker(String gender) {
        if (gender != null) {
            switch (gender) {
                case "male":
                    return 1;
                case "female":
                    return 2;
                default:
                    return 0;
            }
        } else {
            return 0;
        }
    }

    private void finish(){
        mContext.finish();
    }

    public interface ContractView {
        void setupUserInfo(ModelGetProfile profile);

        void showProgress();

        void hideProgress();

        void finishActivity();

        void updateButton();

        void setupBottomTab();

        void checkData(ModelGetProfile profile, boolean isUser);
    }

    public int getSelectItem() {
        return selectItem;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    public void showGenderDialog(String[] listItems, TextView textView, ModelGetProfile profile){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext,
                R.style.AppCompatAlertDialogStyle);
        // The index is reset from profile.getGender() only before the first pick, so profile must
        // be non-null on that first call.
        if (!isselected){
            setSelectItem(selectGenderPIcker(profile.getGender()));
        }
        builder.setSingleChoiceItems(listItems, getSelectItem(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which indexes listItems directly, so listItems must list male at index 1 and
                // female at index 2 to agree with selectGenderPIcker.
                textView.setText(listItems[which]);
                // checkData gets true here, while the load path passes false.
                mContractView.checkData(profile, true);
                setSelectItem(which);
                isselected = true;
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public void destroy() {
        // The Realm opened in the constructor is closed here, so destroy must be the last call on
        // this presenter.
        mRealm.close();
        this.mContractView = null;
        this.mContext = null;
        modelUserProfile = null;

        System.gc();
    }
}
