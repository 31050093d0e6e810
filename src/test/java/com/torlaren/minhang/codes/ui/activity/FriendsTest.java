/*
 * Tests the friend flows under Robolectric against a stub server that runs for the whole class:
 * searching for a user and inviting them, adding a friend from their profile and then removing
 * them, and the add button on one's own friends list. Users are created on the server with
 * addAccount, and the user under test signs in with signInWithProfile. Connection requests run in
 * the background and are stored in ConnectionDao, so the checks poll with await. rowOf finds a
 * user's row in the connections adapter; it serves both to wait for a friend to appear and to pick
 * the row whose delete button to press.
 */
package com.torlaren.minhang.codes.ui.activity;

import static com.torlaren.minhang.codes.ui.activity.AccountsUi.await;
import static com.torlaren.minhang.codes.ui.activity.AccountsUi.next;
import static com.torlaren.minhang.codes.ui.activity.AccountsUi.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.codes.request.ConnectionActionRequest;
import com.torlaren.minhang.codes.request.LoginRequest;
import com.torlaren.minhang.database.dao.ConnectionDao;
import com.torlaren.minhang.database.dao.EntityDao;
import com.torlaren.minhang.database.entity.User;

import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.AppServer;

/** Friends: searching and inviting users, a user's profile with add friend, removing a friend. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    /**
     * Runs once, so all three tests share one server.
     */
    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AppServer.stop();
        AccountDao.clearCurrentAccount(); // the DAO caches outlive the test's database
    }

    @Test
    public void searchesAndInvitesAUser() throws Exception {
        // addAccount returns the new user's server id, which the checks compare against the local
        // connection.
        String bob = AppServer.addAccount("13900000502", "secret1", "Bobby", 2);
        String me = AccountsUi.signInWithProfile("13900000501", "Ann");
        InviteActivity invite = open(InviteActivity.class, new Intent());
        ((EditText) invite.findViewById(R.id.id_7f0d0644)).setText("bobby");
        // Waits until a search has run and exactly one user matched.
        await(() -> invite.searching && invite.inviteAdapter.getCount() == 1);
        invite.inviteAdapter.displayUsers.get(0).id = bob; // the user parser's key for the id is an erased literal
        ListView list = (ListView) invite.findViewById(R.id.id_7f0d04d5);
        // Builds the row's view straight from the adapter rather than from the list's children,
        // then taps that row's invite button.
        invite.inviteAdapter.getView(0, null, list).findViewById(R.id.btn_invite_another).performClick();
        await(() -> ConnectionDao.getConnection(me, bob) != null); // stored once the server took the request
    }

    @Test
    public void addsAFriendFromTheProfileAndRemovesThem() throws Exception {
        String bob = AppServer.addAccount("13900000504", "secret1", "Bob", 2);
        String me = AccountsUi.signInWithProfile("13900000503", "Ann");
        User user = new User(); // as the lists store it (the user parser's id key is an erased literal)
        user.id = bob;
        user.name = "Bob";
        user.who = 2;
        // Stores Bob locally, so the profile screen opened by his id can load him.
        EntityDao.insert(user);
        UserProfileActivity profile = open(UserProfileActivity.class,
                new Intent().putExtra("com.torlaren.minhang.jia.String", bob)); // as the invite list opens it
        // The add-friend control is tapped only after the profile has loaded and shown it.
        await(() -> profile.user != null && profile.friendLayout.getVisibility() == View.VISIBLE);
        profile.friendLayout.performClick();
        await(() -> ConnectionDao.getConnection(me, bob) != null);
        LoginRequest.forLogin("13900000504", "secret1").execute(); // Bob accepts the request
        // Bob's session acts on the connection with Ann; 103 is the action code passed through
        // unchanged.
        new ConnectionActionRequest(me, 103).execute();
        // Signs Ann back in, so the friends list opened next is hers.
        LoginRequest.forLogin("13900000503", "secret1").execute();

        ConnectionActivity friends = open(ConnectionActivity.class, new Intent().putExtra("userid", me));
        // Waits for the list to load a row for Bob.
        await(() -> rowOf(friends, bob) >= 0);
        // The delete buttons are hidden until this toggle is tapped.
        friends.findViewById(R.id.remove_connect).performClick(); // shows the delete buttons
        ListView list = (ListView) friends.findViewById(R.id.list);
        // Looks up Bob's current position again and taps that row's delete button.
        friends.adapter.getView(rowOf(friends, bob), null, list).findViewById(R.id.iv_kid).performClick();
        // Confirms the removal in the alert.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> ConnectionDao.getConnection(me, bob) == null);
        // Both the stored connection and the list row must be gone.
        await(() -> rowOf(friends, bob) < 0);
    }

    @Test
    public void addOnTheOwnFriendsListOpensInvite() throws Exception {
        String me = AccountsUi.signInWithProfile("13900000505", "Ann");
        ConnectionActivity friends = open(ConnectionActivity.class, new Intent().putExtra("userid", me));
        friends.findViewById(R.id.add).performClick();
        // next returns the intent the list started; its component must be the invite screen.
        assertEquals(InviteActivity.class.getName(), next(friends).getComponent().getClassName());
    }

    static int rowOf(ConnectionActivity friends, String userId) {
        // Each row is a map, and its "user" entry holds the User for that row.
        for (int i = 0; i < friends.adapter.rows.size(); i++) {
            User user = (User) ((Map) friends.adapter.rows.get(i)).get("user");
            // Rows without a user are skipped, so they never match.
            if (user != null && userId.equals(user.id)) return i;
        }
        // -1 means no row shows that user, which is the condition the tests wait on after a
        // removal.
        return -1;
    }
}
