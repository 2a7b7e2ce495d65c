package nl.brabetor.app.activityV2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;

import nl.brabetor.app.R;
import nl.brabetor.app.activity.BaseActivity;
import nl.brabetor.app.activityUnregistered.WelcomeActivity;
import nl.brabetor.app.adapter.PageImageAdapter;
import nl.brabetor.app.adapter.PagesGridAdapter;
import nl.brabetor.app.animation.BaseViewAnimator;
import nl.brabetor.app.animation.FadeInAnimator;
import nl.brabetor.app.animation.FadeOutAnimator;
import nl.brabetor.app.animation.SlideInUpAnimator;
import nl.brabetor.app.animation.SlideOutDownAnimator;
import nl.brabetor.app.application.App;
import nl.brabetor.app.config.Tag;
import nl.brabetor.app.constants.enums.FlyerEnum;
import nl.brabetor.app.dataModel.ModelFlyer;
import nl.brabetor.app.dataModel.ModelFlyerRefDto;
import nl.brabetor.app.dataModel.modelflyer.ResponseModelFlyer;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.presenter.FlyerPage1Presenter;
import nl.brabetor.app.tabs.AppUtils;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

/**
 * The flyer viewer: the flyer's pages one by one with their hotspots, then an end page with
 * related flyers; an overview of all pages; saving the page shown and the store as a favourite.
 * Opened with Tag.STORE_ID and Tag.FLYER_ID, and optionally Tag.FLYER_NAME, Tag.FLYER_DATE_FOR_VIEW
 * and the page to open: Tag.FLYER_NUMBER_PAGE counts from one, "pageNo" from zero.
 */
