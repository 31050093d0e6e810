/*
 * Robolectric tests for the daily screens, run against a local AppServer that is started once for
 * the class. Each test signs in with its own phone number and seeds server content with addContent
 * as JSON text. It then opens an activity, clicks list rows or buttons, and polls with await until
 * adapters or text views show the seeded data. signInWithKid gives the stored profile the parent's
 * and the kid's ids; attendance and health-check records are stored under that kid id. The texts
 * helper flattens a view tree so that dialog contents can be searched.
 */
package com.torlaren.minhang.codes.ui.activity;

import static com.torlaren.minhang.codes.ui.activity.AccountsUi.await;
import static com.torlaren.minhang.codes.ui.activity.AccountsUi.next;
import static com.torlaren.minhang.codes.ui.activity.AccountsUi.open;
import static com.torlaren.minhang.codes.ui.activity.AccountsUi.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.util.time.DateFormats;
import com.torlaren.minhang.codes.ui.activity.checkingIn.CalendarUtils;
import com.torlaren.minhang.codes.ui.activity.checkingIn.CheckingInAct;
import com.torlaren.minhang.codes.ui.activity.checkingInCardBinding.CheckingInCardBindingAct;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.EntityDao;
import com.torlaren.minhang.database.dao.PictureBooksItemDao;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.entity.Profile;
import com.torlaren.minhang.modules.NotificationManager.NKey;
import com.torlaren.minhang.modules.NotificationManager.NotificationManager;

import java.util.Calendar;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.AppServer;

/** Daily screens: picture books and the browser, attendance, card binding, health checks, recipes. */
@RunWith(RobolectricTestRunner.class)
public class DailyTest {

