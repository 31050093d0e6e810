/*
 * Checks that interrupting a running sign-in thread clears PushHelper's static signInTask, so the
 * next startSignInTask call creates a new PushSigninTask instead of finding the old one.
 */
package com.torlaren.minhang.codes.request.push;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import com.torlaren.minhang.codes.HztApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = HztApp.class)
public class PushSigninTaskTest {

    /** A sign-in stopped while it waits to retry (no account yet) must not block the next one. */
    @Test
    public void interruptedSignInLetsTheNextOneStart() throws Exception {
        PushHelper.startSignInTask("channel", "bdUser", "u1", null);
        PushSigninTask stopped = PushHelper.signInTask;
        stopped.interrupt();
        // The join waits at most 5 s, and the assertion below expects the field to be cleared by
        // the time the thread has ended.
        stopped.join(5000);
        assertNull(PushHelper.signInTask);

        PushHelper.startSignInTask("channel", "bdUser", "u1", null);
        assertNotSame(stopped, PushHelper.signInTask);
        // The second task is interrupted too, so it does not keep retrying while later tests run.
        PushHelper.signInTask.interrupt();
    }
}
