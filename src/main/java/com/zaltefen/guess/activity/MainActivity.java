/*
 * Runs the app's main screen, where a bottom bar of tab icons decides which of four fragments is
 * visible in one container, and the rank and mine tabs need a login first. onCreate binds the
 * tabs, shows the guess tab, applies any "tab" extra from the launching intent, registers a local
 * receiver for update broadcasts and may start an update check once write-storage permission is
 * held. Each show method builds one fragment transaction that hides every added fragment, then
 * adds or shows its own, commits, and updates music, pk enabling, focus and icon state. The
 * receiver lives from onCreate to onDestroy.
 */
package com.zaltefen.guess.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gyf.barlibrary.ImmersionBar;
import com.zaltefen.basic.dialog.AppInstallDialog;
import com.zaltefen.basic.utils.AutoDisposeUtils;
import com.zaltefen.basic.utils.IntentUtils;
import com.zaltefen.basic.utils.Logger;
import com.zaltefen.basic.utils.StatUtils;
import com.zaltefen.basic.utils.rxutils.LoginEvent;
import com.zaltefen.basic.utils.rxutils.RxFlowableBus;
import com.zaltefen.common.utils.AppPrefs;
import com.zaltefen.datasdk.model.ReleaseInfo;
import com.zaltefen.guess.R;
import com.zaltefen.guess.app.BaseActivity;
import com.zaltefen.guess.app.GlobalApplication;
import com.zaltefen.guess.settings.HomeFragment;
import com.zaltefen.guess.settings.MineFragment;
import com.zaltefen.guess.settings.PkHomeFragment;
import com.zaltefen.guess.settings.RankingFragment;
import com.zaltefen.guess.lifecycle.SyncService;
import com.zaltefen.guess.helper.UpdateChecker;
import com.zaltefen.login.LoginManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * The four fragment fields start null and are each created the first time their tab is shown, then
 * kept and re-shown. Tab state lives only in these fields, not in a separate index.
 */
public class MainActivity extends BaseActivity {

    public RelativeLayout mRlBottomContainer;
    //底导航
    public ImageView mIvGuess;
    private View guessTab;
    public ImageView mIvMine;
    private View mineTab;
    public ImageView mIvRank;
    private View rankTab;
    public ImageView mIvPK;
    private View pkTab;
    private HomeFragment guessFragment;
    private MineFragment mineFragment;
    private RankingFragment rankFragment;
    private PkHomeFragment pkFragment;
    /**
     * Set only by registerUpdateReceiver; unregisterUpdateReceiver checks it for null before
     * unregistering.
     */
    private BroadcastReceiver updateReceiver;
    private String logTag = "MainActivity";

    @Override
    protected void onImmersionBarInit(ImmersionBar mImmersionBar) {
        mImmersionBar.init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The window background is made transparent after the layout is set, so only the layout's
        // own drawing shows behind the content.
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        StatUtils.trackEvent(selfActivity, "EVENT_MAIN_SHOW");
        initToolbar();
        // The receiver is registered before the update check can start, so an update broadcast
        // sent after the check is already handled by this activity.
        registerUpdateReceiver();
        SyncService.ensureAccount(selfActivity);
        // Runs last; it may start an update check right away or ask for storage permission and
        // start the check in onRequestPermissionsResult.
        checkStoragePermission();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("onResume");
    }

    @Override
    protected boolean showHeadBar() {
        return false;
    }

    @Override
    protected boolean showDividerLine() {
        return false;
    }

    private void initToolbar() {
        initImmersionBarDark();

        // The tab views must be bound before showGuessTab, which sets icons on them.
        bindTabViews();
        showGuessTab();
        initEvents();
        // When the activity was opened through a scheme with a non-empty fromType, that launch
        // source is sent as a statistics event.
        if (isSchemeLaunch && !TextUtils.isEmpty(fromType)) {
            StatUtils.trackEvent(selfActivity, "EVENT_APPOPEN_FROMTYPE", fromType);
        }
    }

