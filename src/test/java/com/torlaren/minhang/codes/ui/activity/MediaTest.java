/*
 * Tests the camera, photo and video screens under Robolectric: choosing and cropping a gallery
 * photo, taking a picture, applying filters, uploading avatars, viewing and deleting note photos,
 * picking from device albums, and playing or saving video. The jpeg helpers make real images: a
 * two-colour picture encoded with ImageIO and written into the app's files dir. JpegCamera
 * replaces Robolectric's camera shadow so that takePicture delivers such an image.
 * MediaStoreDouble serves the media store authority from a static row list, which is cleared
 * before each test and then registered again. Because each activity is opened on its own, answer
 * passes results from one screen back to another by hand.
 */
package com.torlaren.minhang.codes.ui.activity;

import static com.torlaren.minhang.codes.ui.activity.AccountsUi.await;
import static com.torlaren.minhang.codes.ui.activity.AccountsUi.next;
import static com.torlaren.minhang.codes.ui.activity.AccountsUi.open;
import static com.torlaren.minhang.codes.ui.activity.AccountsUi.signIn;
import static com.torlaren.minhang.codes.ui.activity.AccountsUi.titleRight;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.image.VideoCache;
import com.torlaren.minhang.api.ApiEndpoints;
import com.torlaren.minhang.cache.StorageDirs;
import com.torlaren.minhang.codes.listener.MediaLongClickListener;
import com.torlaren.minhang.codes.request.ImageUploadRequest;
import com.torlaren.minhang.database.dao.EntityDao;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.entity.ImageEntry;
import com.torlaren.minhang.database.entity.Photo;
import com.torlaren.minhang.database.entity.Profile;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubs.server.AppServer;

