/*
 * Uploads pending notes one at a time on a background thread. When PublishService.pendingQueue is
 * empty it fills it from NoteDao, then peeks at the head and uploads that note with
 * NoteUploadTask. The head is polled only after a success or on some errors. Progress goes out as
 * broadcasts and notifications: 1 at start, 2 on success, 3 when a note finishes with an error or
 * the loop ends, and 5 for progress relayed by PublishReceiver. codeFor maps each exception to a
 * code, and that code decides whether the loop stops, skips the note, or sleeps before retrying
 * it.
 */
package com.torlaren.minhang.codes.services;

import android.content.Intent;
import android.content.IntentFilter;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.http.NetworkUtils;
import com.torlaren.minhang.Tool.image.InterruptibleThread;
import com.torlaren.minhang.cache.NotificationHelper;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.request.NoteUploadTask;
import com.torlaren.minhang.database.dao.NoteDao;
import com.torlaren.minhang.database.entity.Note;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.io.FileNotFoundException;
import java.util.List;

class PublishThread extends InterruptibleThread {
    final PublishService service;

    private NoteUploadTask sender = null;
    private boolean canceled = false;
    private boolean waiting = false;
    private boolean backingOff = false;
    /**
     * Registered just before each upload and unregistered in run's finally block, so progress is
     * relayed only while a note is in flight.
     */
    private PublishReceiver receiver = new PublishReceiver(this);

    PublishThread(PublishService service) {
        this.service = service;
    }

    void broadcastStatus(int status, String noteId, int progress) {
        Intent intent = new Intent(PublishService.ACTION_INTENT_FILTER);
        intent.putExtra(PublishService.EXTRA_NOTE_ID, noteId);
        intent.putExtra(PublishService.ACTION, status);
        intent.putExtra(PublishService.EXTRA_PROGRESS, progress);
        HztApp.appContext.sendBroadcast(intent);
    }

    /**
     * Clears any earlier cancel before the thread starts, so the first checkCancelled call does
     * not throw at once.
     */
    @Override
    public synchronized void start() {
        canceled = false;
        super.start();
    }

    /**
     * Works under the queue's monitor. It refills from the database only when the queue is empty,
     * and skips ids that PublishService.hasKey reports. When cancelled, when nothing is queued, or
     * when offline, it clears the queue and blocks in wait() until the queue is notified. It then
     * returns null so run loops again. An interrupt during wait() surfaces as
     * InterruptedException, which maps to code 50000 and ends the thread.
     */
    private Note nextNote() throws InterruptedException {
        synchronized (PublishService.pendingQueue) {
            if (PublishService.pendingQueue.size() == 0) {
                List<Note> pendingList = NoteDao.listNoteItems();
                //  检查是否重复
                if (pendingList != null && pendingList.size() > 0) {
                    for (Note note : pendingList) {
                        if (!PublishService.hasKey(note.id)) {
                            PublishService.pendingQueue.add(note);
                        }
                    }
                }
            }

            Note note = null;
            if (canceled || PublishService.pendingQueue.size() == 0 ||
                    !NetworkUtils.isConnected(HztApp.appContext)) {
                // waiting is false while blocked and true after waking. It selects the
                // notification that finishWithCode shows later, and checkCancelled also sets it.
                waiting = false;
                PublishService.pendingQueue.clear();
                PublishService.pendingQueue.wait();
                canceled = false;
                waiting = true;
            } else {
                // peek, not poll: the note stays at the head until it succeeds, is skipped, or an
                // error path polls it.
                note = PublishService.pendingQueue.peek();
            }

            return note;
        }
    }

    /**
     * Stores the error code under the note id, shows notification 4 only when waiting is true,
     * then broadcasts status 3. finishWithRetry below does the same but shows notification 3.
     */
    private void finishWithCode(Note note, boolean waiting, int error) {
        if (waiting) {
            NotificationHelper.showUploadNotification(4);
        }
        if (note != null) {
            PublishService.putInt(note.id, error);
        }
        finishNote(note);
    }

    //  4xx 错误
    private void finishWithRetry(Note note, boolean waiting, int error) {
        if (waiting) {
            NotificationHelper.showUploadNotification(3);
        }
        if (note != null) {
            PublishService.putInt(note.id, error);
        }
        finishNote(note);
    }