    // binds the bottom tab views and their click handlers
    private void bindTabViews() {
        mIvGuess = findViewById(R.id.iv_guess);
        guessTab = findViewById(R.id.v_guess);
        mIvMine = findViewById(R.id.iv_mine);
        mineTab = findViewById(R.id.v_mine);
        mIvRank = findViewById(R.id.iv_rank);
        rankTab = findViewById(R.id.v_rank);
        mIvPK = findViewById(R.id.iv_pk);
        pkTab = findViewById(R.id.v_pk);
        mRlBottomContainer = findViewById(R.id.rl_bottom_container);

        // With themeAudit on, the rank tab replaces the mine tab and the guess icon uses its
        // alternate artwork; with it off, mine is shown and rank is gone. The pk tab's visibility
        // is not changed here, so it keeps the layout's setting.
        if (GlobalApplication.getGlobalApp().themeAudit) {
            guessTab.setVisibility(View.VISIBLE);
            mIvGuess.setVisibility(View.VISIBLE);
            mineTab.setVisibility(View.GONE);
            rankTab.setVisibility(View.VISIBLE);
            mIvMine.setVisibility(View.GONE);
            mIvRank.setVisibility(View.VISIBLE);
            mIvGuess.setImageResource(R.drawable.icon_home_guess1);
        } else {
            guessTab.setVisibility(View.VISIBLE);
            mIvGuess.setVisibility(View.VISIBLE);
            mineTab.setVisibility(View.VISIBLE);
            rankTab.setVisibility(View.GONE);
            mIvMine.setVisibility(View.VISIBLE);
            mIvRank.setVisibility(View.GONE);
            mIvGuess.setImageResource(R.drawable.icon_home_guess);
        }
        // The icon and its surrounding tab view both route to the same switchTab index, so a tap
        // anywhere on a tab behaves the same.
        mIvGuess.setOnClickListener(v -> onGuessIconClick(v));
        guessTab.setOnClickListener(v -> onGuessTabClick(v));
        mIvPK.setOnClickListener(v -> onPkIconClick(v));
        pkTab.setOnClickListener(v -> onPkTabClick(v));
        mIvRank.setOnClickListener(v -> onRankIconClick(v));
        rankTab.setOnClickListener(v -> onRankTabClick(v));
        mIvMine.setOnClickListener(v -> onMineIconClick(v));
        mineTab.setOnClickListener(v -> onMineTabClick(v));
    }

    private void onGuessIconClick(View it) {
        switchTab(0);
    }

    private void onGuessTabClick(View it) {
        switchTab(0);
    }

    private void onPkIconClick(View it) {
        switchTab(1);
    }

    private void onPkTabClick(View it) {
        switchTab(1);
    }

    private void onRankIconClick(View it) {
        switchTab(2);
    }

    private void onRankTabClick(View it) {
        switchTab(2);
    }

    private void onMineIconClick(View it) {
        switchTab(3);
    }

