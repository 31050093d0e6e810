/*
 * Drives the saved-accounts screen reached from SettingInfoActivity. Two accounts are signed in
 * through AccountsUi; then a row click switches the current account, the delete control in edit
 * mode removes a row and its stored account, and the last row opens login. Rows are matched to
 * accounts through the Account object each row view carries as its tag.
 */
package com.torlaren.minhang.codes.ui.activity;

import static com.torlaren.minhang.codes.ui.activity.AccountsUi.await;
import static com.torlaren.minhang.codes.ui.activity.AccountsUi.next;
import static com.torlaren.minhang.codes.ui.activity.AccountsUi.open;
import static com.torlaren.minhang.codes.ui.activity.AccountsUi.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;

import com.torlaren.minhang.R;
import com.torlaren.minhang.codes.ui.activity.AccountAct.LoginMainAct;
import com.torlaren.minhang.codes.ui.activity.fragment.MainActivity;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.entity.Account;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.AppServer;

/** Saved accounts, opened from the settings screen: switch to another one, remove one in edit mode, log in another. */
@RunWith(RobolectricTestRunner.class)
public class AccountManageTest {

    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AppServer.stop();
        AccountDao.clearCurrentAccount(); // the DAO caches outlive the test's database
    }

    /**
     * Returns the row whose tag is an Account with that user id. Rows with any other tag are
     * skipped, and null means no row matches, which the deletion wait relies on.
     */
    static View rowOf(LinearLayout rows, String userId) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            Object tag = rows.getChildAt(i).getTag();
            if (tag instanceof Account && userId.equals(((Account) tag).userid)) return rows.getChildAt(i);
        }
        return null;
    }

    @Test
    public void switchesToASavedAccountAndRemovesAnother() throws Exception {
        String ann = signIn("13900000101", "Ann");
        // Bob signs in last, so Bob is current when the screen opens, and clicking Ann's row is a
        // real switch.
        String bob = signIn("13900000102", "Bob");
        SettingInfoActivity settings = open(SettingInfoActivity.class, null);
        settings.findViewById(R.id.account_row).performClick();
        AccountManageActivity manage = open(AccountManageActivity.class, next(settings));
        LinearLayout rows = (LinearLayout) manage.findViewById(R.id.account_item_container);

        rowOf(rows, ann).performClick();
        assertEquals(ann, AccountDao.getCurrentUserId());
        assertEquals(MainActivity.class.getName(), next(manage).getComponent().getClassName());

        AccountsUi.titleRight(manage); // edit mode
        rowOf(rows, bob).findViewById(R.id.show_delete).performClick();
        // The row may disappear only after work off the main thread, so the test waits. The
        // current account must stay Ann, since Bob was not current.
        await(() -> rowOf(rows, bob) == null);
        assertNull(AccountDao.findAccountByUserId(bob));
        assertEquals(ann, AccountDao.getCurrentUserId());

        AccountsUi.titleRight(manage); // edit mode off
        View other = rows.getChildAt(rows.getChildCount() - 1); // "log in other account"
        // isShown checks the view and all its parents, so the label is actually visible once edit
        // mode is off.
        assertTrue(other.findViewById(R.id.user_name).isShown());
        other.performClick();
        assertEquals(LoginMainAct.class.getName(), next(manage).getComponent().getClassName());
    }
}