    @Override
    public void run() {
        Note note = null;

        while (!isInterruptFlagSet()) {
            int error = 0;
            boolean stop = false;
            boolean backoff = false;
            boolean poll = false;

            PublishService.currentNoteId = null;
            note = null;
            try {
                note = nextNote();
                if (note == null) {
                    // A null note means the thread just woke from waiting. Looping back first
                    // re-checks the interrupt flag and then reads the queue again.
                    continue;
                }

                // skip notes that are no longer in the database
                Note noteInDatabase = NoteDao.getNote(note.id);
                if (noteInDatabase == null) {
                    // Drops the peeked head, because its row has been deleted from the database.
                    PublishService.pendingQueue.poll();
                    continue;
                }
                LogUtils.e("------ Publishing note is " + note.text);
                broadcastStatus(1, note.id, -1);
                PublishService.currentNoteId = note.id;
                NotificationHelper.showUploadNotification(1);
                // Cancellation is checked between every step, so interrupt() turns into an
                // InterruptedException (code 50000) before the next stage starts.
                checkCancelled();

                sender = new NoteUploadTask(note);

                service.registerReceiver(receiver, new IntentFilter(BaseTask.ACTION_TASK_OBSERVER));

                checkCancelled();
                Thread.sleep(1000);

                sender.execute();

                checkCancelled();
                NotificationHelper.showUploadNotification(2);

                // The key is removed and the head polled before status 2 is sent, so listeners
                // never see a finished note still queued.
                PublishService.removeKey(PublishService.currentNoteId);
                PublishService.pendingQueue.poll();

                broadcastStatus(2, note.id, -1);

                sender = null;
                checkCancelled();
            } catch (Exception ex) {
                // Branch order matters. For example, 401 would fall into the 4xx range but is
                // caught first and stops the thread. A sub-code of 404 records the error and polls
                // the note, so it is skipped. Code 40001 (for example from FileNotFoundException)
                // skips the note silently. Any other code, such as 30000 or 500, records the error
                // and sleeps 15 s. Nothing is polled in that case, so the same note is retried.
                error = codeFor(ex);
                if (error == 50000) {
                    finishWithCode(note, waiting, error);
                    stop = true;
                } else if (error == 401 || error == 70000) {
                    finishWithCode(note, true, error);
                    stop = true;
                } else if ((error >= 400 && error < 500) || error == 20004) {
                    finishWithRetry(note, true, error);
                    poll = true;
                } else if (error == 40001) {
                    NotificationHelper.showUploadNotification(2);
                    poll = true;
                } else {
                    finishWithCode(note, true, error);
                    backoff = true;
                }
                ex.printStackTrace();
                // leaves without the final status broadcast
                if (stop) {
                    return;
                }
                if (backoff) {
                    // resumeFromBackoff calls interruptSilently only while backingOff is true. The
                    // resulting InterruptedException is swallowed here, so the retry simply starts
                    // early.
                    try {
                        backingOff = true;
                        Thread.sleep(15 * 1000);
                        backingOff = false;
                    } catch (InterruptedException e) {
                        backingOff = false;
                    }
                }
                if (poll) {
                    PublishService.pendingQueue.poll();
                }
            } finally {
                // Runs on every path, including the return above. unregisterReceiver throws when
                // the receiver is not registered, for example when a failure came before
                // registerReceiver, so that exception is ignored.
                if (receiver != null) {
                    try {
                        service.unregisterReceiver(receiver);
                    } catch (Exception e) {
                    }
                }
                PublishService.currentNoteId = null;
            }
        }
        broadcastStatus(3, null, -1);
    }

    /**
     * Rethrows the exception to dispatch on its type. InterruptedException gives 50000,
     * ApiException gives its sub-code, and any other exception gives 30000 with notification 3.
     * FileNotFoundException keeps the default 40001.
     */
    private int codeFor(Exception ex) {
        int code = 40001;
        try {
            throw ex;
        } catch (InterruptedException e) {
            LogUtils.d("------ publishThread interrupted ------");
            code = 50000;
        } catch (FileNotFoundException e) {
        } catch (ApiException e) {
            LogUtils.d("------ network error ----");
            code = e.getSubCode();
        } catch (Exception e) {
            NotificationHelper.showUploadNotification(3);
            e.printStackTrace();
            code = 30000;
        }
        return code;
    }

    public void resumeFromBackoff() {
        if (backingOff) {
            interruptSilently();
        }
    }

    /**
     * Marks the thread cancelled, cancels and clears the running upload task, then interrupts. A
     * thread blocked in wait() or sleep() therefore wakes with InterruptedException.
     */
    @Override
    public void interrupt() {
        if (!canceled) {
            canceled = true;
        }
        if (sender != null && !sender.isCancelled()) {
            LogUtils.d("protocol canceling");
            sender.cancel();
            sender = null;
        }
        super.interrupt();
    }

    private void checkCancelled() throws InterruptedException {
        if (canceled) {
            waiting = true;
            throw new InterruptedException();
        }
    }

    /**
     * A null note is broadcast with an empty id.
     */
    private void finishNote(Note note) {
        String id = note != null ? note.id : "";

        PublishService.currentNoteId = null;
        broadcastStatus(3, id, -1);
    }
}
