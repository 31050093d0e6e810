/*
 * Base activity for timeline screens that plays note voice clips and sends meeting and survey
 * replies. Each reply or cancellation flow runs a protocol on a TaskUtil thread and registers that
 * thread with the activity. In the completion callback it updates the pending-id lists kept by
 * MiscUtils and the NoteDao store, then broadcasts the change through NotesUpdater. The broadcast
 * is keyed by a combined id built from creation time and note id. Subclasses supply the audio
 * player and may override the no-op updatePendingMeeting and updatePendingSurvey to refresh their
 * views after the lists change.
 */
package com.torlaren.minhang.jia.ui.activity.bases;

import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.NoteDao;
import com.torlaren.minhang.jia.entity.Note;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.protocol.AbstractProtocol;
import com.torlaren.minhang.jia.protocol.NoteBatchProtocol;
import com.torlaren.minhang.jia.protocol.NoteEventProtocol;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.widget.AudioPlayerView;
import com.torlaren.minhang.jia.util.MiscUtils;
import com.torlaren.minhang.jia.util.NotesUpdater;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TimelineBaseActivity extends BaseActivity {

    /**
     * Filled lazily from getAudioPlayer on the first handleVoice call; stays null when a subclass
     * returns none.
     */
    private AudioPlayerView mAudioPlayer;

    public abstract void refreshDown();
    public abstract void updateNotes(List<String> ids);
    protected abstract AudioPlayerView getAudioPlayer();

    public void handleVoice(String voicePath, final String noteId, TextView audioTimer,
            ImageView audioImg, int voiceDuration) {
        if (mAudioPlayer == null) {
            // Retried on every call while still null; if the subclass has no player, voice taps do
            // nothing.
            mAudioPlayer = getAudioPlayer();
        }
        if (mAudioPlayer != null) {
            mAudioPlayer.playUrl(TimelineBaseActivity.this, voicePath);
            // A new listener is bound on each call to the tapped row's timer text, icon and
            // duration, together with the play and pause drawables.
            mAudioPlayer.setPlayStateChangeListener(new AudioPlayerView.OnPlayerStateChangeListener(audioTimer, audioImg, voiceDuration, R.drawable.voice_play_bt, R.drawable.voice_pause_bt));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hidden on every pause; a player that was never fetched is skipped.
        if (mAudioPlayer != null)
            mAudioPlayer.hide();
    }


    /*****************************POST MEETING********************************/

    public void updatePendingMeeting() {}

    /**
     * acceptFlag chooses the accept or reject protocol. A null noteId sends nothing and shows no
     * progress. createAt is used only to build the combined id for broadcasts.
     */
    public void sendMeetingReplyRequest(final String noteId, final long createAt, final boolean acceptFlag) {
    	if(noteId != null){
    		AbstractProtocol proto;
    		if(acceptFlag == true){
    			proto = NoteEventProtocol.acceptNoteEvent(noteId);
    		}else{
    			proto = NoteEventProtocol.rejectNoteEvent(noteId);
    		}

    		 TaskUtil.TaskThread thread = TaskUtil.executeProtocol(proto, new TaskUtil.ProtocolCompletion() {
				@Override
				public void onComplete(int errorType, HztException e) {
					// The progress bar is closed for every result, before branching on the error
					// code.
					closeProgressBar();
					// Code 0: the id leaves the meeting pending list, the subclass is told, and
					// listeners get an update for the combined id.
					if (errorType == 0) {
						MiscUtils.removeNoteIdFromMeetingPendingIds(noteId);
                        updatePendingMeeting();
						String combinId = MiscUtils.getCombinId(createAt, noteId);
						List<String> noteIds = new ArrayList<String>();
						noteIds.add(combinId);
						NotesUpdater.notifyNotesUpdated(noteIds, HztApp.context);
					} else if (errorType == 403) {
						Note selectedNote = NoteDao.getNoteByID(noteId);
						selectedNote.eventCancelled = true;
						NoteDao.update(selectedNote);
						MiscUtils.removeNoteIdFromMeetingPendingIds(noteId);
                        updatePendingMeeting();
						String combinId = MiscUtils.getCombinId(createAt, noteId);
						List<String> noteIds = new ArrayList<String>();
						noteIds.add(combinId);
						NotesUpdater.notifyNotesUpdated(noteIds, HztApp.context);
					} else if (errorType == 404) {
						//界面需提示说明检测到条目已经不存在
				   		activityToast.show(R.string.notice_note_not_exist, Toast.LENGTH_LONG);
				   		MiscUtils.removeNoteIdFromMeetingPendingIds(noteId);
                        updatePendingMeeting();
						//然后删除掉该条目
						NoteDao.deleteNoteById(noteId);
						// Because the note was deleted, the broadcast uses notifyNoteDeleted with
						// the combined id rather than an update list.
						String combinId = MiscUtils.getCombinId(createAt, noteId);
				   		NotesUpdater.notifyNoteDeleted(combinId, HztApp.context);
					} else {
						// Any other code is passed with its exception to onException, along with
						// -1.
						onException(errorType, e, -1);
					}
				}
    		 });
    		 // The thread is registered with the activity and also handed to the progress bar,
    		 // which shows while the request runs.
    		 registerThread(thread);
    		 startProgressBar(R.string.meeting_reply_waiting, thread);
    	}
    }

    /*****************************POST SURVEY********************************/

    public void updatePendingSurvey() {}

    /**
     * Sends the chosen option index. Outcomes mirror sendMeetingReplyRequest, except that every
     * handled branch also clears the stored survey selection and uses the survey pending list.
     */
    public void sendSurveyReplyRequest(final String noteId, final long createAt, final int indexChosen) {
    	if(noteId != null){
	    	AbstractProtocol proto = NoteEventProtocol.submitNoteSurvey(noteId, indexChosen);
    		TaskUtil.TaskThread thread = TaskUtil.executeProtocol(proto, new TaskUtil.ProtocolCompletion() {
				@Override
				public void onComplete(int errorType, HztException e) {
					closeProgressBar();
					if (errorType == 0) {
						MiscUtils.removeSurveySelected(noteId);
						MiscUtils.removeNoteIdFromSurveyPendingIds(noteId);
                        updatePendingSurvey();
						String combinId = MiscUtils.getCombinId(createAt, noteId);
						List<String> noteIds = new ArrayList<String>();
						noteIds.add(combinId);
						NotesUpdater.notifyNotesUpdated(noteIds, HztApp.context);
					} else if (errorType == 403) {
						// Code 403 flags the note eventCancelled and saves it before the shared
						// cleanup.
						Note selectedNote = NoteDao.getNoteByID(noteId);
						selectedNote.eventCancelled = true;
						NoteDao.update(selectedNote);
						MiscUtils.removeSurveySelected(noteId);
						MiscUtils.removeNoteIdFromSurveyPendingIds(noteId);
                        updatePendingSurvey();
						String combinId = MiscUtils.getCombinId(createAt, noteId);
						List<String> noteIds = new ArrayList<String>();
						noteIds.add(combinId);
						NotesUpdater.notifyNotesUpdated(noteIds, HztApp.context);
					} else if (errorType == 404) {
						//界面需提示说明检测到条目已经不存在
				   		activityToast.show(R.string.notice_note_not_exist, Toast.LENGTH_LONG);
				   		// Code 404 clears the selection and pending entry, deletes the note
				   		// locally and broadcasts a deletion.
				   		MiscUtils.removeSurveySelected(noteId);
						MiscUtils.removeNoteIdFromSurveyPendingIds(noteId);
                        updatePendingSurvey();
						//然后删除掉该条目
						NoteDao.deleteNoteById(noteId);
						String combinId = MiscUtils.getCombinId(createAt, noteId);
				   		NotesUpdater.notifyNoteDeleted(combinId, HztApp.context);
					} else {
						onException(errorType, e, -1);
					}
				}
    		 });
    		 registerThread(thread);
    		 startProgressBar(R.string.meeting_reply_waiting, thread);
    	}
    }


	/*****************************SURVEY CANCELLED********************************/
	protected void updateEventCancelledByPush(String noteId){
		// The note must exist locally; an unknown id sends no request.
		final Note newNote = NoteDao.getNoteByID(noteId);
		if(newNote != null){
			Set<String> noteIds = new HashSet<String>();
			noteIds.add(noteId);
			// A single-element id set is sent as a batch request.
			NoteBatchProtocol cancelledProtocol = new NoteBatchProtocol(noteIds, true, false);
			TaskUtil.TaskThread cancelledThread = TaskUtil.executeProtocol(cancelledProtocol, new TaskUtil.ProtocolCompletion(){
				@Override
				public void onComplete(int errorType, HztException e) {
					if(errorType == 0){
						// On success only the list matching the note's type is cleared; a note
						// that is neither type still gets the update broadcast.
						if(newNote.isMeetingNote()){
							MiscUtils.removeNoteIdFromMeetingPendingIds(newNote.id);
	                        updatePendingMeeting();
						}
						else if(newNote.isSurveyNote()){
							MiscUtils.removeSurveySelected(newNote.id);
							MiscUtils.removeNoteIdFromSurveyPendingIds(newNote.id);
	                        updatePendingSurvey();
						}
						//通知相关activity及fragment更新内容
						String combinId = MiscUtils.getCombinId(newNote.createAt.getTimeInMillis(), newNote.id);
						List<String> updateNoteIds = new ArrayList<String>();
						updateNoteIds.add(combinId);
						NotesUpdater.notifyNotesUpdated(updateNoteIds, HztApp.context);
					}else if(errorType == 80000){
						MiscUtils.removeSurveySelected(newNote.id);
						MiscUtils.removeNoteIdFromSurveyPendingIds(newNote.id);
	                    updatePendingSurvey();
						//同时也删除掉待列表中对应的卡片
						NoteDao.deleteNoteById(newNote.id);
						// The combined id uses the stored creation time in milliseconds, matching
						// the createAt argument the reply methods take.
						String combinId = MiscUtils.getCombinId(newNote.createAt.getTimeInMillis(), newNote.id);
						NotesUpdater.notifyNoteDeleted(combinId, HztApp.context);
					}else{
						onException(errorType, e, -1);
					}
				}
			});
			// Registered like the reply threads but with no progress bar, so the request runs
			// without blocking the screen.
			registerThread(cancelledThread);
		}
	}
}
