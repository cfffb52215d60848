/*
 * Drives the album screens against a fresh backend with two users, Ann and Bob. Ann's own album
 * opens from her profile. The photo picker reads the device's pictures from the Pictures provider,
 * and the chosen pictures are uploaded, counted and then one is deleted, each step checked in the
 * server's photo table. Opening Bob's album without mutual follows only shows a toast and starts
 * nothing. Private screen fields are read through field(), and photos() collects the grid's real
 * photos.
 */
package com.neusoft.core.ui.activity.common.album;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.neusoft.R;
import com.neusoft.core.entity.AlbumZoren;
import com.neusoft.core.ui.activity.common.photo.PhotoPickActivity;
import com.neusoft.core.ui.activity.user.GzoneActivity;
import com.neusoft.testing.AppTestRunner;
import com.neusoft.testing.Servers;
import com.neusoft.testing.SocialHelp;
import com.neusoft.testing.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** My album — pick local pictures, upload them, see and delete them; another user's album needs mutual follows. */
@RunWith(AppTestRunner.class)
public class AlbumJobTest {

    /**
     * These are set up again before each test: a fresh server and two newly added users.
     */
    private BackendServer server;
    private long ann;
    private long bob;

    @Before
    public void setUp() throws Exception {
        server = Servers.fresh();
        ann = server.addUser("p1", "w1", "Ann");
        bob = server.addUser("p2", "w2", "Bob");
    }

    @Test
    public void pickTwoLocalPicturesUploadThemAndDeleteOne() throws Exception {
        SocialHelp.signIn(ann);
        GzoneActivity space = Robolectric.buildActivity(GzoneActivity.class, new Intent().putExtra("user_id", ann)).setup().get();
        // The profile loads asynchronously, and the album entry lives in a view that is a private
        // field, so both are read through reflection.
        Wait.until("profile", () -> field(space, "mUserInfo") != null);
        ((View) field(space, "mViewUserinfo")).findViewById(R.id.lin_album).performClick();
        // The album is started for a result, so its intent is taken from the for-result queue.
        Intent toAlbum = shadowOf(space).getNextStartedActivityForResult().intent;
        assertEquals(AlbumNewActivity.class.getName(), toAlbum.getComponent().getClassName());
        AlbumNewActivity album = Robolectric.buildActivity(AlbumNewActivity.class, toAlbum).setup().get();
        GridView grid = (GridView) album.findViewById(R.id.gv_photo);
        android.widget.TextView count = (android.widget.TextView) album.findViewById(R.id.txt_action_name);
        // 共0张 is the count text for an album with no photos.
        Wait.until("empty album", () -> "共0张".equals(count.getText().toString()));

        // The picker lists the device's pictures; two are chosen.
        Pictures.paths = new String[] {SocialHelp.picture("lake.png"), SocialHelp.picture("hill.png")};
        // Registering Pictures under the MediaStore authority sends the picker's media queries to
        // the test's two files.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        // Both permissions are granted beforehand so that the picker's permission checks pass
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        album.onItemClick(grid, null, 0, 0);
        Intent toPick = shadowOf(album).getNextStartedActivityForResult().intent;
        PhotoPickActivity pick = Robolectric.buildActivity(PhotoPickActivity.class, toPick).setup().get();
        GridView photos = (GridView) pick.findViewById(R.id.gv_photo);
        Wait.until("device pictures", () -> photos.getAdapter() != null && photos.getAdapter().getCount() == 3); // camera + two
        // Positions 1 and 2 are the two pictures, because the camera cell comes first at position
        // 0.
        for (int p = 1; p <= 2; p++) {
            photos.getAdapter().getView(p, null, photos).findViewById(R.id.img_photo_select).performClick();
        }
        pick.findViewById(R.id.lin_title_right).performClick();
        // The picker's result code and intent are handed back to the album, as the system would do
        // when the picker finishes.
        shadowOf(album).receiveResult(toPick, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());

        // Both conditions are required: two photo rows on the server for Ann, and the album's
        // count text updated to 共2张.
        Wait.until("uploaded", () -> server.store().find("photo", "resId", ann).size() == 2 && "共2张".equals(count.getText().toString()));
        assertEquals(2, photos(grid).size());

        // Position 1 is used rather than 0, which opened the picker above.
        album.onItemClick(grid, null, 1, 1);
        Intent toDetail = shadowOf(album).getNextStartedActivityForResult().intent;
        AlbumDetailNewActivity detail = Robolectric.buildActivity(AlbumDetailNewActivity.class, toDetail).setup().get();
        detail.findViewById(R.id.img_action).performClick();
        // Deleting from the detail screen removes the row on the server, so the count of rows
        // drops from 2 to 1.
        Wait.until("deleted", () -> server.store().find("photo", "resId", ann).size() == 1);
    }

    @Test
    public void anotherUsersAlbumNeedsMutualFollows() throws Exception {
        SocialHelp.signIn(ann);
        GzoneActivity space = Robolectric.buildActivity(GzoneActivity.class, new Intent().putExtra("user_id", bob)).setup().get();
        // The click is handled only after both the relation and the profile have loaded.
        Wait.until("relation", () -> field(space, "mPersonalAuth") != null && field(space, "mUserInfo") != null);
        ((View) field(space, "mViewUserinfo")).findViewById(R.id.lin_album).performClick();
        assertEquals("需要相互关注才可以看", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The refusal is only a toast, and no album screen is started.
        assertEquals(null, shadowOf(space).getNextStartedActivityForResult());
    }

    /** The device's picture store holding the test's local pictures. */
    public static class Pictures extends android.content.ContentProvider {
        /**
         * The field is static because Robolectric creates the provider instance; the test sets the
         * paths before registering it.
         */
        public static String[] paths = new String[0];

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each row fills four values in order: an id counting from 1, the file name, the path
            // and the size. The projection passed in must therefore have exactly four columns in
            // that order, or addRow throws.
            android.database.MatrixCursor c = new android.database.MatrixCursor(projection);
            for (int i = 0; i < paths.length; i++) {
                File f = new File(paths[i]);
                c.addRow(new Object[] {i + 1, f.getName(), f.getPath(), f.length()});
            }
            return c;
        }

        @Override
        public String getType(android.net.Uri uri) {
            // The provider is read-only: type, insert, delete and update all do nothing.
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static List<AlbumZoren> photos(GridView grid) {
        List<AlbumZoren> out = new ArrayList<>();
        for (int p = 0; p < grid.getAdapter().getCount(); p++) {
            Object o = grid.getAdapter().getItem(p);
            // Items that are not AlbumZoren, or whose user id is 0, are skipped, so only uploaded
            // photos are counted.
            if (o instanceof AlbumZoren && ((AlbumZoren) o).getUserId() != 0) {
                out.add((AlbumZoren) grid.getAdapter().getItem(p));
            }
        }
        return out;
    }

    private static Object field(Object screen, String name) throws Exception {
        // getDeclaredField looks only at the screen's own class, so the field must be declared
        // there and not in a superclass.
        Field f = screen.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(screen);
    }
}