    private void onMineTabClick(View it) {
        switchTab(3);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Index 0 is guess, 1 is pk, 2 is rank and 3 is mine; any other value does nothing. For rank
     * and mine, when LoginManager.needsLogin() is true the login screen starts and the method
     * returns before any transaction, so the current tab stays visible. Example: tapping rank
     * while logged out opens login and leaves guess shown.
     */
    private void switchTab(int type) {
        switch (type) {
            case 0:
                showGuessTab();
                break;
            case 1:
                showPkTab();
                break;
            case 2:
                if (LoginManager.needsLogin()) {
                    LoginManager.startLogin(selfActivity);
                    return;
                }
                showRankTab();
                break;
            case 3:
                if (LoginManager.needsLogin()) {
                    LoginManager.startLogin(selfActivity);
                    return;
                }
                showMineTab();
                break;
            default:
                break;
        }
    }

    /**
     * Guess music is paused and shouldResumeMusic is cleared so the guess fragment does not
     * restart it while pk is on top. This is the only show method that sets pkFragment.enabled to
     * true; every other one sets it false.
     */
    private void showPkTab() {
        FragmentManager fg = getSupportFragmentManager();
        FragmentTransaction ft = fg.beginTransaction();

        hideAllFragments(ft);
        if (guessFragment != null) {
            guessFragment.pauseMusic();
        }
        // On first use the pk fragment is created and added to the flFragment container; later
        // calls only show the kept instance.
        if (pkFragment == null) {
            pkFragment = PkHomeFragment.Companion.newInstance();
            ft.add(R.id.flFragment, pkFragment);
        } else {
            ft.show(pkFragment);
        }
        ft.commit();

        if (guessFragment != null) {
            guessFragment.shouldResumeMusic = false;
        }
        // pkFragment was just assigned above if it was null, so this branch runs whenever this
        // method reaches it.
        if (pkFragment != null) {
            pkFragment.enabled = true;
        }

        mIvGuess.setFocusable(false);
        mIvRank.setFocusable(false);
        mIvPK.setFocusable(true);

        if (GlobalApplication.getGlobalApp().themeAudit) {
            mIvGuess.setImageResource(R.drawable.icon_home_guess1);
        } else {
            mIvGuess.setImageResource(R.drawable.icon_home_guess);
        }
        mIvMine.setImageResource(R.drawable.icon_home_mine);
        mIvRank.setImageResource(R.drawable.icon_home_rank);
        mIvPK.setImageResource(R.drawable.icon_home_pk_p);
    }

    /**
     * Follows the same hide, add-or-show, commit order as the other tabs, then pauses guess music
     * and disables the pk fragment.
     */
    private void showRankTab() {
        FragmentManager fg = getSupportFragmentManager();
        FragmentTransaction ft = fg.beginTransaction();

        hideAllFragments(ft);
        if (guessFragment != null) {
            guessFragment.pauseMusic();
        }
        if (rankFragment == null) {
            rankFragment = RankingFragment.Companion.newInstance();
            ft.add(R.id.flFragment, rankFragment);
        } else {
            ft.show(rankFragment);
            // When an existing ranking fragment is shown again, its rank list is reloaded; a newly
            // added one loads its own.
            rankFragment.reloadRankList();
        }
        ft.commit();

        if (guessFragment != null) {
            guessFragment.shouldResumeMusic = false;
        }
        if (pkFragment != null) {
            pkFragment.enabled = false;
        }

        mIvGuess.setFocusable(false);
        mIvRank.setFocusable(true);

        if (GlobalApplication.getGlobalApp().themeAudit) {
            mIvGuess.setImageResource(R.drawable.icon_home_guess1);
        } else {
            mIvGuess.setImageResource(R.drawable.icon_home_guess);
        }
        mIvMine.setImageResource(R.drawable.icon_home_mine_p);
        mIvRank.setImageResource(R.drawable.icon_home_rank_p);
        mIvPK.setImageResource(R.drawable.icon_home_pk);
    }

    /**
     * On the first call, made from initToolbar, a new HomeFragment is added; on later calls the
     * kept one is shown and its background music is restarted.
     */
    private void showGuessTab() {
        FragmentManager fg = getSupportFragmentManager();
        FragmentTransaction ft = fg.beginTransaction();

        hideAllFragments(ft);

        if (guessFragment == null) {
            guessFragment = HomeFragment.newInstance();
            ft.add(R.id.flFragment, guessFragment);
        } else {
            ft.show(guessFragment);
            guessFragment.playBackgroundMusic();
        }
        ft.commit();

        // guessFragment is non-null here because the branch above assigned it if needed. Setting
        // this flag to true is what lets the guess fragment resume music; the other tabs set it to
        // false.
        guessFragment.shouldResumeMusic = true;
        if (pkFragment != null) {
            pkFragment.enabled = false;
        }
        mIvGuess.setFocusable(true);
        mIvMine.setFocusable(false);

        if (GlobalApplication.getGlobalApp().themeAudit) {
            mIvGuess.setImageResource(R.drawable.icon_home_guess1_p);
        } else {
            mIvGuess.setImageResource(R.drawable.icon_home_guess_p);
        }
        mIvRank.setImageResource(R.drawable.icon_home_rank);
        mIvMine.setImageResource(R.drawable.icon_home_mine);
        mIvPK.setImageResource(R.drawable.icon_home_pk);
    }

    /**
     * A new mine fragment loads through its own setup; when the kept one is shown again,
     * refreshData reloads its contents.
     */
    private void showMineTab() {
        FragmentManager fg = getSupportFragmentManager();
        FragmentTransaction ft = fg.beginTransaction();

        hideAllFragments(ft);
        if (guessFragment != null) {
            guessFragment.pauseMusic();
        }
        if (mineFragment == null) {
            mineFragment = MineFragment.newInstance();
            ft.add(R.id.flFragment, mineFragment);
        } else {
            ft.show(mineFragment);
            mineFragment.refreshData();
        }
        ft.commit();

        if (guessFragment != null) {
            guessFragment.shouldResumeMusic = false;
        }
        if (pkFragment != null) {
            pkFragment.enabled = false;
        }

        mIvGuess.setFocusable(false);
        mIvPK.setFocusable(false);
        mIvRank.setFocusable(false);
        mIvMine.setFocusable(true);

        if (GlobalApplication.getGlobalApp().themeAudit) {
            mIvGuess.setImageResource(R.drawable.icon_home_guess1);
        } else {
            mIvGuess.setImageResource(R.drawable.icon_home_guess);
        }
        mIvPK.setImageResource(R.drawable.icon_home_pk);
        mIvRank.setImageResource(R.drawable.icon_home_rank);
        mIvMine.setImageResource(R.drawable.icon_home_mine_p);
    }

    /**
     * Only fragments that exist and are already added to the manager are hidden, so a tab never
     * shown before is skipped and no hide is queued for it.
     */
    private void hideAllFragments(FragmentTransaction ft) {
        if (guessFragment != null && guessFragment.isAdded()) {
            ft.hide(guessFragment);
        }
        if (mineFragment != null && mineFragment.isAdded()) {
            ft.hide(mineFragment);
        }
        if (rankFragment != null && rankFragment.isAdded()) {
            ft.hide(rankFragment);
        }
        if (pkFragment != null && pkFragment.isAdded()) {
            ft.hide(pkFragment);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.debug("onRestart:" + isTaskRoot());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug("onNewIntent");
        // setIntent replaces the stored intent so later getIntent calls see this one and not the
        // original launch intent.
        setIntent(intent);
        handleTabIntent(intent);
    }

    /**
     * Tabs are chosen through performClick, so the same listeners and login checks as a user tap
     * apply. A missing extra reads as -1 and falls through to default, leaving the current tab.
     */
    private void handleTabIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        int tabPosition = intent.getIntExtra("tab", -1);
        // Extra value 0 selects the guess tab; 3 (the push's mine) and 4 (the page's mine) click
        // the mine icon. Any other value names a tab the app lacks and is ignored.
        switch (tabPosition) {
            case 0:
                mIvGuess.performClick();
                break;
            case 3:
            case 4:
                mIvMine.performClick();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.debug("onStart");
    }

    /**
     * Results are forwarded only to the guess fragment, and only once it exists; the other
     * fragments do not receive them here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (guessFragment != null) {
            guessFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // After the receiver is removed, the last-show-active preference is reset to 0.
        super.onDestroy();
        unregisterUpdateReceiver();
        AppPrefs.setLastShowActive(this, 0L);
    }

    /**
     * Called from initToolbar after showGuessTab, so a "tab" extra in the launch intent switches
     * away from the guess tab just shown. Example: launching with tab=3 while logged in shows
     * guess, then mine.
     */
    private void initEvents() {
        subscribeRxEvents();
        handleTabIntent(getIntent());
    }

    private void subscribeRxEvents() {
        // LoginEvent items are delivered on the main thread, and AutoDispose ties the subscription
        // to this activity's lifecycle so it is disposed with the activity.
        RxFlowableBus.getInstance().observeType(LoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDisposeUtils.autoDispose(this))
                .subscribe(new Consumer<LoginEvent>() {
                    @Override
                    public void accept(LoginEvent loginEvent) throws Exception {
                    }
                });
    }

    /**
     * LocalBroadcastManager delivers only broadcasts sent within this app's process that carry the
     * update action.
     */
    private void registerUpdateReceiver() {
        updateReceiver = new UpdateReceiver();
        IntentFilter filter = new IntentFilter("com.zaltefen.guess.updateapp");
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, filter);
    }

    private void unregisterUpdateReceiver() {
        if (updateReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        }
    }

    /**
     * Inner class, so it can use selfActivity to build the install dialog on the receiving
     * activity.
     */
    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // switch on a String throws NullPointerException if the intent has no action. The
            // filter only admits "com.zaltefen.guess.updateapp", so the default branch handles nothing
            // in practice.
            switch (action) {
                case "com.zaltefen.guess.updateapp":
                    // Any failure while reading the extras or building the dialog, such as a
                    // failed ReleaseInfo cast, is printed and dropped, and no dialog appears.
                    try {
                        // The APK path and release details travel as the "apppath" and "info"
                        // extras of the broadcast.
                        String appPath = intent.getStringExtra("apppath");
                        ReleaseInfo releaseInfo = (ReleaseInfo) intent.getSerializableExtra("info");
                        // The install button uses the appPath captured from this broadcast;
                        // install errors are printed and not passed on.
                        AppInstallDialog.create(selfActivity).setInstallData(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    IntentUtils.installApk(appPath);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, releaseInfo).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Each early return ends the flow with no check and no permission prompt: when
     * AppPrefs.isFirstMusic is false, or when external storage is not mounted. Only after both
     * pass is the permission checked.
     */
    private void checkStoragePermission() {
        if (!AppPrefs.isFirstMusic(selfActivity)) {
            return;
        }
        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        int storagePermission = ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (storagePermission == PackageManager.PERMISSION_GRANTED) {
            startUpdateCheck();
        } else {
            // Request code 17 is the value onRequestPermissionsResult matches to start the update
            // check after the user answers.
            ActivityCompat.requestPermissions(selfActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 17);
        }
    }

    /**
     * A new UpdateChecker bound to this activity is made for each call.
     */
    private void startUpdateCheck() {
        UpdateChecker checker = new UpdateChecker(this);
        checker.checkUpdate();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 17) {
            Logger.debug(logTag, "PERMISSION_WRITE_REQUEST_CODE");
            // An empty grantResults array, as when the request is cancelled, or a denial leaves
            // the update check unstarted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startUpdateCheck();
            }
        }
    }
}
