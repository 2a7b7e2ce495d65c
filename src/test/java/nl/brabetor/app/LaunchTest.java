package nl.brabetor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import nl.brabetor.app.activity.OnBoardingActivityDialog;
import nl.brabetor.app.activityUnregistered.LaunchActivity;
import nl.brabetor.app.realmModel.ModelStoreRealm;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends ServerTest {

    @Test
    public void firstRunStoresCatalogueAndOpensOnboarding() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(launch);
        Intent[] next = new Intent[1];
        runUntil(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        assertEquals(OnBoardingActivityDialog.class.getName(), next[0].getComponent().getClassName());
        assertFalse(Realm.getDefaultInstance().where(ModelStoreRealm.class).findAll().isEmpty());
    }
}