    /**
     * Runs once before every test, since each screen under test loads its data from this server.
     */
    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        // Stops the server after the last test.
        AppServer.stop();
    }

    /** All texts under a view, joined. */
    static String texts(View v) {
        // A TextView ends the walk and gives its text plus a newline. Other leaves give nothing,
        // and groups join their children's texts in child order, so contains() can match text
        // anywhere in a dialog.
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /**
     * Signs in as a parent with a kid. The profile parser's keys for the user's own id and its kid's id are
     * erased literals, so the test stores them in the profile as the server sent them.
     */
    static String signInWithKid(String phone) throws Exception {
        // signIn returns the parent's id, which is passed to addKid; the kid's id from the server
        // is what check records use as userId.
        String kid = AppServer.addKid(signIn(phone, "Ann"), "Kid");
        Profile profile = (Profile) EntityDao.queryFirst(Profile.class, "id=?", new String[] {""});
        // Sets the signed-in parent's id and the kid's id, and syncs the profile so the attendance
        // and health screens use them.
        profile.id = AccountDao.getCurrentUserId();
        profile.kidUserId = kid;
        ProfileDao.syncProfile(profile);
        return kid;
    }

    @Test
    public void pictureBookOpensInTheBrowserAndIsMarkedRead() throws Exception {
        signIn("13900000501", "Ann");
        String page = AppServer.baseUrl() + "books/cat"; // the item's content is the page without its scheme
        AppServer.addContent("pictureBookType", "{\"id\":\"pt1\",\"name\":\"Animals\",\"updateAt\":\"2\",\"createAt\":\"1\"}");
        AppServer.addContent("pictureBookItem", "{\"id\":\"pi1\",\"pictureBookTypeId\":\"pt1\",\"title\":\"Cat\","
                + "\"content\":\"" + page.substring("http://".length()) + "\",\"tag\":\"pets\",\"updateAt\":\"2\",\"createAt\":\"1\"}");
        // With pi1 there are 26 books in all. pi1 has updateAt "2" and the others "1".
        for (int i = 2; i <= 26; i++) // older books, the last one on the second page of 25
            AppServer.addContent("pictureBookItem", "{\"id\":\"pi" + i + "\",\"pictureBookTypeId\":\"pt1\",\"title\":\"Book\","
                    + "\"content\":\"\",\"tag\":\"\",\"updateAt\":\"1\",\"createAt\":\"1\"}");
        ParentsClassRoomActivity room = open(ParentsClassRoomActivity.class, null);
        // The one seeded type, Animals, is the single row of the classroom list.
        await(() -> room.adapter.getCount() == 1);
        room.listView.performItemClick(null, 0, 0);
        PictureBooksActivity books = open(PictureBooksActivity.class, next(room));
        ListView list = books.listView;
        // The adapter's last position is the load-more footer; building and clicking its view asks
        // for the second page.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick(); // the footer: load more
        // Only real rows are counted, so 26 means that both pages have loaded.
        await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 26);
        int first = books.listView.getHeaderViewsCount();
        // The first row after the headers must be pi1, the only book with that URL and the one
        // whose read flag is checked below.
        books.listView.getAdapter().getView(first, null, books.listView).findViewById(R.id.container).performClick();
        BrowserActivity browser = open(BrowserActivity.class, next(books));
        WebView web = (WebView) browser.findViewById(R.id.mwm_module_ferris_wheel);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // isread is stored as the string "1" once the book has been opened.
        assertEquals("1", PictureBooksItemDao.findById("pi1").isread);
    }

    @Test
    public void refreshedPictureBooksShowInPlaceOfTheEmptyView() throws Exception {
        signIn("13900000506", "Ann");
        AppServer.addContent("pictureBookType", "{\"id\":\"pt1\",\"name\":\"Animals\",\"updateAt\":\"2\",\"createAt\":\"1\"}");
        // not laid out, so the pull view's auto refresh waits: the request of onResume is the only one
        ParentsClassRoomActivity room = Robolectric.buildActivity(ParentsClassRoomActivity.class).create().start().resume().get();
        await(() -> room.adapter.getCount() > 0);
        // Once rows exist the list must be shown and the empty view hidden.
        assertEquals(View.VISIBLE, room.listView.getVisibility());
        assertEquals(View.GONE, room.emptyView.getVisibility());
    }

    @Test
    public void attendanceMonthCountsTheDayAndShowsItsTimes() throws Exception {
        String kid = signInWithKid("13900000502");
        Calendar day = Calendar.getInstance();
        // Sets the day to local midnight today, so the record's recordDate matches a calendar
        // cell.
        day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE), 0, 0, 0);
        day.set(Calendar.MILLISECOND, 0);
        // Check-in at midnight plus 8 hours and check-out at plus 16 hours, shown as 08:00 and
        // 16:00.
        long midnight = day.getTimeInMillis(), in = midnight + 8 * 3600000L, out = midnight + 16 * 3600000L;
        AppServer.addContent("check", "{\"userId\":\"" + kid + "\",\"createAt\":" + in + ",\"kind\":\"in\",\"recordDate\":"
                + midnight + ",\"enterTime\":" + in + ",\"enterType\":0,\"leaveTime\":" + out + ",\"leaveType\":0}");
        CheckingInAct month = open(CheckingInAct.class, null);
        // One checked day shown means the record has been loaded and counted.
        await(() -> "1".equals(month.checkedDaysText.getText().toString()));
        // The cell index is the month's first weekday offset plus the date minus one. For example,
        // an offset of 3 on the 10th gives cell 12.
        int cell = CalendarUtils.firstDayOfWeek(month.adapter.year, month.adapter.month) + day.get(Calendar.DATE) - 1;
        View view = month.adapter.getView(cell, null, month.calendarGrid);
        month.calendarGrid.performItemClick(view, cell, cell);
        // Clicking the day opens a dialog, and its whole text is searched for both times.
        String shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains("08:00") && shown.contains("16:00"));
        // Counts Monday to Friday in the current month; the loop changes day, which is not used
        // afterwards.
        int schoolDays = 0; // the rate is the checked day of the month's school days
        for (int d = 1; d <= day.getActualMaximum(Calendar.DATE); d++) {
            day.set(Calendar.DATE, d);
            if (day.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && day.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) schoolDays++;
        }
        // The rate is computed with integer division: with 22 school days, 100 / 22 gives "4".
        assertEquals(String.valueOf(100 / schoolDays), month.attendanceRateText.getText().toString());
    }

    @Test
    public void scannedCardIsBoundAndListedAgain() throws Exception {
        signInWithKid("13900000503");
        CheckingInCardBindingAct binding = open(CheckingInCardBindingAct.class, null);
        // Sends a scan notification with the card number, the way the scanner would.
        NotificationManager.getInstance().sendMessage(NKey.NK_SCAN_CHECKIN_CARD, "0123456789");
        // Runs the main looper until it is idle, so the notification's handling reaches the card
        // view before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        View card = binding.findViewById(R.id.card_info);
        assertEquals("0123456789", ((TextView) card.findViewById(R.id.card_number)).getText().toString());
        card.findViewById(R.id.confirm_button).performClick();
        ListView list = (ListView) binding.findViewById(R.id.card_list);
        await(() -> list.getAdapter().getCount() == 2); // the header and the card
        // A new screen instance must list the bound card it reads again, with the card at position
        // 1 after the header.
        ListView again = (ListView) open(CheckingInCardBindingAct.class, null).findViewById(R.id.card_list);
        await(() -> again.getAdapter().getCount() == 2);
        assertEquals("0123456789", again.getAdapter().getItem(1));
    }

    @Test
    public void healthCheckHistoryOpensTheDayDetail() throws Exception {
        String kid = signInWithKid("13900000504");
        // The records start one minute ago and are one second apart, so check-in, check-out and
        // the health check all fall on today.
        long in = System.currentTimeMillis() - 60000;
        AppServer.addContent("check", "{\"userId\":\"" + kid + "\",\"createAt\":" + in + ",\"kind\":\"in\"}");
        AppServer.addContent("check", "{\"userId\":\"" + kid + "\",\"createAt\":" + (in + 1000) + ",\"kind\":\"out\"}");
        AppServer.addContent("check", "{\"userId\":\"" + kid + "\",\"createAt\":" + (in + 2000)
                + ",\"kind\":\"health\",\"state\":\"Fine\",\"detail\":\"Slight cough\"}");
        DailyCheckHistoryActivity history = open(DailyCheckHistoryActivity.class, null);
        // The three records make a single history row.
        await(() -> history.adapter.getCount() == 1);
        history.listView.performItemClick(null, history.listView.getHeaderViewsCount(), 0);
        HealthCheckDetailActivity detail = open(HealthCheckDetailActivity.class, next(history));
        String checkIn = ((TextView) detail.findViewById(R.id.health_check_detail_check_in_text)).getText().toString();
        // The detail shows the check-in time in the DHM format.
        assertEquals(DateFormats.DHMDateTimeFormat.getFormat().format(new Date(in)), checkIn);
        assertEquals("Fine", ((TextView) detail.findViewById(R.id.health_check_detail_status_text)).getText().toString());
        assertEquals("Slight cough", ((TextView) detail.findViewById(R.id.health_check_detail_text)).getText().toString());
    }

    @Test
    public void recipeListOpensTheRecipe() throws Exception {
        signIn("13900000505", "Ann");
        AppServer.addContent("recipe", "{\"_id\":\"r1\",\"name\":\"Rice\",\"createAt\":\"1\",\"thumbails\":[],"
                + "\"instruction\":\"Boil it\",\"labelName\":[],\"tips\":\"Serve warm\",\"materials\":[],\"steps\":[]}");
        // Today's menu has Lunch and yesterday's has Dinner, both pointing at recipe r1, so the
        // day switch shows a different title.
        AppServer.addContent("dayCook", "{\"_id\":\"d1\",\"time\":" + System.currentTimeMillis()
                + ",\"nurseFoods\":[{\"name\":\"Lunch\",\"id\":\"c1\",\"nurseFoodIds\":[\"r1\"]}]}");
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        AppServer.addContent("dayCook", "{\"_id\":\"d0\",\"time\":" + yesterday.getTimeInMillis()
                + ",\"nurseFoods\":[{\"name\":\"Dinner\",\"id\":\"c0\",\"nurseFoodIds\":[\"r1\"]}]}");
        RecipeListActivity list = open(RecipeListActivity.class, null);
        ListView rows = (ListView) list.findViewById(R.id.listview_recipe_list);
        // Only today's menu is listed at first.
        await(() -> rows.getAdapter().getCount() == 1);
        // Each day row holds its own list of foods; clicking its first item opens that recipe.
        ListView foods = (ListView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.nurse_list);
        foods.performItemClick(null, 0, 0);
        RecipeDetailActivity recipe = open(RecipeDetailActivity.class, next(list));
        assertEquals("Rice", ((TextView) recipe.findViewById(R.id.view_recipe_title)).getText().toString());
        assertEquals("Serve warm", ((TextView) recipe.findViewById(R.id.view_recipe_tips)).getText().toString());
        // The previous-day button reloads the same list, which must then show only Dinner.
        list.findViewById(R.id.prev_day_recipe_list).performClick(); // the day before has its own menu
        await(() -> rows.getAdapter().getCount() == 1 && ((TextView) rows.getAdapter().getView(0, null, rows)
                .findViewById(R.id.title_text)).getText().toString().startsWith("Dinner"));
    }

    @Test
    public void dishWithoutIngredientsShowsItsIcon() throws Exception {
        signIn("13900000714", "Ann");
        // The recipe's materials are empty, so the dish has no ingredients.
        AppServer.addContent("recipe", "{\"_id\":\"r1\",\"name\":\"Rice\",\"createAt\":\"1\",\"thumbails\":[],"
                + "\"instruction\":\"Boil it\",\"labelName\":[],\"tips\":\"Serve warm\",\"materials\":[],\"steps\":[]}");
        AppServer.addContent("dayCook", "{\"_id\":\"d1\",\"time\":" + System.currentTimeMillis()
                + ",\"nurseFoods\":[{\"name\":\"Lunch\",\"id\":\"c1\",\"nurseFoodIds\":[\"r1\"]}]}");
        ListView rows = (ListView) open(RecipeListActivity.class, null).findViewById(R.id.listview_recipe_list);
        await(() -> rows.getAdapter().getCount() == 1);
        ListView foods = (ListView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.nurse_list);
        ImageView icon = (ImageView) foods.getAdapter().getView(0, null, foods).findViewById(R.id.detail_image);
        // A drawable must be set either way, so the icon's view is never blank.
        assertNotNull(icon.getDrawable()); // the dish's icon, or its placeholder while it loads
    }
}
