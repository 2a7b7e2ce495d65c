package nl.brabetor.app.activityV2;

import nl.brabetor.app.activity.BaseActivity;

/**
 * The flyer viewer. Opened with the extras Tag.STORE_ID, Tag.FLYER_ID and optionally
 * Tag.FLYER_NAME, Tag.FLYER_DATE_FOR_VIEW, Tag.FLYER_NUMBER_PAGE (page number) and "pageNo"
 * (zero-based page index). Declaration only for now; the screen itself is written later.
 */
public class FlyerActivity extends BaseActivity {
}