public class FlyerActivity extends BaseActivity implements FlyerPage1Presenter.ContractView,
        PageImageAdapter.EventListener, PagesGridAdapter.EventListener {

    /**
     * Request codes for the welcome screen. onActivityResult uses them to retry the save-page or
     * like-store action that sent the guest there.
     */
    private static final int SAVE_PAGE_CODE = 31;
    private static final int SAVE_STORE_CODE = 32;
    /** Keys of the page saved and page removed messages, which FlyerEnum has none for. */
    private static final String PAGE_SAVED = "PAGE_SAVED";
    private static final String PAGE_REMOVED = "PAGE_REMOVED";

    private FlyerPage1Presenter presenter;
    private TranslationResponseModel translate;
    private ResponseModelFlyer flyer;
    private PageImageAdapter adapter;
    private ViewPager2 pager;
    private RecyclerView overview;
    private View topBar;
    private View bottomBar;
    private View progress;
    private TextView textViewTitle;
    private TextView textViewCounter;
    private Button buttonSave;
    private ImageView imageViewFavorite;
    /**
     * Zero-based indexes: the page opened first, the page a guest wanted to save before the
     * welcome screen, and the page last reported to the presenter.
     */
    private int startPage;
    private int pendingPage;
    /**
     * -1 matches no page, so any position reported before setData still reaches the presenter.
     */
    private int shownPage = -1;
    private boolean barsShown = true;

    private final ViewPager2.OnPageChangeCallback pageCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            // ViewPager2 also reports the page it opens on, which the presenter reports itself.
            if (position != shownPage) {
                // Updated before the presenter call, so a selection reported again during that
                // call is skipped.
                shownPage = position;
                presenter.onPageChanged(position);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flyer);
        translate = App.getInstance().getTranslationModel();

        // Search sends NUMBER_PAGE 0 when no page matched, which opens the first page as well.
        Intent intent = getIntent();
        // pageNo wins over FLYER_NUMBER_PAGE. FLYER_NUMBER_PAGE 3 gives index 2, a missing extra
        // gives 1 - 1 = 0, and a negative pageNo is clamped to 0.
        startPage = Math.max(0, intent.getIntExtra("pageNo", intent.getIntExtra(Tag.FLYER_NUMBER_PAGE, 1) - 1));

        pager = findViewById(R.id.pager);
        overview = findViewById(R.id.overview);
        topBar = findViewById(R.id.topBar);
        bottomBar = findViewById(R.id.bottomBar);
        progress = findViewById(R.id.progressBarLayout);
        textViewTitle = findViewById(R.id.textViewTitle);
        textViewCounter = findViewById(R.id.textViewCounter);
        buttonSave = findViewById(R.id.buttonSave);
        imageViewFavorite = findViewById(R.id.imageViewFavorite);
        Button buttonOverview = findViewById(R.id.buttonOverview);

        // Replaced by the store name once setData runs.
        textViewTitle.setText(intent.getStringExtra(Tag.FLYER_NAME));
        ((TextView) findViewById(R.id.textViewDate)).setText(intent.getStringExtra(Tag.FLYER_DATE_FOR_VIEW));
        buttonOverview.setText(getTextByKey(FlyerEnum.OVERZICHT.getValue(), translate));

        findViewById(R.id.imageViewClose).setOnClickListener(v -> onBackPressed());
        // The presenter is created later in onCreate, but clicks can only arrive after onCreate
        // returns, when it is set.
        imageViewFavorite.setOnClickListener(v -> presenter.onClickLikeStore());
        buttonSave.setOnClickListener(v -> presenter.onClickSavePage(pager.getCurrentItem()));
        buttonOverview.setOnClickListener(v -> {
            if (overview.getVisibility() == View.VISIBLE) {
                hideOverview();
            } else {
                showOverview();
            }
        });

        adapter = new PageImageAdapter(this, this);
        pager.setAdapter(adapter);
        // Registered before the presenter exists; shownPage still being -1 lets the first report
        // through.
        pager.registerOnPageChangeCallback(pageCallback);

        // Created last, so every view and the adapter exist before it can call back into this
        // screen. The flyer id is -1 when the extra is missing.
        presenter = new FlyerPage1Presenter(this);
        presenter.attachView(this);
        presenter.viewIsReady(intent.getIntExtra(Tag.FLYER_ID, -1), startPage);
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detached only after super.onDestroy, so presenter callbacks still find the view until
        // then.
        presenter.detachView();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open overview and leaves the flyer open.
        if (overview.getVisibility() == View.VISIBLE) {
            hideOverview();
            return;
        }
        // A flyer closed here is forgotten; one left open when the app stops is reopened by
        // MainActivity at the next start.
        AppUtils.dropLastRememberedFlier();
        super.onBackPressed();
        overridePendingTransition(R.anim.no_slide, R.anim.slide_down);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The welcome screen answers RESULT_OK after a sign-in, a registration or "go on as guest".
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == SAVE_PAGE_CODE) {
            // pendingPage, not the current item, is retried, because the result intent carries no
            // page back.
            presenter.onClickSavePageUnauthorized(pendingPage);
        } else if (requestCode == SAVE_STORE_CODE) {
            presenter.onClickLikeStoreAuthorized();
        }
    }

    // region ContractView

    @Override
    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    /**
     * Shows the pages and, after them, the end page (a String item), at the page asked for.
     */
    @Override
    public void setData(ResponseModelFlyer flyer) {
        this.flyer = flyer;
        textViewTitle.setText(flyer.getStoreName());
        // Pages come first and the end item comes last, so the end page's index equals the number
        // of pages.
        ArrayList<Object> items = new ArrayList<>(flyer.getPages());
        items.add("end");
        adapter.update(items, flyer.getStoreId(), flyer.getStoreName());
        // Must be set before setCurrentItem, so pageCallback skips the selection this move
        // reports.
        shownPage = startPage;
        pager.setCurrentItem(startPage, false);
    }

    /**
     * The counter, the save button's state and the page remembered for a reopen. The page is
     * kept as a page number (from one), the form MainActivity hands back as FLYER_NUMBER_PAGE.
     */
    @Override
    public void pageIsChanged(int size, boolean isSaved) {
        int current = pager.getCurrentItem();
        // On the end page, current equals size and the counter holds at the last page: with 12
        // pages the end page reads 12 of 12.
        textViewCounter.setText(getTextByKey(FlyerEnum.PAGINA.getValue(), translate) + " " + Math.min(current + 1, size)
                + " " + FlyerEnum.VAN.getValue() + " " + size);
        buttonSave.setSelected(isSaved);
        buttonSave.setText(isSaved ? getTextByKey(FlyerEnum.BEWAARD.getValue(), translate)
                : getTextByKey(FlyerEnum.SAVE.getValue(), translate));
        SharedPreferencesHelper.putInt(Tag.FLYER_NUMBER_PAGE, current + 1);
    }

    @Override
    public void pageIsSaved() {
        showMessage(getTextByKey(PAGE_SAVED, translate));
    }

    @Override
    public void pageIsDeleted() {
        showMessage(getTextByKey(PAGE_REMOVED, translate));
    }

    @Override
    public void unauthorizedSavePage(int position, int id) {
        // Kept for onActivityResult, which does not read the result intent.
        pendingPage = position;
        askToSignIn(new Intent().putExtra("pagePosition", position).putExtra("pageId", id), SAVE_PAGE_CODE);
    }

    @Override
    public void unauthorizedSaveStore() {
        askToSignIn(new Intent().putExtra("storeId", flyer.getStoreId()).putExtra("storeName", flyer.getStoreName()),
                SAVE_STORE_CODE);
    }

    @Override
    public void setStoreStatus(boolean storeFavorite) {
        imageViewFavorite.setSelected(storeFavorite);
    }

    /**
     * The end page is bound again with its "like" row gone or back.
     */
    @Override
    public void storeIsSaved() {
        adapter.storeIsSaved(pager.getCurrentItem());
        showMessage(AppUtils.getTextByKey(FlyerEnum.ALS_FAVORIET));
    }

    @Override
    public void storeIsDeleted() {
        adapter.storeIsDeleted(pager.getCurrentItem());
        showMessage(AppUtils.getTextByKey(FlyerEnum.VERVIJDER_favoriet));
    }

    // endregion

    // region PageImageAdapter and PagesGridAdapter events

    /**
     * A tap on a page shows or hides the bars.
     */
    @Override
    public void onImageClick() {
        barsShown = !barsShown;
        // Both bars get the same animator, so they always fade together.
        BaseViewAnimator animator = barsShown ? new FadeInAnimator() : new FadeOutAnimator();
        animator.animate(topBar);
        animator.animate(bottomBar);
    }

    /**
     * A zoomed page is panned rather than swiped away.
     */
    @Override
    public void onImageZoomed() {
        // Pager swiping stays off until onFinishZoom turns it back on.
        pager.setUserInputEnabled(false);
    }

    @Override
    public void onFinishZoom() {
        pager.setUserInputEnabled(true);
    }

    @Override
    public void onFlyerItemClick(ModelFlyer item) {
        AppUtils.openFlier(this, new ModelFlyerRefDto(item.getStore_id(), item.getId()));
    }

    @Override
    public void onClickButtonSaveStore() {
        presenter.onClickLikeStore();
    }

    @Override
    public void onPageItemClick(int position) {
        pager.setCurrentItem(position, false);
        hideOverview();
    }

    // endregion

    /**
     * All pages in a grid of two: a title row, then an empty cell, so the cover stands alone on
     * the right as in a folded flyer. The page shown is marked.
     */
    private void showOverview() {
        if (flyer == null) {
            return;
        }
        // The title goes at position 0 and spans both columns. true at position 1 is the blank
        // cell, so page i sits at grid position i + 2. The cover lands at position 2, in the right
        // column of the second row.
        ArrayList<Object> items = new ArrayList<>();
        items.add(flyer.getName());
        items.add(true);
        items.addAll(flyer.getPages());
        // A new adapter each time, so the page marked is the one shown now.
        PagesGridAdapter gridAdapter = new PagesGridAdapter(this, this, pager.getCurrentItem());
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Only the header spans both columns; the blank cell takes a single one.
                return gridAdapter.getItemViewType(position) == PagesGridAdapter.TYPE_HEADER ? 2 : 1;
            }
        });
        overview.setLayoutManager(layoutManager);
        overview.setAdapter(gridAdapter);
        gridAdapter.update(items);
        overview.setVisibility(View.VISIBLE);
        new SlideInUpAnimator().animate(overview);
    }

    private void hideOverview() {
        new SlideOutDownAnimator().animate(overview);
        // Hidden only after the slide-out has run; hiding at once would cut the animation short.
        overview.postDelayed(() -> overview.setVisibility(View.GONE), BaseViewAnimator.DURATION);
    }

    private void askToSignIn(Intent extras, int requestCode) {
        startActivityForResult(extras.setClass(this, WelcomeActivity.class), requestCode);
        overridePendingTransition(R.anim.slide_in_up, R.anim.no_slide);
    }

    private void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Falls back to the key itself when there is no translation model, the key is not one of these
     * six, or the translation is null. With no model, PAGE_SAVED shows as "PAGE_SAVED".
     */
    private String getTextByKey(String key, TranslationResponseModel translate) {
        if (translate != null) {
            String text = null;

            if (FlyerEnum.OVERZICHT.getValue().equals(key)) {
                text = translate.getMap().getFLYERTABBAROVERVIEW();
            } else if (FlyerEnum.PAGINA.getValue().equals(key)) {
                text = translate.getMap().getPAGE();
            } else if (FlyerEnum.BEWAARD.getValue().equals(key)) {
                text = translate.getMap().getFLYERTABBARBOOKMARK();
            } else if (FlyerEnum.SAVE.getValue().equals(key)) {
                text = translate.getMap().getSAVE();
            } else if (PAGE_SAVED.equals(key)) {
                text = translate.getMap().getFLYERADDBOOKMARKMESSAGE();
            } else if (PAGE_REMOVED.equals(key)) {
                text = translate.getMap().getFLYERDELETEBOOKMARKMESSAGE();
            }

            if (text != null) {
                return text;
            }
        }
        return key;
    }
}
