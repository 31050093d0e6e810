/*
 * Uploads a note's local media files one at a time and then submits the note, broadcasting
 * percentage progress along the way. The file list comes from stored draft-file records when
 * present, otherwise it is built from the note's voice path and images and saved. Each file's size
 * on disk goes into mFileSizeOffsetMap and mTotalFileSize, which every progress figure is measured
 * against. After each upload the result is saved and the note's upload index advances, so a later
 * run skips files already sent. Once the note is submitted, local files are moved, copied or
 * deleted by type and the draft records are cleared, ending with a broadcast of 101.
 */
package com.torlaren.minhang.jia.protocol;

import com.torlaren.minhang.jia.dao.CommentDao;
import com.torlaren.minhang.jia.dao.NoteDao;
import com.torlaren.minhang.jia.dao.NoteDraftFileDao;
import com.torlaren.minhang.jia.entity.Comment;
import com.torlaren.minhang.jia.entity.Note;
import com.torlaren.minhang.jia.entity.NoteDraftFile;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.system.AudioManager;
import com.torlaren.minhang.jia.system.ImageManager;
import com.torlaren.minhang.jia.system.VideoManager;
import com.torlaren.minhang.jia.task.AbstractTask;
import com.torlaren.minhang.jia.util.FileUtil;
import com.torlaren.minhang.jia.util.ImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishTask extends AbstractTask {
	
	public static final int MAX_IMAGE_COUNT = 9;
	
	private Note mNote;
	/**
	 * Count of files already uploaded, restored from the note so an interrupted publish resumes at
	 * that position in the file list.
	 */
	private int mUpFileIndex;
	private List<NoteDraftFile> mToBeUploaded;
	private List<NoteDraftFile> mLocalFiles;
	/**
	 * File size in bytes keyed by the file index as decimal text; every file in mLocalFiles needs
	 * an entry, since the progress lookups unbox it.
	 */
	private Map<String, Long> mFileSizeOffsetMap = new HashMap<String, Long>();
	private long mTotalFileSize;
	private long mUploadedSize;
	private List<JSONObject> mUpFiles;
	
	public PublishTask(Note note) {
		mNote = note;
		mUpFileIndex = 0;
		if (mNote.upFileIndex != null) {
			mUpFileIndex = Integer.parseInt(mNote.upFileIndex);
		}
	}

	@Override
	public void execute() throws Exception {
		broadcastProgress(0);
		SubmitNoteProtocol submitProtocol;
		try {
			// Notes of type 1 are submitted directly, with no upload or cleanup, and return after
			// broadcasting 100.
			if(mNote.noteType == 1) {
				submitProtocol = SubmitNoteProtocol.publish(mNote);
				submitProtocol.execute();
				broadcastProgress(100);
				return;
			}
			
			mLocalFiles = NoteDraftFileDao.getNoteDraftFiles(mNote.id);
			if(mLocalFiles != null && mLocalFiles.size() > 0) {
				buildFileSizeMap();
			}
			else
			{
				mLocalFiles = buildLocalFileList();
			}
			
			// Build the list of files still to be uploaded.
			if (mUpFileIndex != 0 && (mUpFileIndex <= mLocalFiles.size())) {
				mToBeUploaded = new ArrayList<NoteDraftFile>();
				for (int i = 0; i < mLocalFiles.size(); i++) {
					NoteDraftFile draftFiles = mLocalFiles.get(i);
					if (i >= mUpFileIndex) {
						mToBeUploaded.add(draftFiles);
					}
					else {
						mUploadedSize += mFileSizeOffsetMap.get(String.valueOf(draftFiles.fileIndex));
					}
				}
				
				int progress = (int)((mUploadedSize * 100) / mTotalFileSize);
				broadcastProgress(progress);
			}
			else {
				mToBeUploaded = mLocalFiles;
				mUploadedSize = 0;
			}
			
			int count = mToBeUploaded.size();
			// i advances only after a successful upload, so the 409 branch below repeats the same
			// file instead of skipping it.
			for (int i = 0; i != count; ) {
				NoteDraftFile noteDraftFile = (NoteDraftFile)mToBeUploaded.get(i);
				checkCancel();
				
				FileUploadingProgressListener listener = new FileUploadingProgressListener(Integer.toString(noteDraftFile.fileIndex));
				FileUploadTask task;
				// Type 97 entries, built from the note's voice path, pass their len and no size
				// limit; the others pass width and height with a limit of 5 MiB, lowered to 500
				// KiB for type 105.
				if (noteDraftFile.fileType == 97) {
					task = new FileUploadTask(noteDraftFile.fileType, noteDraftFile.filePath, noteDraftFile.len, 0, listener, 0);
				}
				else {
					long maxSize = 5*1024*1024;
					if(noteDraftFile.fileType == 105)
					{
						maxSize = 500 * 1024;
					}
					task = new FileUploadTask(noteDraftFile.fileType, noteDraftFile.filePath, noteDraftFile.picWidth, noteDraftFile.picHeight, listener, maxSize);
				}
				try {
					task.execute();
				}
				catch (HztException e) {
					if (e.getCode() == 409) {
						// Retry the same file
						continue;
					}
					else {
						throw e;
					}
				}
				// The upload result is kept on the draft record so updateNoteAttachments and a
				// resumed run can use it.
				JSONObject result = task.getResultObj();
				if(result != null) {
					
					noteDraftFile.upResult = result.toString();
					NoteDraftFileDao.insertNoteDraftFile(noteDraftFile);
				}
				mUploadedSize += mFileSizeOffsetMap.get(Integer.toString(noteDraftFile.fileIndex));
				++i;
				++mUpFileIndex;
				// The new index is persisted after every file, which is what lets a later
				// PublishTask for this note resume.
				NoteDao.updateUpFileIndex(mNote.id, mUpFileIndex);
			}
			
			checkCancel();
			
			updateNoteAttachments();
			submitProtocol = SubmitNoteProtocol.publish(mNote);
			submitProtocol.execute();
			broadcastProgress(100);
		}
		catch (Exception e) {
			throw e;
		}
		catch (OutOfMemoryError e) {
			throw new HztException(70000, e);
		}
		
		VideoManager vm = VideoManager.getInstance();
		AudioManager am = AudioManager.getInstance();
		// The published note is looked up by the id the submit call returns; if it is absent, the
		// voice and video files below are deleted.
		String publishedId = submitProtocol.getPublishedNoteId();
		Note publishedNote = NoteDao.getNoteByID(publishedId);
		
		try {
			for (NoteDraftFile file : mLocalFiles) {
				switch (file.fileType) {
				case 97:
				{
					if (publishedNote != null) {
						String txt = null;
						// A note with empty text takes the first comment's text instead; the
						// chosen text names the audio destination, and with no text the file is
						// deleted.
						if (publishedNote.text.length() <= 0) {
							// Fall back to the text of the first comment.
							List<Comment> commentList = CommentDao.getCommentsByNoteID(publishedId);
							if (commentList.size() > 0) {
								Comment commentFirst = (Comment)commentList.get(0);
								if(commentFirst != null) {
									txt = commentFirst.text;
								}
							}
						}
						else {
							txt = publishedNote.text;
						}
						if (txt != null) {
							String dest = am.getFilePath(txt);
							File src = new File(file.filePath);
							// If the rename fails the source is deleted, so the file does not stay
							// at its old path either way.
							if (!src.renameTo(new File(dest))) {
								src.delete();
							}
						}
						else {
							FileUtil.deleteFileSilently(file.filePath);
						}
					}
					else {
						FileUtil.deleteFileSilently(file.filePath);
					}
				}
				break;
				case 118:
				{
					if (publishedNote != null && publishedNote.images != null && publishedNote.images.size() > 0) {
						
						String url = publishedNote.images.get(0).url;
						String dest = vm.getFilePath(url);
						File src = new File(file.filePath);
						
						if (file.filePath != null) {
							// matches tests the whole path against the pattern; a matching path is
							// moved to the video manager's path for the first image URL, any other
							// path is handed to FileUtil.copyFile.
							if (file.filePath.matches("/.Hzt[a-z]+/")) {
								if (!src.renameTo(new File(dest))) {
									FileUtil.deleteFileSilently(file.filePath);
								}
							}
							else {
								FileUtil.copyFile(dest, file.filePath);
							}
						}
					}
					else {
						FileUtil.deleteFileSilently(file.filePath);
					}
				}
				break;
				case 105:
				{
					// Only images inside the image manager's temp directory are deleted; images
					// elsewhere stay in place.
					if(file.filePath.contains(ImageManager.getTempDirectory())) FileUtil.deleteFileSilently(file.filePath);
					
					break;
				}
				default:
					break;
				}
			}
		}
		catch (SecurityException e) {
			
		}
		
		// Also reached when a SecurityException cut the cleanup loop short, so the draft records
		// are still cleared and 101 still broadcast.
		NoteDraftFileDao.clearNoteDraftFiles(mNote.id);
		
		broadcastProgress(101);
	}
	
	/**
	 * Used when draft records were reloaded: sizes are read again from disk, and File.length gives
	 * 0 for a file that no longer exists.
	 */
	private void buildFileSizeMap() {
		if(mLocalFiles != null && mLocalFiles.size() > 0) {
			mFileSizeOffsetMap.clear();
			mTotalFileSize = 0;
			for(NoteDraftFile file : mLocalFiles) {
				long fileSize = new File(file.filePath).length();
				mFileSizeOffsetMap.put(String.valueOf(file.fileIndex), fileSize);
				mTotalFileSize += fileSize;
			}
		}
	}
	
	/**
	 * Indices run in order, voice first at 0, then the single video or the images; each entry is
	 * saved as a draft record at once so a resumed run reloads the same list.
	 */
	private List<NoteDraftFile> buildLocalFileList() {
		List<NoteDraftFile> result = new ArrayList<NoteDraftFile>();
		int fileIndex = 0;
		mFileSizeOffsetMap.clear();
		mTotalFileSize = 0;
		if(mNote.voicePath != null && mNote.voicePath.length() > 0) {
			NoteDraftFile file = new NoteDraftFile();
			file.noteId = mNote.id;
			file.fileType = 97;
			file.fileIndex = fileIndex++;
			file.filePath = mNote.voicePath;
			file.len = mNote.len;
			NoteDraftFileDao.insertNoteDraftFile(file);
			result.add(file);
			long fileSize = new File(mNote.voicePath).length();
			mFileSizeOffsetMap.put(Integer.toString(file.fileIndex), fileSize);
			mTotalFileSize += fileSize;
		}
		if(mNote.noteType == 10) {
			// A video note needs an images list with at most one entry, whose URL is the local
			// video path.
			if(mNote.images == null || mNote.images.size() > 1) {
				throw new HztException(20004, "Multiple videos");
			}
			NoteDraftFile file = new NoteDraftFile();
			file.noteId = mNote.id;
			file.fileType = 118;
			file.fileIndex = fileIndex++;
			file.filePath = mNote.images.get(0).url;
			file.picWidth = mNote.images.get(0).picWidth;
			file.picHeight = mNote.images.get(0).picHeight;
			NoteDraftFileDao.insertNoteDraftFile(file);
			result.add(file);
			long fileSize = new File(file.filePath).length();
			mFileSizeOffsetMap.put(Integer.toString(file.fileIndex), fileSize);
			mTotalFileSize += fileSize;
		}
		else if(mNote.images != null) {
			if(mNote.images.size() > 0 && mNote.images.size() <= MAX_IMAGE_COUNT) {
				for(ImageUtil.Image img : mNote.images) {
					NoteDraftFile file = new NoteDraftFile();
					file.noteId = mNote.id;
					file.fileType = 105;
					file.fileIndex = fileIndex++;
					file.filePath = img.url;
					file.picWidth = img.picWidth;
					file.picHeight = img.picHeight;
					
					NoteDraftFileDao.insertNoteDraftFile(file);
					result.add(file);
					long fileSize = new File(file.filePath).length();
					mFileSizeOffsetMap.put(Integer.toString(file.fileIndex), fileSize);
					mTotalFileSize += fileSize;
				}
			}
			else if ((mNote.noteType == 2 && mNote.images.size() == 0) || mNote.images.size() > MAX_IMAGE_COUNT) {
				throw new HztException(20004, "No image file. or More than 10 files.");
			}
		}
		return result;
	}
	
	// Put the upload results of all local files into a JSON array and save them as the note's attachments.
	private void updateNoteAttachments() {
		JSONArray arr = new JSONArray();
		for (NoteDraftFile file : mLocalFiles) {
			try {
				// An entry whose upResult cannot be parsed is left out of the array after its
				// stack trace is printed.
				JSONObject json = new JSONObject(file.upResult);
				arr.put(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		mNote.attachments = arr.toString();
		NoteDao.updateAttachments(mNote.id, mNote.attachments);
	}
	
	// Indicate the file uploading progress.
	private class FileUploadingProgressListener implements AbstractProtocol.ProgressListener {

		/**
		 * startOffset is the bytes done before this file, totalSize is this file's size, and
		 * lastUpdated throttles the broadcasts.
		 */
		private long startOffset;
		private long totalSize;
		private long lastUpdated = 0;
		
		public FileUploadingProgressListener(String fileId) {
			totalSize = mFileSizeOffsetMap.get(fileId);
			startOffset = mUploadedSize;
		}
		
		@Override
		public void onProgressChanged(int progress) {
			long currTime = System.currentTimeMillis();
			if (currTime - lastUpdated > 100) {
				// Broadcasts at most once per 100 ms; with 500 bytes done, a 500-byte file at 40
				// percent gives 500 + 200 = 700 bytes, or 70 percent of a 1000-byte total.
				long currSize = startOffset + (progress * totalSize / 100);
				int uploadProgress = (int)((currSize * 100) / mTotalFileSize);
				broadcastProgress(uploadProgress);
				lastUpdated = currTime;
			}
		}
		
	}

}
