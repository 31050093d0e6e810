/*
 * Verifies TaskUtils.start, which runs a BaseTask on its own thread and hands the outcome to a
 * LegacyResultCallback on the main looper. Each test joins the returned TaskThread, then idles the
 * main looper, because the callback is delivered only when the looper runs. The codes checked are
 * 0 for success, an ApiException's own code, 30000 for any other exception, and 50000 for an
 * interrupted task.
 */
package com.torlaren.minhang.Tool.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.codes.HztApp;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The task layer: a task runs off the main thread and its outcome reaches the listener on it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HztApp.class)
public class TaskUtilsTest {

    /** Records the outcome and the thread it arrived on. */
    static class Recorder extends LegacyResultCallback {
        /**
         * -1 shows that onComplete never ran.
         */
        int code = -1;
        ApiException error;
        /**
         * Compared with the main looper's thread to prove where the callback was delivered.
         */
        Thread thread;

        @Override
        public void onComplete(int code, ApiException e) {
            this.code = code;
            this.error = e;
            this.thread = Thread.currentThread();
        }
    }

    /**
     * Joins for up to 5 s so the task has finished and posted its outcome, then idles the main
     * looper; without the idle, onComplete would not yet have run.
     */
    static Recorder run(BaseTask task) throws InterruptedException {
        Recorder recorder = new Recorder();
        TaskUtils.start(task, recorder).join(5000);
        shadowOf(Looper.getMainLooper()).idle();
        return recorder;
    }

    @Test
    public void resultReachesListenerOnMainThread() throws Exception {
        Recorder recorder = run(new BaseTask() {
            @Override
            public void execute() {
                // `result` is set inside the task; seeing "worker" on the recorder shows the value
                // is passed to the callback and that execute ran off the main thread.
                result = Thread.currentThread() == Looper.getMainLooper().getThread() ? "main" : "worker";
            }
        });
        assertEquals(0, recorder.code);
        assertEquals("worker", recorder.result);
        assertSame(Looper.getMainLooper().getThread(), recorder.thread);
    }

    @Test
    public void errorsGiveTheirCodeAndWrappedOnes30000() throws Exception {
        Recorder server = run(new BaseTask() {
            @Override
            public void execute() {
                // The second constructor argument comes back through getSubCodeValue on the
                // delivered error.
                throw new ApiException(20000, 5, true);
            }
        });
        assertEquals(20000, server.code);
        assertEquals(5, server.error.getSubCodeValue());

        Recorder other = run(new BaseTask() {
            @Override
            public void execute() throws Exception {
                // A checked exception that is not an ApiException is reported as 30000.
                throw new java.io.IOException("disk");
            }
        });
        assertEquals(30000, other.code);
    }

    @Test
    public void interruptCancelsTheTaskAndReports50000() throws Exception {
        // The latch makes the interrupt land while execute is running, so cancellation is tested
        // mid-task.
        final CountDownLatch started = new CountDownLatch(1);
        Recorder recorder = new Recorder();
        TaskThread thread = TaskUtils.start(new BaseTask() {
            @Override
            public void execute() {
                started.countDown();
                // Spins until throwIfCancelled sees the interrupt; that must end the task with
                // code 50000 and no error object.
                while (true) {
                    throwIfCancelled();
                }
            }
        }, recorder);
        started.await(5, TimeUnit.SECONDS);
        thread.interrupt();
        thread.join(5000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(50000, recorder.code);
        assertNull(recorder.error);
        assertSame(Looper.getMainLooper().getThread(), recorder.thread);
    }
}
