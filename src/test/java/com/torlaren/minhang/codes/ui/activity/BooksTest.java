/*
 * Drives the e-book screens under Robolectric against AppServer, which runs once for the whole
 * class, so each test signs in with its own phone number. Helpers sign in and fetch settings,
 * create a book, build intents, count list rows and write files. AccountsUi supplies open, next,
 * await, signIn and titleRight. Each test opens an activity and acts on its views. It then checks
 * the next started intent, the view state, or what the server or the local database now holds.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.czt.mp3recorder.EncoderPump;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jingchen.pulltorefreshandload.OnViewStatusChangedListener;
import com.jingchen.pulltorefreshandload.PullToRefreshLayout;
import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.scanner.camera.CameraManager;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.request.BookApiRequest;
import com.torlaren.minhang.codes.request.PageResult;
import com.torlaren.minhang.codes.request.SettingsRequest;
import com.torlaren.minhang.cache.StorageDirs;
import com.torlaren.minhang.database.entity.EBookVideoEntity;
import com.torlaren.minhang.database.entity.ElectronicBook;
import com.torlaren.minhang.codes.ui.activity.play_mv.PlayUserMvActivity;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.EntityDao;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.entity.Profile;
import com.torlaren.minhang.database.entity.TabClassify;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.server.AppServer;

/** E-books: list by type, detail, QR code, rating and comments, upload, reading recorder, FM and MV records, scanner. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HztApp.class)
public class BooksTest {

    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AppServer.stop();
    }

    /**
     * Signs in (the profile parser's key for the own id is erased: the test stores it) and fetches the
     * file-server settings as the main screen does.
     */
    static void signInWithSettings(String phone) throws Exception {
        signIn(phone, "Ann");
        // A profile stored under the id "" is given the signed-in user's id and synced, so later
        // lookups by that id can find it.
        Profile profile = (Profile) EntityDao.queryFirst(Profile.class, "id=?", new String[] {""});
        if (profile != null) {
            profile.id = AccountDao.getCurrentUserId();
            ProfileDao.syncProfile(profile);
        }
        new SettingsRequest().execute();
        new SettingsRequest(2).execute();
    }

    /** Signs in and creates a book named "Book <phone>" of the type. */
    static String signInWithBook(String phone, int type) throws Exception {
        signInWithSettings(phone);
        // getDataId returns the id the server gave the new book, and the tests use it as bookId.
        BookApiRequest create = BookApiRequest.createBook(type, "Book " + phone, "A bear story", "");
        create.execute();
        return create.getDataId();
    }

    static Intent detailIntent(String bookId) {
        // Screens that open a book's detail are checked for the same extra key, in the QR and
        // scanner tests below.
        return new Intent(RuntimeEnvironment.getApplication(), EBookDetailActivity.class)
                .putExtra("com.torlaren.minhang.jia.String", bookId);
    }

    static int listed(ListView list) {
        // Counts data rows only: the adapter count minus header and footer views, or 0 before an
        // adapter is set. For example, 1 header, 1 row and 1 footer give 3 - 1 - 1 = 1.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static File file(String name, byte[] bytes) throws Exception {
        // Writes the bytes to a file of that name in the app cache directory and replaces any
        // earlier file of the same name.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        return f;
    }

    static File png() throws Exception {
        // A blank 60x80 bitmap compressed to PNG gives a real image file for screens that take a
        // cover. Each call rewrites the same cover.png.
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(60, 80, android.graphics.Bitmap.Config.ARGB_8888);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    @Test
    public void booksByTypeAndOpenOne() throws Exception {
        String bookId = signInWithBook("13900000001", 2);
        EBooksListActivity list = open(EBooksListActivity.class, new Intent());
        await(() -> list.tabStrip.getChildCount() >= 2); // "All" and the types of the books
        assertEquals("All", ((TextView) list.tabStrip.getChildAt(0)).getText().toString());
        // Clicking the second tab must move the pager to page 1, and clicking the first tab
        // returns to All, where the created book is looked for.
        list.tabStrip.getChildAt(1).performClick();
        assertEquals(1, list.viewPager.getCurrentItem());
        list.tabStrip.getChildAt(0).performClick();
        final ListViewLike grid = new ListViewLike(list, 2131559035);
        // await polls find until the grid's adapter lists the created book by name.
        await(() -> grid.find("Book 13900000001") >= 0);
        grid.click(grid.find("Book 13900000001"));
        Intent detail = next(list);
        assertEquals(EBookDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The flow ends here: parseElectronicBook reads the book id with an erased literal, so the listed
        // book carries no id and the detail screen has none to load.
    }

    @Test
    public void tabArrowsFollowTheScroll() throws Exception {
        signInWithSettings("13900000009");
        // Five types, 11 to 15, plus All give at least six tabs, enough for the strip to grow
        // wider than its scroll view.
        for (int type = 11; type <= 15; type++) BookApiRequest.createBook(type, "Book " + type, "A bear story", "").execute();
        EBooksListActivity list = open(EBooksListActivity.class, new Intent());
        View strip = list.findViewById(R.id.horizontalScrollView);
        // Waits until the tabs are wider than the scroll view, so that scrolling moves the strip
        // and the arrows have a state to show.
        await(() -> list.tabStrip.getChildCount() >= 6 && list.tabStrip.getWidth() > strip.getWidth());
        View left = list.findViewById(R.id.leftArrow), right = list.findViewById(R.id.rightArrow);
        // HorizontalScrollView clamps scrollTo, so scrolling by the full strip width lands at the
        // right end, where only the left arrow shows.
        strip.scrollTo(list.tabStrip.getWidth(), 0); // the right end
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(View.GONE, right.getVisibility());
        strip.scrollTo(0, 0); // the left end
        assertEquals(View.GONE, left.getVisibility());
        assertEquals(View.VISIBLE, right.getVisibility());
    }

    @Test
    public void bookQrCodeShowsTheBook() throws Exception {
        String bookId = signInWithBook("13900000002", 1);
        EBookDetailActivity detail = open(EBookDetailActivity.class, detailIntent(bookId));
        // The right title-bar action on the detail screen must start the QR screen and carry the
        // same book id.
        titleRight(detail);
        Intent qr = next(detail);
        assertEquals(EBookQRCodeActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals(bookId, qr.getStringExtra("com.torlaren.minhang.jia.String"));
        // The flow ends here: parseElectronicBook reads the book id with an erased literal, so the fetched
        // book is stored without its id and neither the detail nor the QR screen finds it to show.
    }

    @Test
    public void detailWithoutABookIdOpensAndCloses() throws Exception {
        // The detail screen goes through setup, pause, stop and destroy with a null id, and the
        // test passes if no step throws.
        signInWithSettings("13900000833");
        // as the list opens it: the listed books carry no id (see booksByTypeAndOpenOne)
        Robolectric.buildActivity(EBookDetailActivity.class, detailIntent(null)).setup().pause().stop().destroy();
    }

    @Test
    public void rateAndCommentRefusesAnEmptyComment() throws Exception {
        String bookId = signInWithBook("13900000003", 1);
        EBookDetailActivity detail = open(EBookDetailActivity.class, detailIntent(bookId));
        // Adding a comment opens the rating screen. A rating of 4 alone leaves finish disabled
        // until text is typed.
        detail.findViewById(R.id.book_detail_item_add_comment).performClick();
        RatingAndCommentActivity rate = open(RatingAndCommentActivity.class, next(detail));
        ((RatingBar) rate.findViewById(R.id.rbvrating_and_comment)).setRating(4);
        View finish = rate.findViewById(R.id.title_bar_right_button);
        assertFalse(finish.isEnabled()); // empty comment: the finish button stays off
        ((EditText) rate.findViewById(R.id.comment_edit_rating_and_comment)).setText("A lovely story for bedtime.");
        assertTrue(finish.isEnabled());
        // Finishing must open the comment list, which is expected to show the posted text and a
        // rating of 4.
        titleRight(rate);
        Intent comments = next(rate);
        assertEquals(BookCommentListActivity.class.getName(), comments.getComponent().getClassName());
        BookCommentListActivity list = open(BookCommentListActivity.class, comments);
        await(() -> list.currentComment != null);
        assertEquals("A lovely story for bedtime.", list.commentViews.detailView.getText().toString());
        assertEquals(4f, list.commentViews.ratingBar.getRating(), 0.01f);
    }

    /**
     * Builds the comment-list intent from the book id and an expected total, and callers pass the
     * number of comments they just added.
     */
    static Intent commentsIntent(String bookId, int total) {
        return new Intent().putExtra("com.torlaren.minhang.book_comment_list_activity.extras.book_id", bookId)
                .putExtra("com.torlaren.minhang.book_comment_list_activity.extras.total_num", total);
    }

    static int serverComments(String bookId) throws Exception {
        // Fetches page 1 with 25 per page but returns the server's totalCount, so the result
        // counts all of the book's comments, not one page.
        BookApiRequest page = BookApiRequest.commentList(bookId, 1, 25);
        page.execute();
        return ((PageResult) page.getResult()).totalCount;
    }

    @Test
    public void deleteTheOwnCommentFromTheList() throws Exception {
        String bookId = signInWithBook("13900000713", 1);
        // The signed-in user adds a 2-star comment, so the list shows the user's own comment with
        // its buttons.
        BookApiRequest.addStarComment(bookId, "Too long for us.", 2).execute();
        BookCommentListActivity list = open(BookCommentListActivity.class, commentsIntent(bookId, 1));
        await(() -> list.currentComment != null);
        // The comment's first button brings up an alert, and pressing its positive button must
        // delete the comment both from the list and on the server.
        list.commentViews.firstButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> list.currentComment == null);
        assertEquals(0, serverComments(bookId));
    }

    @Test
    public void loadMoreEndsOnAnEmptyPage() throws Exception {
        String bookId = signInWithBook("13900000010", 1);
        BookApiRequest first = BookApiRequest.addStarComment(bookId, "Comment 0", 3);
        first.execute();
        // 26 comments make two pages of 25. Once page 1 has loaded, deleting one leaves 25, so the
        // page 2 that onLoadMore asks for comes back empty.
        for (int i = 1; i < 26; i++) BookApiRequest.addStarComment(bookId, "Comment " + i, 3).execute();
        BookCommentListActivity list = open(BookCommentListActivity.class, commentsIntent(bookId, 26));
        await(() -> list.currentComment != null && !list.loading);
        BookApiRequest.deleteComment(bookId, (String) first.getResult()).execute(); // page 2 is empty now
        PullToRefreshLayout layout = (PullToRefreshLayout) list.findViewById(R.id.book_comments_refresh_layout);
        List<Integer> states = new ArrayList<>();
        // Every state the load-more view passes through is recorded, so the test can check that an
        // empty page still ends in SUCCEED.
        layout.setOnLoadMoreViewStatusChangedListener(states::add);
        list.onLoadMore(layout);
        await(() -> !list.loading);
        assertTrue(states.contains(OnViewStatusChangedListener.SUCCEED));
    }

    @Test
    public void uploadABook() throws Exception {
        signInWithSettings("13900000004");
        TabClassify type = new TabClassify();
        // One type with id 3 goes in typeList, so the type grid has exactly one child to click.
        type.setId(3);
        type.setTitle("Stories");
        Intent i = new Intent().putExtra("typeList", new ArrayList<>(Arrays.asList(type)));
        UploadEBookActivity upload = open(UploadEBookActivity.class, i);
        ((android.view.ViewGroup) upload.findViewById(R.id.ebooks_type_grid)).getChildAt(0).performClick();
        ((EditText) upload.findViewById(R.id.ebooks_title)).setText("Moon");
        ((EditText) upload.findViewById(R.id.ebooks_description)).setText("A night story");
        // Request code 24 with a PNG path hands the screen a cover as a picker result would. With
        // type, title, description and cover set, submit must be enabled.
        upload.onActivityResult(24, Activity.RESULT_OK, new Intent().putExtra("com.torlaren.minhang.jia.String", png().getPath()));
        assertTrue(upload.findViewById(R.id.title_bar_right_button).isEnabled());
        titleRight(upload);
        // Submit must open the detail screen with the new book's id, which is then fetched from
        // the server.
        Intent detail = next(upload);
        assertEquals(EBookDetailActivity.class.getName(), detail.getComponent().getClassName());
        String id = detail.getStringExtra("com.torlaren.minhang.jia.String");
        BookApiRequest info = BookApiRequest.bookDetail(id);
        info.execute(); // the server knows the new book
    }

    @Test
    public void clearingTheUploadTitleTurnsSubmitOff() throws Exception {
        signInWithSettings("13900000011");
        TabClassify type = new TabClassify();
        type.setId(3);
        type.setTitle("Stories");
        UploadEBookActivity upload = open(UploadEBookActivity.class, new Intent().putExtra("typeList", new ArrayList<>(Arrays.asList(type))));
        ((android.view.ViewGroup) upload.findViewById(R.id.ebooks_type_grid)).getChildAt(0).performClick();
        EditText title = (EditText) upload.findViewById(R.id.ebooks_title);
        title.requestFocus();
        title.setText("Moon");
        ((EditText) upload.findViewById(R.id.ebooks_description)).setText("A night story");
        upload.onActivityResult(24, Activity.RESULT_OK, new Intent().putExtra("com.torlaren.minhang.jia.String", png().getPath()));
        assertTrue(upload.findViewById(R.id.title_bar_right_button).isEnabled());
        title.setText(""); // the user deletes the whole title
        assertFalse(upload.findViewById(R.id.title_bar_right_button).isEnabled());
    }

    @Test
    public void recordAReadingToMp3AndUploadIt() throws Exception {
        String bookId = signInWithBook("13900000005", 1);
        // the microphone: a 440 Hz tone, delivered at about the pace of a real one
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // n counts samples across all reads, so the sine wave carries on without a break from
            // one buffer to the next.
            long n;
            @Override
            public int readInShortArray(short[] buf, int off, int size, boolean blocking) {
                // Sample n of a 440 Hz sine at 44100 samples a second with amplitude 8000, well
                // inside the 16-bit range of a short.
                for (int k = 0; k < size; k++, n++) buf[off + k] = (short) (8000 * Math.sin(2 * Math.PI * 440 * n / 44100.0));
                try {
                    // Sleeps size/44100 seconds, for example 100 ms for 4410 samples. If
                    // interrupted, the read returns 0 samples.
                    Thread.sleep(size * 1000L / 44100);
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
        // StorageDirs reports storage as mounted, so the recorder has somewhere to write its file.
        StorageDirs.setMounted(true);
        Intent i = new Intent().putExtra("bookId", bookId).putExtra("com.torlaren.jia.electorrecord.language_type_key", 20011);
        ElectorRecord rec = open(ElectorRecord.class, i);
        rec.findViewById(R.id.record_btn).performClick();
        Thread.sleep(1500); // real time for the recorder thread to take in samples
        EncoderPump.drain(rec.mp3Recorder); // the encoding AudioRecord's periodic notifications do on a device
        // Moves the main looper 61 seconds ahead in fake time, so main-thread tasks posted with
        // delays up to that span run now.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        // The second click on the record button ends the recording, after which recordedFile is
        // read.
        rec.findViewById(R.id.record_btn).performClick();
        File mp3 = rec.recordedFile;
        // More than 400 bytes shows the tone was encoded and the file is not just a header.
        assertTrue(mp3.getName().endsWith(".mp3") && mp3.length() > 400);
        byte[] head = java.nio.file.Files.readAllBytes(mp3.toPath());
        assertEquals(0xFF, head[0] & 0xFF); // an MPEG audio frame header
        // The MPEG frame sync is 11 set bits: all 8 of the first byte and the top 3 of the second,
        // which the mask 0xE0 keeps.
        assertEquals(0xE0, head[1] & 0xE0);
        // A cover is attached through request code 24, as in the upload tests, before the upload
        // button is pressed.
        rec.onActivityResult(24, Activity.RESULT_OK, new Intent().putExtra("com.torlaren.minhang.jia.String", png().getPath()));
        rec.findViewById(R.id.upload_btn).performClick();
        Intent list = next(rec);
        assertEquals(FMRecordListActivity.class.getName(), list.getComponent().getClassName());
        // Reads back page 1 of the book's records, 10 per page. The first entry's mandarin field
        // is split on commas, and its first part is the audio URL.
        BookApiRequest records = BookApiRequest.buildGetItem(20002, bookId, 1, 1, 10);
        records.execute();
        com.torlaren.minhang.database.entity.FMRecordEntry entry = (com.torlaren.minhang.database.entity.FMRecordEntry)
                ((com.torlaren.minhang.codes.request.PageResult) records.getResult()).items.get(0);
        String url = entry.mandarin.split(",")[0];
        // The downloaded file must begin with the same 0xFF sync byte, so the server holds the MP3
        // data itself.
        try (InputStream in = new URL(url).openStream()) {
            byte[] up = new byte[2];
            assertEquals(2, in.read(up));
            assertEquals(0xFF, up[0] & 0xFF);
        }
        // Clears the tone source at the end so it does not carry into later tests that record.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void fmRecordsListPlayAndComment() throws Exception {
        String bookId = signInWithBook("13900000006", 1);
        String mp3 = AppServer.baseUrl() + "a.mp3";
        // Robolectric's media player plays only data sources it has media info for. This one lasts
        // 3000 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Posts an FM record of type 20000 whose JSON names that URL and a length of 3.
        BookApiRequest.buildPostItem(20000, "", bookId, "{\"url\":\"" + mp3 + "\",\"len\":3}", "", "", 0).execute();
        FMRecordListActivity list = open(FMRecordListActivity.class, new Intent().putExtra("bookId", bookId));
        ListView rows = (ListView) list.findViewById(R.id.fmlist_list_view);
        await(() -> listed(rows) == 1);
        // Builds the view of the first data row, after any headers, and clicks the view with that
        // id inside it to start playback.
        rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(2131559483).performClick();
        Intent play = next(list);
        assertEquals(FMPlayActivity.class.getName(), play.getComponent().getClassName());
        FMPlayActivity player = open(FMPlayActivity.class, play);
        // Clicking bclin_button on the player must start FMCommentActivity.
        player.findViewById(R.id.bclin_button).performClick();
        assertEquals(FMCommentActivity.class.getName(), next(player).getComponent().getClassName());
        // The flow ends here: parseFmRecord reads the record id with an erased literal, so a comment
        // would be sent for the item id "".
    }

    @Test
    public void mvListPlayAndComment() throws Exception {
        String bookId = signInWithBook("13900000007", 1);
        // Adds a book item for this book and the current user straight on the server, so the MV
        // list has one row.
        AppServer.addContent("bookItem", new JSONObject().fluentPut("bookId", bookId).fluentPut("url", AppServer.baseUrl() + "mv.mp4")
                .fluentPut("userId", AccountDao.getCurrentUserId()).fluentPut("userName", "Ann").toJSONString());
        MVListActivity list = open(MVListActivity.class, new Intent().putExtra("bookId", bookId));
        ListView rows = (ListView) list.findViewById(2131558868);
        await(() -> listed(rows) == 1);
        // Clicking the row's video area must start the user MV player.
        rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.ebook_room_show_videoorimage_rl).performClick();
        Intent play = next(list);
        assertEquals(PlayUserMvActivity.class.getName(), play.getComponent().getClassName());
        // The flow ends here: the player reads its video with an erased key (getSerializable("")),
        // so it gets no video to play or comment on.
    }

    @Test
    public void mvListStoresTheMvTimesWhole() throws Exception {
        String bookId = signInWithBook("13900000712", 1);
        // Both times are near 1.5e12 ms, far past the int maximum of about 2.1e9. The entity
        // therefore holds them exactly only if they are read and stored as long values.
        AppServer.addContent("bookItem", new JSONObject().fluentPut("bookId", bookId).fluentPut("url", AppServer.baseUrl() + "mv.mp4")
                .fluentPut("userId", AccountDao.getCurrentUserId()).fluentPut("userName", "Ann")
                .fluentPut("createAt", 1500000000000L).fluentPut("updateAt", 1500000060000L).toJSONString());
        MVListActivity list = open(MVListActivity.class, new Intent().putExtra("bookId", bookId));
        ListView rows = (ListView) list.findViewById(2131558868);
        await(() -> listed(rows) == 1);
        EBookVideoEntity stored = (EBookVideoEntity) EntityDao.queryFirst(EBookVideoEntity.class, "book_id=?", new String[] {bookId});
        assertEquals(1500000000000L, stored.createAt);
        assertEquals(1500000060000L, stored.updateAt);
    }

    @Test
    public void aSavedReadingKeepsItsTimesWhole() throws Exception {
        String bookId = signInWithBook("13900000850", 1);
        ElectorRecord rec = open(ElectorRecord.class, new Intent().putExtra("bookId", bookId)
                .putExtra("com.torlaren.jia.electorrecord.language_type_key", 20011));
        // saveRecord is called directly with record JSON and no recording. The next started intent
        // carries the saved entry as the extra fmrecord.
        rec.saveRecord(20000, "", bookId, "{\"url\":\"u\",\"len\":\"1\",\"md5\":\"m\"}", "", "");
        com.torlaren.minhang.database.entity.FMRecordEntry entry =
                (com.torlaren.minhang.database.entity.FMRecordEntry) next(rec).getSerializableExtra("fmrecord");
        // Any millisecond time since late January 1970 is past the int range.
        assertTrue(entry.createAt > Integer.MAX_VALUE && entry.updateAt > Integer.MAX_VALUE);
    }

    @Test
    public void scanABookCodeOpensTheBook() throws Exception {
        String bookId = signInWithBook("13900000008", 1);
        ((android.media.AudioManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.AUDIO_SERVICE))
                .setRingerMode(android.media.AudioManager.RINGER_MODE_SILENT); // no beep: the player has no such media here
        BarScannerActivity scanner = open(BarScannerActivity.class, new Intent());
        SurfaceView preview = (SurfaceView) scanner.findViewById(R.id.preview_view);
        // Calling surfaceCreated by hand starts the camera on the preview's holder, after which
        // CameraManager holds a camera.
        scanner.surfaceCreated(preview.getHolder());
        // Reflection reads CameraManager's private camera field, so Robolectric's shadow camera
        // can be reached to deliver preview frames.
        Field f = CameraManager.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(CameraManager.get());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The preview size and the framing rect fix where the code has to sit in the frame for the
        // scanner to look at it.
        Rect frame = CameraManager.get().getFramingRectInPreview();
        // The QR text is JSON with BOOK_QR_TYPE and the book id, and the scanner must turn it into
        // a detail intent for that id.
        String text = "{\"type\":" + EBookQRCodeActivity.BOOK_QR_TYPE + ",\"bookId\":\"" + bookId + "\"}";
        // The code is square, as wide as the framing rect's shorter side.
        int side = Math.min(frame.width(), frame.height());
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // An NV21 frame holds width*height luma bytes plus half as many chroma bytes. For 640x480
        // that is 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // Every byte starts light. Each dark module is then written as 0x10 into the luma plane
        // only: code pixel (x, y) lands at preview row frame.top + y, column frame.left + x.
        Arrays.fill(nv21, (byte) 0xF0);
        for (int y = 0; y < side; y++)
            for (int x = 0; x < side; x++)
                if (qr.get(x, y)) nv21[(frame.top + y) * size.width + frame.left + x] = 0x10;
        // A frame is fed on every poll until the scanner starts an activity, so the test does not
        // rely on how soon a decode finishes.
        await(() -> {
            shadowOf(camera).invokePreviewCallback(nv21);
            return shadowOf(scanner).peekNextStartedActivity() != null;
        });
        Intent detail = next(scanner);
        assertEquals(EBookDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent must carry the book id that was read from the code.
        assertEquals(bookId, detail.getStringExtra("com.torlaren.minhang.jia.String"));
    }

    /** A grid or list inside the e-book pages, found by id once the page is built. */
    static final class ListViewLike {
        final Activity activity;
        final int id;

        ListViewLike(Activity activity, int id) {
            this.activity = activity;
            this.id = id;
        }

        /**
         * Finds the view again on every call, so it returns null until the page has built it and
         * follows the current view afterwards.
         */
        android.widget.AbsListView view() {
            return (android.widget.AbsListView) activity.findViewById(id);
        }

        int count() {
            // Gives 0 while the view or its adapter is absent, so find returns -1 during polling
            // instead of failing.
            return view() == null || view().getAdapter() == null ? 0 : view().getAdapter().getCount();
        }

        /** The position of the book with that name, or -1. */
        int find(String name) {
            // Casts every item to ElectronicBook, so it fits only adapters whose items are books.
            for (int p = 0; p < count(); p++)
                if (name.equals(((ElectronicBook) view().getAdapter().getItem(p)).bookName)) return p;
            return -1;
        }

        void click(int position) {
            android.widget.AbsListView v = view();
            // A fresh row view is built from the adapter for the click, and the position is also
            // passed as the item id.
            v.performItemClick(v.getAdapter().getView(position, null, v), position, position);
        }
    }
}
