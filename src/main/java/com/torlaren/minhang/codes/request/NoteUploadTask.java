/*
 * Uploads a note's local files one at a time and then publishes the note, resuming from a
 * persisted count of finished files. The file list is read from stored draft-file rows or, on a
 * first run, built from the note's voice path and images and saved; per-file sizes go into
 * fileSizes and totalBytes to drive byte-based progress. After each file its server result is
 * saved on its row and the count is written through NoteDao.setNoteExt, so a later run skips it.
 * Once all files are done, the results become the note's attachments JSON and the note is
 * published. Local files are then moved into caches or deleted, and the draft rows are removed.
 */
package com.torlaren.minhang.codes.request;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.image.AudioCache;
import com.torlaren.minhang.Tool.image.ImageCache;
import com.torlaren.minhang.Tool.image.VideoCache;
import com.torlaren.minhang.Tool.util.FileUtils;
import com.torlaren.minhang.Tool.util.PicInfo;
import com.torlaren.minhang.database.dao.CommentDao;
import com.torlaren.minhang.database.dao.NoteDao;
import com.torlaren.minhang.database.dao.NoteDraftFileDao;
import com.torlaren.minhang.database.entity.Comment;
import com.torlaren.minhang.database.entity.Note;
import com.torlaren.minhang.database.entity.NoteDraftFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteUploadTask extends BaseTask {

    /**
     * Draft being uploaded; its id keys the draft-file rows and the persisted upload count.
     */
    private Note note;

    /**
     * 已上传的文件数
     */
    private int uploadedCount;

    /**
     * Resumes from upFileIndex when it is set: a value of "2" means the first two files in list
     * order are already uploaded. A null value starts at zero; a non-numeric value makes
     * Integer.parseInt throw.
     */
    public NoteUploadTask(Note noteDraft) {
        this.note = noteDraft;
        this.uploadedCount = 0;
        if (this.note.upFileIndex != null) {
            this.uploadedCount = Integer.parseInt(this.note.upFileIndex);
        }
    }

    @Override
    public void execute() throws IOException {
        publishProgress(0);
        NoteRequest request;
        try {
            // Notes of type 1 carry no files here: they are published at once, and the return
            // skips the cache and draft-row cleanup below.
            if (note.noteType == 1) {
                request = NoteRequest.createPublish(this.note);
                request.execute();
                publishProgress(100);
                return;
            }
            // Rows saved by an earlier run are reused, so file indexes stay the same across
            // resumes.
            this.noteDraftFiles = NoteDraftFileDao.listNoteDraftFiles(note.id);
            if (noteDraftFiles == null || noteDraftFiles.size() <= 0) {
                //没有已保存的文件，要把文件打包出来
                noteDraftFiles = buildFileList();
            } else {
                // Sizes are not stored with the rows, so they are re-read from disk; without this,
                // fileSizes would be empty and the size lookups below would find nothing.
                restoreFileSizes();
            }

            //之前已经上传过文件，要筛选出未上传的文件
            if (uploadedCount != 0 && uploadedCount <= noteDraftFiles.size()) {
                // Example: three files of 400, 200 and 400 bytes with uploadedCount 2 put only the
                // third in pendingFiles, add 400 + 200 = 600 to uploadedBytes, and report 600 *
                // 100 / 1000 = 60.
                this.pendingFiles = new ArrayList<>();
                for (int i = 0; i < noteDraftFiles.size(); i++) {
                    NoteDraftFile draftFile = (NoteDraftFile) noteDraftFiles.get(i);
                    if (i >= uploadedCount) {
                        pendingFiles.add(draftFile);
                    } else {
                        uploadedBytes += (Long) fileSizes.get(String.valueOf(draftFile.fileIndex));
                    }
                }
                publishProgress((int) (uploadedBytes * 100 / totalBytes));
            } else {
                // Covers a fresh start and the case where uploadedCount is above the file count;
                // either way every file is uploaded from the start.
                this.pendingFiles = noteDraftFiles;
                uploadedBytes = 0;
            }
            //上传所有未上传的文件
            int noteDraftFilesSize = pendingFiles.size();
            // Each pass uploads one pending file; i is only advanced by the loop header, so a
            // decrement inside the body repeats the same file.
            for (int i = 0; i != noteDraftFilesSize; i++) {
                NoteDraftFile draftFile = (NoteDraftFile) pendingFiles.get(i);
                // Checked before each file, so cancelling leaves the persisted count at the last
                // finished file.
                throwIfCancelled();
                // The key is the file index as a string, the same form used as the key in
                // fileSizes.
                ProgressListener listener = new NoteUploadProgressReporter(this, Integer.toString(draftFile.fileIndex));
                FileUploadTask fileUploadTask;
                // Type 97 rows, which come from the voice path, pass their length and a zero block
                // size; the others pass picture width and height with a block size.
                if (draftFile.fileType == 97) {
                    fileUploadTask = new FileUploadTask(
                            draftFile.fileType,
                            draftFile.filePath,
                            draftFile.len,
                            0,
                            listener,
                            0,
                            90001);
                } else {
                    // Block size is 5 * 1024 * 1024 = 5242880 bytes, or 500 * 1024 = 512000 bytes
                    // for type 105.
                    long block_size = 5 * 1024 * 1024;
                    if (draftFile.fileType == 105) {
                        block_size = 500 * 1024;
                    }
                    fileUploadTask = new FileUploadTask(
                            draftFile.fileType,
                            draftFile.filePath,
                            draftFile.picWidth,
                            draftFile.picHeight,
                            listener,
                            block_size,
                            90001);
                }
                try {
                    fileUploadTask.execute();
                } catch (ApiException e) {
                    // On sub code 409 the i-- undoes the coming i++, so a fresh FileUploadTask is
                    // built for the same file; any other error leaves the loop with the persisted
                    // count intact for a later resume.
                    if (e.getSubCode() == 409) {
                        //创建新的uploadFile任务重新上传
                        i--;
                        continue;
                    } else {
                        throw e;
                    }
                }
                // The result is stored on the row because saveAttachments reads upResult from
                // every file, including those uploaded by an earlier run.
                JSONObject jResult = fileUploadTask.getResult();
                if (jResult != null) {
                    draftFile.upResult = jResult.toString();
                    NoteDraftFileDao.saveNoteDraftFile(draftFile);
                }
                // The count is written only after the result row is saved, so an interruption
                // between the two re-uploads the file rather than skipping one that has no result.
                uploadedBytes = uploadedBytes + (Long) fileSizes.get(Integer.toString(draftFile.fileIndex));
                uploadedCount++;
                NoteDao.setNoteExt(this.note.id, uploadedCount);
            }
            // A last cancel check before anything is published.
            throwIfCancelled();
            // saveAttachments sets note.attachments before the note is passed to createPublish.
            saveAttachments();
            request = NoteRequest.createPublish(this.note);
            request.execute();
            publishProgress(100);
        } catch (OutOfMemoryError e) {
            throw new ApiException(70000, e, 70000);
        }

        VideoCache vCache = VideoCache.getInstance();
        AudioCache aCache = AudioCache.getInstance();
        // The published note is looked up by the id from the publish response; if none is found,
        // the voice and video draft files are deleted below.
        String noteId = request.getPublishedId();
        Note publishedNote = NoteDao.getNote(noteId);

        //清理过程可以有错，但是要保证成功前面
        try {
            //已上传，把用到的文件改名为缓存文件
            for (NoteDraftFile draftFile : (List<NoteDraftFile>) noteDraftFiles) {
                // Each draft file is moved into a cache or removed according to its type; types
                // other than 97, 118 and 105 are left as they are.
                switch (draftFile.fileType) {
                    case 97:
                        if (publishedNote != null) {
                            // The audio cache path is keyed by the published note's text, or by
                            // its first comment's text when the note text is empty; with neither,
                            // the file is deleted.
                            String text = null;
                            if (publishedNote.text.length() > 0) {
                                text = publishedNote.text;
                            } else {
                                List<Comment> comments = CommentDao.listComments(noteId);
                                if (comments.size() > 0) {
                                    Comment firstComment = comments.get(0);
                                    if (firstComment != null) {
                                        text = firstComment.text;
                                    }
                                }
                            }
                            if (text != null) {
                                String srcName = draftFile.filePath;
                                String fileName = aCache.getCacheFilePath(text);
                                File file = new File(srcName);
                                // If the rename fails, the source is deleted instead, so the draft
                                // copy does not linger.
                                if (!file.renameTo(new File(fileName))) {
                                    file.delete();
                                }
                            } else {
                                FileUtils.deleteFileQuietly(draftFile.filePath);
                            }
                        } else {
                            FileUtils.deleteFileQuietly(draftFile.filePath);
                        }
                        break;
                    case 118:
                        // The video cache path is keyed by the URL of the published note's first
                        // image entry.
                        if (publishedNote != null
                                && publishedNote.images != null
                                && publishedNote.images.size() > 0) {
                            String src = draftFile.filePath;
                            String dst = vCache.getCacheFilePath(((PicInfo) publishedNote.images.get(0)).url);
                            File file = new File(src);
                            if (draftFile.filePath != null) {
                                // String.matches tests the whole path against the pattern. A match
                                // renames the file into the cache and deletes it if that fails;
                                // any other path goes to FileUtils.copyFile with the cache path
                                // and the draft path.
                                if (draftFile.filePath.matches("/.Hzt[a-z]+/")) {
                                    if (!file.renameTo(new File(dst))) {
                                        FileUtils.deleteFileQuietly(draftFile.filePath);
                                    }
                                } else {
                                    FileUtils.copyFile(dst, draftFile.filePath);
                                }
                            }
                        } else {
                            //删除临时文件
                            FileUtils.deleteFileQuietly(draftFile.filePath);
                        }
                        break;
                    case 105:
                        // Only picture files under the image cache's temp directory are removed;
                        // other picture paths are left in place.
                        if (draftFile.filePath.contains(ImageCache.getTempDir())) {
                            FileUtils.deleteFileQuietly(draftFile.filePath);
                        }
                        break;
                }
            }
        } catch (SecurityException ignored) {
        }

        //清除草稿本地文件信息
        NoteDraftFileDao.deleteNoteDraftFiles(note.id);
        // 101 is reported only here, after cleanup, as a value past the 100 sent at publish.
        publishProgress(101);
    }

    /**
     * Sum of the sizes of all draft files, the divisor for progress percentages.
     */
    long totalBytes;
    /**
     * Bytes of files finished so far, including those from earlier runs.
     */
    long uploadedBytes;
    /**
     * Maps the file index as a decimal string to its size as a Long, for example "0" to 4096.
     */
    Map fileSizes = new HashMap();

    /**
     * Rebuilds fileSizes and totalBytes from the files on disk; java.io.File.length gives 0 for a
     * missing file, so such a file adds nothing to totalBytes.
     */
    private void restoreFileSizes() {
        if (noteDraftFiles != null && noteDraftFiles.size() > 0) {
            fileSizes.clear();
            totalBytes = 0;
            for (NoteDraftFile draftFile : (List<NoteDraftFile>) noteDraftFiles) {
                long length = new File(draftFile.filePath).length();
                fileSizes.put(String.valueOf(draftFile.fileIndex), length);
                totalBytes += length;
            }
        }
    }

    /**
     * Builds and saves one draft row per file, indexed in order: the voice file first when
     * voicePath is non-empty, then either one video entry for noteType 10 or one entry per image.
     * Example: a voice path plus three images give indexes 0 to 3 with types 97, 105, 105, 105.
     * Each row is saved as soon as it is made, so a later run finds the full list.
     */
    private List buildFileList() {
        //根据草稿笔记拆散成上传文件
        List files = new ArrayList();
        fileSizes.clear();
        totalBytes = 0;
        int idx = 0;
        if (note.voicePath != null && note.voicePath.length() > 0) {
            NoteDraftFile nf = new NoteDraftFile();
            nf.noteId = note.id;
            nf.fileType = 97;
            nf.fileIndex = idx;
            nf.filePath = note.voicePath;
            nf.len = note.len;
            NoteDraftFileDao.saveNoteDraftFile(nf);
            files.add(nf);
            idx++;
            long length = new File(note.voicePath).length();
            fileSizes.put(Integer.toString(nf.fileIndex), length);
            totalBytes += length;
        }
        // Type 10 expects at most one entry in images and throws for a null list or for more than
        // one entry.
        if (note.noteType == 10) {
            //视频只有一个文件
            if (note.images == null || note.images.size() > 1) {
                throw new ApiException(20004, "Multiple videos", -1);
            }
            NoteDraftFile nf = new NoteDraftFile();
            nf.noteId = note.id;
            nf.fileType = 118;
            nf.fileIndex = idx;
            idx++;

            nf.filePath = ((PicInfo) note.images.get(0)).url;
            nf.picWidth = ((PicInfo) note.images.get(0)).picWidth;
            nf.picHeight = ((PicInfo) note.images.get(0)).picHeight;
            NoteDraftFileDao.saveNoteDraftFile(nf);

            files.add(nf);
            long length = new File(nf.filePath).length();
            fileSizes.put(Integer.toString(nf.fileIndex), length);
            totalBytes += length;
        } else if (note.images != null) {
            //图片有多个
            if (note.images.size() > 0 && note.images.size() <= 9) {
                for (PicInfo picInfo : (List<PicInfo>) note.images) {
                    NoteDraftFile nf = new NoteDraftFile();
                    nf.noteId = note.id;
                    nf.fileType = 105;
                    nf.fileIndex = idx;
                    idx++;

                    nf.filePath = picInfo.url;
                    nf.picWidth = picInfo.picWidth;
                    nf.picHeight = picInfo.picHeight;
                    NoteDraftFileDao.saveNoteDraftFile(nf);

                    files.add(nf);
                    long length = new File(nf.filePath).length();
                    fileSizes.put(Integer.toString(nf.fileIndex), length);
                    totalBytes += length;
                }
            } else if (note.noteType == 2 && note.images.size() == 0
                    || note.images.size() > 9) {
                throw new ApiException(20004, "No image file. or More than 10 files.", 70000);
            }
        }
        return files;
    }

    /**
     * Every draft file of the note in index order; pendingFiles holds the ones still to upload in
     * this run.
     */
    private List noteDraftFiles;
    private List pendingFiles;
    /**
     * Parses each file's upResult into a JSON array in index order; a value that fails to parse as
     * JSON is printed and left out. The array text is set on note.attachments and stored through
     * NoteDao.setNoteEmotion.
     */
    private void saveAttachments() {
        //保存附件列表
        JSONArray attachments = new JSONArray();
        for (Object oFile : noteDraftFiles) {
            NoteDraftFile nf = (NoteDraftFile) oFile;
            try {
                JSONObject jAtt = new JSONObject(nf.upResult);
                attachments.put(jAtt);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String attachmentsJson = attachments.toString();
        note.attachments = attachmentsJson;
        NoteDao.setNoteEmotion(note.id, attachmentsJson);
    }
}
