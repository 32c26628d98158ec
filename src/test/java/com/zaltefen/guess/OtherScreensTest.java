/*
 * Starts screens that no flow in the app opens and checks that each behaves as its code says.
 * setUp launches the app and keeps the MainActivity that ends up on top as the screen to start
 * others from; tearDown clears the account and stops the host. The image-picker tests install
 * DeviceMedia and take pictures before opening the picker. answer plays the user's side of the
 * system permission dialog, and the reported field receives the permission callback's verdict.
 * withText and tile locate views inside dialogs and grids.
 */
package com.zaltefen.guess;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltefen.basic.permission.PermissionsActivity;
import com.zaltefen.common.image.ImageCropperActivity;
import com.zaltefen.common.image.ImagePickActivity;
import com.zaltefen.common.image.ImageShowActivity;
import com.zaltefen.common.utils.Account;
import com.zaltefen.common.utils.AccountHelper;
import com.zaltefen.common.utils.AppPrefs;
import com.zaltefen.guess.activity.MainActivity;
import com.zaltefen.guess.activity.RankingActivity;
import com.zaltefen.guess.activity.UserInfoActivity;
import com.zaltefen.standin.StandInServer;

import java.io.File;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** Job 19: the screens nothing in the app starts, each doing what its code says when started. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OtherScreensTest {

    private AppHost host;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.launch();
        host.runUntil(() -> host.top() instanceof MainActivity);
        // Lets the main activity finish its startup before tests start other screens from it.
        host.run(500);
        main = (MainActivity) host.top();
    }

    @After
    public void tearDown() {
        AccountHelper.clearAccount();
        host.stop();
    }

    /**
     * Depth-first search in child order; returns the first TextView whose whole text matches, or
     * null.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View tile(RecyclerView grid, int position) {
        // The holder exists only once laid out, so callers wait for it before calling this.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void userInfoShowsTheSavedAccountsAvatarAndName() {
        // The user logged in on an earlier run: the account the stand-in issued.
        StandInServer.User user = host.server.userByToken(AppPrefs.getDefaultToken(host.app));
        // Saved before the screen starts, as it reads the account when it opens.
        Account account = new Account();
        account.uid = user.uid;
        account.token = user.token;
        account.name = "听歌的小王";
        account.avatar = user.avatar;
        AccountHelper.saveAccount(account);

        UserInfoActivity info = (UserInfoActivity) host.start(new Intent(host.app, UserInfoActivity.class));
        ImageView avatar = info.findViewById(R.id.iv_user_avatar);
        // The avatar loads asynchronously, so the test waits for a drawable before reading the
        // texts.
        host.runUntil(() -> avatar.getDrawable() != null);

        assertTrue(host.visibleTexts().containsAll(Arrays.asList("个人信息", "听歌的小王")));
    }

    @Test
    public void rankingShowsTheServersRanking() {
        // The ranking must show the added user and the score followed by "分".
        host.server.addUser("榜首歌王", 98765);

        host.start(new Intent(host.app, RankingActivity.class));
        host.runUntil(() -> host.visibleTexts().contains("榜首歌王"));

        assertTrue(host.visibleTexts().contains("98765分"));
    }

    /**
     * Null until the permission callback runs, so a test can tell no report from a false one.
     */
    private Boolean reported;

    /** The activity asks through the system's dialog; the user answers it. */
    private void answer(PermissionsActivity asking, int result) {
        // Only the camera permission is expected in the request.
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, request.requestedPermissions);
        if (result == PackageManager.PERMISSION_GRANTED) {
            // On a grant, the app's permission state is updated before the result is delivered, so
            // a check made on the result sees it.
            shadowOf(host.app).grantPermissions(request.requestedPermissions);
        }
        // Delivers the answer directly, as the system dialog would on closing.
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {result});
    }

    @Test
    public void permissionsAsksAndReportsTheGrant() {
        PermissionsActivity.startActivity(main, granted -> reported = granted, Manifest.permission.CAMERA);
        host.runUntil(() -> host.top() instanceof PermissionsActivity);

        answer((PermissionsActivity) host.top(), PackageManager.PERMISSION_GRANTED);
        host.runUntil(() -> host.top() == main);

        assertEquals(Boolean.TRUE, reported);
    }

    @Test
    public void permissionsReportsADeniedPermission() {
        PermissionsActivity.startActivity(main, granted -> reported = granted, Manifest.permission.CAMERA);
        host.runUntil(() -> host.top() instanceof PermissionsActivity);

        answer((PermissionsActivity) host.top(), PackageManager.PERMISSION_DENIED);
        host.runUntil(() -> host.top() == main);

        assertEquals(Boolean.FALSE, reported);
    }

    @Test
    public void theImagePickerListsTheDevicesImagesAndReturnsThoseChecked() throws Exception {
        DeviceMedia media = DeviceMedia.install();
        // Dates 1000, 2000 and 3000 make the newest-first order cat, shot, beach.
        String beach = media.takePicture("Camera", "beach.jpg", 64, 48, Color.BLUE, 1000);
        media.takePicture("Screenshots", "shot.jpg", 48, 96, Color.GREEN, 2000);
        String cat = media.takePicture("Camera", "cat.jpg", 64, 48, Color.GRAY, 3000);

        ImagePickActivity.comeIn(main, true, 2, 5);
        host.runUntil(() -> host.top() instanceof ImagePickActivity);
        ImagePickActivity picker = (ImagePickActivity) host.top();
        RecyclerView grid = picker.findViewById(R.id.recycler);
        // The camera tile, then every image, newest first.
        host.runUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 4
                && grid.findViewHolderForAdapterPosition(3) != null);
        assertEquals("所有图片", ((TextView) picker.findViewById(R.id.folderName)).getText().toString());

        tile(grid, 1).findViewById(R.id.handler).performClick();
        tile(grid, 3).findViewById(R.id.handler).performClick();
        // A third is refused: at most two.
        tile(grid, 2).findViewById(R.id.handler).performClick();
        // The confirm button counts the checked images against the limit, here two of two.
        assertEquals("确定(2/2)", ((TextView) picker.findViewById(R.id.enter)).getText().toString());

        picker.findViewById(R.id.preview).performClick();
        host.runUntil(() -> host.top() instanceof ImageShowActivity);
        // The preview opens on the first of the two checked images.
        assertTrue(host.visibleTexts().contains("1/2"));
        host.top().onBackPressed();
        host.runUntil(() -> host.top() == picker);
        // Back from the preview, the loader hands its cursor again: the grid still lists the images.
        host.run(500);
        // Still the camera tile plus the three images.
        assertEquals(4, grid.getAdapter().getItemCount());

        picker.findViewById(R.id.enter).performClick();
        host.runUntil(() -> host.top() == main);
        List<String> paths = shadowOf(picker).getResultIntent().getStringArrayListExtra(ImagePickActivity.Data_selectImages);
        // Cat and beach, in the order they were checked.
        assertEquals(Arrays.asList(cat, beach), paths);
    }

    @Test
    public void aPickFromAFolderIsCroppedToASquareAndItsPathReturned() throws Exception {
        DeviceMedia media = DeviceMedia.install();
        media.takePicture("Camera", "beach.jpg", 64, 48, Color.BLUE, 1000);
        media.takePicture("Screenshots", "shot.jpg", 48, 96, Color.GREEN, 2000);

        ImagePickActivity.comeIn(main, false, true, 6);
        host.runUntil(() -> host.top() instanceof ImagePickActivity);
        ImagePickActivity picker = (ImagePickActivity) host.top();
        RecyclerView grid = picker.findViewById(R.id.recycler);
        // The camera tile plus the two images.
        host.runUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);

        picker.findViewById(R.id.folder).performClick();
        RecyclerView folders = picker.findViewById(R.id.recyclerFolder);
        // Three folder entries: all images, Camera and Screenshots.
        host.runUntil(() -> folders.findViewHolderForAdapterPosition(2) != null);
        assertTrue(host.visibleTexts().containsAll(Arrays.asList("所有图片", "共2张", "Camera", "Screenshots", "共1张")));
        // The Screenshots entry is found by its text rather than by position.
        for (int i = 0; i < 3; i++) {
            if (withText(tile(folders, i), "Screenshots") != null) {
                tile(folders, i).performClick();
            }
        }
        // The grid now holds only the camera tile and shot.jpg.
        host.runUntil(() -> grid.getAdapter().getItemCount() == 2 && grid.findViewHolderForAdapterPosition(1) != null);

        // Tapping the image itself, not its check handle, opens the cropper.
        tile(grid, 1).findViewById(R.id.iv).performClick();
        host.runUntil(() -> host.top() instanceof ImageCropperActivity);
        withText(host.top().getWindow().getDecorView(), "确定").performClick();
        host.runUntil(() -> host.top() == main);

        List<String> paths = shadowOf(picker).getResultIntent().getStringArrayListExtra(ImagePickActivity.Data_selectImages);
        assertEquals(1, paths.size());
        Bitmap cropped = BitmapFactory.decodeFile(paths.get(0));
        // shot.jpg is 48 by 96, so the square crop takes the shorter side: 48 by 48.
        assertEquals(48, cropped.getWidth());
        assertEquals(48, cropped.getHeight());
    }

    @Test
    public void aPhotoTakenWhileThePickerWasKilledIsReturned() throws Exception {
        DeviceMedia.install();
        // Granted up front so tapping the camera tile needs no permission dialog.
        shadowOf(host.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ActivityController<ImagePickActivity> picker = Robolectric.buildActivity(ImagePickActivity.class).setup();
        RecyclerView grid = picker.get().findViewById(R.id.recycler);
        host.runUntil(() -> grid.findViewHolderForAdapterPosition(0) != null);
        // Tile 0 is the camera tile; its intent is recorded by the host rather than opened.
        tile(grid, 0).performClick();
        host.runUntil(() -> !host.startedElsewhere.isEmpty());
        Intent camera = host.startedElsewhere.get(0);
        // The system kills the picker while the camera app is open, then recreates it for the result.
        Bundle saved = new Bundle();
        // The picker is taken through pause, saved state, stop and destroy, so only the bundle
        // carries its state forward.
        picker.pause().saveInstanceState(saved).stop().destroy();
        ImagePickActivity again = Robolectric.buildActivity(ImagePickActivity.class).setup(saved).get();
        // Writes a JPEG to the URI the picker put into the camera intent, as the camera app would.
        try (OutputStream out = host.app.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result reaches the recreated picker, which must still know where the photo was
        // written.
        shadowOf(again).receiveResult(camera, Activity.RESULT_OK, null);

        List<String> paths = shadowOf(again).getResultIntent().getStringArrayListExtra(ImagePickActivity.Data_selectImages);
        // The returned path must point to the non-empty photo.
        assertTrue(new File(paths.get(0)).length() > 0);
    }
}