/** Camera and photos: take, choose, crop, filter, view; video playback. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    /**
     * Starts the stub server once for every test in the class.
     */
    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AppServer.stop();
    }

    /** A real JPEG: left half red, right half blue. */
    static byte[] jpeg(int w, int h) throws Exception {
        // TYPE_INT_RGB has no alpha channel, which the JPEG writer needs.
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        // Columns below w / 2 get the first colour; for w = 640, columns 0–319 get one colour and
        // 320–639 the other.
        for (int x = 0; x < w; x++)
            for (int y = 0; y < h; y++) img.setRGB(x, y, x < w / 2 ? 0xC04020 : 0x2040C0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes the image as JPEG into memory, and the bytes are returned.
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    /** That JPEG as a file in the app's files dir. */
    static String jpeg(String name, int w, int h) throws Exception {
        // Files.write replaces any earlier file of the same name, so a name used again gets a
        // fresh image.
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(f.toPath(), jpeg(w, h));
        return f.getAbsolutePath();
    }

    /** Robolectric's camera, with a sensor that delivers a real JPEG. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            try {
                // Only the jpeg callback is invoked, straight away, with a 640×480 image and a
                // null camera; the shutter and raw callbacks are ignored.
                jpeg.onPictureTaken(jpeg(640, 480), null);
            } catch (Exception e) {
                // Wrapped in a RuntimeException because takePicture may not throw a checked
                // exception.
                throw new RuntimeException(e);
            }
        }
    }

    /** The device's media store as this app (target SDK 22) sees it: rows that name their files by path. */
    public static class MediaStoreDouble extends ContentProvider {
        static final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        @Override public Uri insert(Uri uri, ContentValues values) {
            ContentValues row = new ContentValues(values);
            // Rows get ids from 1 in insertion order, so the first insert gets id 1 and its
            // returned URI ends in /1.
            row.put(MediaStore.Images.Media._ID, rows.size() + 1);
            rows.add(row);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        /** Every row; the columns are those of the first row. */
        @Override public Cursor query(Uri uri, String[] projection, String sel, String[] args, String order) {
            // With no projection, the columns come from the first row; a later row that lacks a
            // column yields null there, and an empty store gives a cursor with no columns.
            String[] cols = projection != null ? projection
                    : rows.isEmpty() ? new String[0] : rows.get(0).keySet().toArray(new String[0]);
            MatrixCursor c = new MatrixCursor(cols);
            // The selection, arguments and sort order are ignored, so every query returns all rows
            // in list order.
            for (ContentValues row : rows) {
                Object[] values = new Object[cols.length];
                for (int i = 0; i < cols.length; i++) values[i] = row.get(cols[i]);
                c.addRow(values);
            }
            return c;
        }

        @Override public int delete(Uri uri, String sel, String[] args) {
            int before = rows.size();
            // Removes the rows whose DATA path equals the last selection argument; with null
            // arguments nothing is removed, and the removed count is returned.
            rows.removeIf(r -> args != null && args[args.length - 1].equals(r.getAsString(MediaStore.Images.Media.DATA)));
            return before - rows.size();
        }
    }

    @Before
    public void mediaStore() {
        // Cleared before the provider is registered, so rows added by an earlier test never show
        // up in this one.
        MediaStoreDouble.rows.clear();
        Robolectric.setupContentProvider(MediaStoreDouble.class, MediaStore.AUTHORITY);
    }

    /** Signs in; the profile parser's key for the own id is an erased literal, so the test stores the id. */
    static String signInWithProfile(String phone) throws Exception {
        String me = signIn(phone, "Ann");
        Profile profile = (Profile) EntityDao.queryFirst(Profile.class, "id=?", new String[] {""});
        // The profile is found, then given the id that signIn returned.
        profile.id = me;
        // Saving through ProfileDao makes later ProfileDao.getProfile calls return this profile
        // with its id.
        ProfileDao.syncProfile(profile);
        return me;
    }

    /** Finishes the activity a started for a result and hands the result back to a. */
    static void answer(Activity a, Intent started, int code, Intent data) {
        // Delivers the code and data to a's onActivityResult, as if the activity started with
        // started had finished.
        shadowOf(a).receiveResult(started, code, data);
    }

    @Test
    public void photoFromTheGalleryIsCroppedAndReturned() throws Exception {
        String photo = jpeg("pick.jpg", 800, 600);
        Intent start = new Intent().putExtra("com.torlaren.minhang.jia.Type", 1);
        ImageChooseActivity chooser = open(ImageChooseActivity.class, start);
        // The chooser opens with a dialog of sources; row 1 is the gallery, as the GET_CONTENT
        // check below confirms.
        ListView rows = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.square_message_list);
        rows.performItemClick(null, 1, 1);
        Intent gallery = next(chooser);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // Returns a file URI to the photo as the gallery's pick.
        answer(chooser, gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(photo))));
        // After the pick the chooser starts the crop screen.
        Intent cropStart = next(chooser);
        CropImageActivity crop = open(CropImageActivity.class, cropStart);
        // Confirm is tapped only once the source bitmap has been decoded.
        await(() -> crop.sourceBitmap != null);
        crop.findViewById(R.id.btn_confirm).performClick();
        await(crop::isFinishing);
        Intent cropped = shadowOf(crop).getResultIntent();
        String path = cropped.getStringExtra("com.torlaren.minhang.jia.String");
        assertTrue(path, new File(path).length() > 0);
        // The crop result goes back to the chooser, which then finishes with the same path.
        answer(chooser, cropStart, shadowOf(crop).getResultCode(), cropped);
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals(path, shadowOf(chooser).getResultIntent().getStringExtra("com.torlaren.minhang.jia.String"));
    }

    @Test
    @Config(shadows = JpegCamera.class)
    public void takenPhotoIsPreviewedAndReturned() throws Exception {
        // Reports a camera feature, so CameraActivity treats the device as having a camera.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers one back-facing camera under id 0.
        ShadowCamera.addCameraInfo(0, back);
        Intent start = new Intent().putExtra("com.torlaren.minhang.jia.flag", 2);
        CameraActivity camera = open(CameraActivity.class, start);
        SurfaceView surface = (SurfaceView) camera.findViewById(R.id.camera_surface);
        // Called by hand so that the activity runs its surface setup, which gives it its camera.
        camera.surfaceCreated(surface.getHolder());
        camera.findViewById(R.id.camera_preview_photomode1).performClick();
        // When the shutter asked for autofocus, the callback is fired with success so that the
        // capture goes on.
        if (shadowOf(camera.camera).hasRequestedAutoFocus()) shadowOf(camera.camera).invokeAutoFocusCallback(true, camera.camera);
        Intent preview = next(camera);
        AfterCameraActivity after = open(AfterCameraActivity.class, preview);
        after.findViewById(R.id.camera_ok).performClick();
        // Passes the preview screen's result back to the camera screen, which then sets its own
        // result.
        answer(camera, preview, shadowOf(after).getResultCode(), shadowOf(after).getResultIntent());
        Intent result = shadowOf(camera).getResultIntent();
        assertEquals(1, result.getIntExtra("com.torlaren.minhang.jia.Type", 0));
        assertTrue(new File(result.getStringExtra("com.torlaren.minhang.jia.String")).length() > 0);
    }

    @Test
    public void videoOnlyCaptureKeepsTheRecordButtonWhenTheCameraTurns() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // facing is set to the id: CAMERA_FACING_BACK is 0 and CAMERA_FACING_FRONT is 1, so camera
        // 0 faces back and camera 1 faces front.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
        CameraActivity camera = open(CameraActivity.class, new Intent().putExtra("com.torlaren.minhang.jia.flag", 4));
        camera.surfaceCreated(((SurfaceView) camera.findViewById(R.id.camera_surface)).getHolder());
        camera.findViewById(R.id.camera_preview_switchcamera1).performClick(); // to the front camera
        assertEquals(View.VISIBLE, camera.findViewById(R.id.camera_preview_takephoto1).getVisibility()); // record
        assertEquals(View.GONE, camera.findViewById(R.id.camera_preview_photomode1).getVisibility()); // shutter
    }

    @Test
    public void filterIsAppliedTurnedAndTheFilteredCopyReturned() throws Exception {
        String photo = jpeg("filter.jpg", 400, 300);
        FilterImageActivity filter = open(FilterImageActivity.class, new Intent().putExtra("image_path", photo));
        // The first item holds the photo being filtered.
        FilterImageItem item = (FilterImageItem) filter.items.get(0);
        // Filtering starts only after the original bitmap has loaded.
        await(() -> item.original != null);
        new FilterItemClickListener(filter).onItemClick(filter.filterList, null, 1, 1); // a tap on the second filter
        await(() -> item.filterType == 1);
        // One tap to the right turns the image 90 degrees, the rotation checked below.
        filter.findViewById(R.id.activity_filter_rotate_right).performClick();
        filter.findViewById(R.id.finish_button).performClick();
        await(filter::isFinishing);
        // The result extra is an ImageEntry as JSON, holding the original path, filter index,
        // rotation and the saved copy's path.
        ImageEntry saved = ImageEntry.fromJson(shadowOf(filter).getResultIntent().getStringExtra("com.torlaren.minhang.jia.String"));
        assertEquals(photo, saved.originalPath);
        assertEquals(1, saved.filterIndex);
        assertEquals(90, saved.rotation);
        BitmapFactory.Options size = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the dimensions and decodes no pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.actualPath, size);
        // The 400×300 source turned 90 degrees gives a 300-wide, 400-tall copy.
        assertEquals(300, size.outWidth); // turned upright
        assertEquals(400, size.outHeight);
    }

    @Test
    public void theWaitDialogClosesWhenThePhotoIsLoadedAndWhenAFilterIsApplied() throws Exception {
        FilterImageActivity filter = open(FilterImageActivity.class, new Intent().putExtra("image_path", jpeg("wait.jpg", 400, 300)));
        FilterImageItem item = (FilterImageItem) filter.items.get(0);
        // A drawable on the image view means the photo has loaded.
        await(() -> item.imageView.getDrawable() != null); // the photo is shown
        // The wait dialog must be dismissed once the photo shows.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        new FilterItemClickListener(filter).onItemClick(filter.filterList, null, 1, 1);
        await(() -> item.filterType == 1);
        // It must be dismissed again once the filter has been applied.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void uploadedAvatarsShowInTheGridAndTheViewer() throws Exception {
        String me = signInWithProfile("13900000601");
        Intent start = new Intent().putExtra("com.torlaren.minhang.jia.Type", 0)
                .putExtra("com.torlaren.minhang.jia.medal_grid.student_id", me);
        PhotoGridActivity grid = open(PhotoGridActivity.class, start);
        for (int n = 1; n <= 2; n++) {
            // Each round taps the title's right button, which starts the chooser.
            titleRight(grid);
            Intent chooser = next(grid);
            // Answers the chooser as if a 300×300 photo file had been picked.
            answer(grid, chooser, Activity.RESULT_OK, new Intent().putExtra("com.torlaren.minhang.jia.Type", 1)
                    .putExtra("com.torlaren.minhang.jia.String", jpeg("icon" + n + ".jpg", 300, 300)));
            // Copied to a local because the lambda may capture only effectively final values.
            int count = n;
            // The grid holds n photos once upload n is done.
            await(() -> grid.photoAdapter.getCount() == count);
        }
        // The newest upload is the current icon and heads the grid; the photos' ids are erased literals in
        // the parser, so the viewer can only confirm the first one, which needs no server call.
        String newest = ((Photo) grid.photoAdapter.getItem(0)).url;
        assertEquals(newest, ProfileDao.getProfile().icon);
        ((GridView) grid.findViewById(R.id.photo_grid_grid_view)).performItemClick(null, 0, 0);
        // Opens the viewer with the intent that the grid's item tap started.
        GalleryCoverIconActivity viewer = open(GalleryCoverIconActivity.class, next(grid));
        // One path for each of the two uploads.
        assertEquals(2, viewer.photoPaths.size());
        viewer.findViewById(R.id.set_avatar).performClick();
        // Confirms setting the avatar, after which the viewer finishes with its result.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        await(viewer::isFinishing);
        assertEquals(2, shadowOf(viewer).getResultIntent().getIntExtra("com.torlaren.minhang.jia.Type", 0));
    }

    @Test
    public void uploadedPhotoIsFetchedAndShown() throws Exception {
        signInWithProfile("13900000602");
        // The upload makes the new picture's URL the profile icon, and that URL is read next.
        new ImageUploadRequest(1, jpeg("shown.jpg", 300, 200)).execute();
        Intent start = new Intent().putExtra("com.torlaren.minhang.jia.String", ProfileDao.getProfile().icon)
                .putExtra("com.torlaren.minhang.jia.Type", 1); // an avatar, fetched in full size
        PhotoViewActivity viewer = open(PhotoViewActivity.class, start);
        // A non-null imageView marks that loading has finished.
        await(() -> viewer.imageView != null);
        // A width of 300 equals the uploaded width, so the picture was not scaled down.
        assertEquals(300, viewer.bitmap.getWidth());
        assertTrue(!viewer.isFinishing());
    }

    @Test
    public void aLargePhotoIsShrunkAndUploadedAsTheIcon() throws Exception {
        signInWithProfile("13900000604");
        BufferedImage img = new BufferedImage(1200, 900, BufferedImage.TYPE_INT_RGB);
        // A fixed seed gives the same noisy image on every run.
        java.util.Random grain = new java.util.Random(1);
        for (int x = 0; x < 1200; x++)
            for (int y = 0; y < 900; y++) img.setRGB(x, y, grain.nextInt(0x1000000));
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "large.jpg");
        ImageIO.write(img, "jpg", photo); // a detailed photo: still over the icon's 256 KB at quality 50
        // Runs on a daemon thread, so a shrink that never ends cannot keep the JVM alive; join
        // waits up to 20 seconds.
        Thread upload = new Thread(() -> new ImageUploadRequest(1, photo.getPath()).execute());
        upload.setDaemon(true);
        upload.start();
        upload.join(20000);
        assertFalse(upload.isAlive()); // the shrinking ends
        // After the upload, the icon is a server URL.
        assertTrue(ProfileDao.getProfile().icon.startsWith("http"));
    }

    @Test
    public void localVideoPlaysFromThePlayButton() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        // The bytes are not a real video; playback uses the media info registered with
        // ShadowMediaPlayer for this path.
        Files.write(video.toPath(), new byte[] {0, 0, 0, 24});
        // MediaInfo(5000, 0) registers a 5000 ms clip that prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        Intent start = new Intent().putExtra("com.torlaren.minhang.streaming_activity.video_url", video.getAbsolutePath())
                .putExtra("com.torlaren.minhang.streaming_activity.use_local_file", true);
        StreamingMediaPlayActivity player = open(StreamingMediaPlayActivity.class, start);
        SurfaceView surface = (SurfaceView) player.findViewById(R.id.surface_player);
        // Called by hand so that the player gets its surface before play is tapped.
        player.surfaceCreated(surface.getHolder());
        player.findViewById(R.id.play_button).performClick();
        await(() -> player.playerState == 2); // playing
        // The play button hides while the video plays.
        assertEquals(View.GONE, player.findViewById(R.id.play_button).getVisibility());
    }

    @Test
    public void photosArePickedFromTheDeviceAlbums() throws Exception {
        for (int n = 1; n <= 2; n++) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DATA, jpeg("p" + n + ".jpg", 200, 200));
            row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
            row.put(MediaStore.Images.Media.DATE_ADDED, n);
            // The row is listed before its _ID is set; ContentValues is mutable and the list holds
            // the same object, so the id still ends up in the stored row.
            MediaStoreDouble.rows.add(row);
            row.put(MediaStore.Images.Media._ID, n);
        }
        ImageSelectActivity select = open(ImageSelectActivity.class, null);
        await(() -> select.imageAdapter.getCount() == 3); // the camera tile and two photos
        GridView grid = (GridView) select.findViewById(2131559632);
        // Positions 1 and 2 are the two photos, after the camera tile at 0; each click passes a
        // freshly built view for that position.
        for (int n = 1; n <= 2; n++) grid.performItemClick(grid.getAdapter().getView(n, null, grid), n, n);
        select.findViewById(2131559138).performClick(); // done
        List<String> picked = shadowOf(select).getResultIntent().getStringArrayListExtra("com.torlaren.minhang.jia.filter_image_list");
        assertEquals(2, picked.size());
        // Each picked entry is ImageEntry JSON whose original path points at an existing file.
        assertTrue(new File(ImageEntry.fromJson(picked.get(0)).originalPath).exists());
        AlbumsListActivity albums = open(AlbumsListActivity.class, null);
        ListView list = (ListView) albums.findViewById(R.id.albums_list);
        // Both rows share the bucket "Camera", so the albums list has exactly one entry.
        await(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        // Tapping the album returns its bucket name.
        assertEquals("Camera", shadowOf(albums).getResultIntent().getStringExtra("com.torlaren.minhang.jia.Object"));
    }

    @Test
    public void notePhotoIsDeletedFromTheGallery() throws Exception {
        SocialUi.me("13900000603", "Ann");
        String[] urls = new String[2];
        for (int n = 0; n < 2; n++) { // two pictures on the file server
            new ImageUploadRequest(1, jpeg("note" + n + ".jpg", 200, 100)).execute();
            // Each upload sets the profile icon to the new picture's URL, so that URL is read as
            // the picture's address.
            urls[n] = ProfileDao.getProfile().icon;
        }
        // size closes each attachment's JSON object, so the two pieces form a two-element array
        // with a first and b second.
        String a = urls[0], b = urls[1], size = "\",\"width\":200,\"height\":100}";
        Map<String, Object> note = new HashMap<>();
        note.put("type", 2); // a photo note
        note.put("text", "two photos");
        note.put("attachments", "[{\"type\":\"i\",\"url\":\"" + a + size + ",{\"type\":\"i\",\"url\":\"" + b + size + "]");
        SocialUi.call("POST", ApiEndpoints.notes, note);
        String noteId = ((JSONArray) SocialUi.call("GET", ApiEndpoints.myNoteIds, null)).getString(0);
        // Stores the note locally, so the gallery can edit it by its id.
        SocialUi.local(noteId);
        // Index 1 opens the gallery on the second photo, b.
        Intent start = new Intent().putStringArrayListExtra("photos", new ArrayList<>(Arrays.asList(a, b)))
                .putExtra("index", 1).putExtra("opNoteId", noteId);
        GalleryImageActivity gallery = open(GalleryImageActivity.class, start);
        assertEquals(2, ((ViewGroup) gallery.findViewById(R.id.page_control_layout)).getChildCount()); // page dots
        gallery.handleMenuChoice(gallery.getString(R.string.note_image_delete_single)); // chosen from the long-press menu
        // Confirms the delete in the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        await(() -> ((ViewGroup) gallery.findViewById(R.id.page_control_layout)).getVisibility() == View.GONE); // one photo: no dots
        // Leaving the gallery sets its result, which carries the delete flag.
        gallery.onBackPressed();
        assertTrue(shadowOf(gallery).getResultIntent().getBooleanExtra("com.torlaren.minhang.jia.note_image_delete_flag", false));
        JSONObject left = (JSONObject) SocialUi.call("GET", String.format(ApiEndpoints.note, noteId), null);
        // Only a is left on the server, so the photo on screen, b, was the one deleted.
        assertEquals(a, left.getJSONArray("images").getJSONObject(0).getString("url"));
        assertEquals(1, left.getJSONArray("images").size());
    }

    @Test
    public void aCachedVideoThatCannotBeCopiedToTheAlbumIsNotReportedSaved() throws Exception {
        // The URL only decides where VideoCache keeps the clip; no download takes place.
        String url = "http://127.0.0.1:18080/files/clip.mp4";
        // Marks storage as mounted, so the app-external paths are used.
        StorageDirs.setMounted(true);
        File cached = new File(VideoCache.getInstance().getCacheFilePath(url));
        Files.write(cached.toPath(), new byte[] {0, 0, 0, 24});
        File album = new File(StorageDirs.getAppExternalDir());
        // The album directory must be removed first, so that a plain file can take its path.
        assertTrue(album.delete());
        Files.write(album.toPath(), new byte[0]); // the album folder can't be written to
        try {
            AlbumsListActivity screen = open(AlbumsListActivity.class, null);
            new MediaLongClickListener(screen, 10, url, null).onLongClick(null); // save the video
            // Confirms saving the video.
            ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
            await(() -> ShadowToast.getLatestToast() != null);
            String shown = ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.msg)).getText().toString();
            // The message must end with the "phone is full" text rather than report a save.
            assertTrue(shown, shown.endsWith(screen.getString(R.string.phone_is_full)));
        } finally {
            // Runs even when an assertion fails: removes the clip and the file blocking the album
            // path, then unmounts storage again.
            cached.delete();
            album.delete();
            StorageDirs.setMounted(false);
        }
    }
}
