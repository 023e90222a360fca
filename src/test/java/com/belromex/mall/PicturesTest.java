/*
 * Runs the feedback screen's picture path end to end. An in-test content provider, registered
 * under the media authority, answers the album's queries with four PNG files written to the cache.
 * The folder list leads to the photo grid, which refuses a fourth pick and returns the chosen
 * paths. The test hands each result back by hand until the feedback screen uploads the pictures
 * and sends them with its text. The provider's path list is static, so the test clears it before
 * filling it.
 */
package com.belromex.mall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;

import com.belromex.activity.FeedBackActivity;
import com.belromex.multiselect.ImageFloderActivity;
import com.belromex.multiselect.MultiselectPhotoActivity;

import org.junit.Test;
import org.robolectric.android.controller.ContentProviderController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Pictures picked from the phone's album (folders, then a grid, at most the feedback's
 * three) and uploaded with the feedback.
 */
public class PicturesTest extends MallUserTest {

    /** The phone's media store with the pictures of one camera folder. */
    public static class Album extends ContentProvider {
        /**
         * Shared by every Album instance and query; a test fills it before registering the
         * provider.
         */
        static final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            // Returning true reports the provider loaded; its data lives in the static list, so
            // nothing needs preparing.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query, whatever its uri, columns, selection or order, gets one row per path in
            // MediaStore's DATA column.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String p : paths) {
                cursor.addRow(new Object[]{p});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Any uri is reported as a PNG image, matching the files picture writes.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The album is read-only: inserts give no uri, and deletes and updates change 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static String picture(File dir, String name, int color) throws Exception {
        // A 40 by 40 bitmap of one colour is enough for a distinct picture that decodes.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so quality 100 has no effect; try-with-resources closes the stream
            // even if compress throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void twoAlbumPicturesAreUploadedAndSentWithTheFeedback() throws Exception {
        signIn();
        File camera = new File(context().getCacheDir(), "DCIM/Camera");
        camera.mkdirs();
        Album.paths.clear();
        Album.paths.add(picture(camera, "a.png", Color.RED));
        Album.paths.add(picture(camera, "b.png", Color.BLUE));
        Album.paths.add(picture(camera, "c.png", Color.GREEN));
        Album.paths.add(picture(camera, "d.png", Color.YELLOW));
        // Registering under the media authority, the one MediaStore uses, routes the app's image
        // queries to Album.
        ContentProviderController.of(new Album()).create("media");
        // The app finds these permissions already held when it checks them.
        shadowOf((android.app.Application) context()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        FeedBackActivity feedback = open(FeedBackActivity.class);
        click(feedback, "jia");
        tap(feedback, feedback.getString(com.belromex.R.string.mobile_album));
        // The album choice starts the picker for a result. Its intent both opens the folder list
        // and answers the request later.
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        ImageFloderActivity folders = open(ImageFloderActivity.class, pick);
        ViewGroup list = view(folders, "list_view");
        tap(row(list, "Camera").findViewById(id("rly_floder")));
        MultiselectPhotoActivity grid = follow(folders, MultiselectPhotoActivity.class);
        ViewGroup photos = view(grid, "list_view");
        // The first three taps select; the fourth exceeds the limit of three and only raises the
        // toast.
        for (int i = 0; i < 4; i++) {
            tap(photos.getChildAt(i).findViewById(id("id_item_select")));
        }
        assertEquals("最多只能选择3张图片", toast());
        // Tapping the third picture again deselects it, leaving 2 of the 4.
        tap(photos.getChildAt(2).findViewById(id("id_item_select")));
        click(grid, "tv_add");
        Intent chosen = shadowOf(grid).getResultIntent();
        assertEquals(2, chosen.getStringArrayListExtra("imageUrlList").size());

        // Robolectric delivers no results between activities. The grid's result goes to the folder
        // list, whose own result then reaches the feedback screen under the original request
        // intent.
        shadowOf(folders).receiveResult(new Intent(folders, MultiselectPhotoActivity.class), Activity.RESULT_OK, chosen);
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, shadowOf(folders).getResultIntent());
        assertEquals(2, ((ViewGroup) view(feedback, "lly_images")).getChildCount());
        // Each chosen picture is uploaded as soon as it is added, before any submit.
        pumpUntil(() -> backend.state().part("uploads", java.util.HashMap::new).size() == 2, "the uploads");
        // The pause lets the upload callbacks finish on the main looper before the submit.
        pump(300);

        ((EditText) view(feedback, "edt_explain")).setText("图片中的包装破损");
        click(feedback, "tv_submit");
        pumpUntil(() -> list("feedbacks").size() == 1, "the feedback");
        // The stored feedback carries both uploaded pictures.
        assertEquals(2, list("feedbacks").get(0).getAsJsonObject().getAsJsonArray("images").size());
    }
}
