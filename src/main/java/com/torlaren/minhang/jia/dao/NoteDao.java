/*
 * Reads and changes notes in the local database while keeping ObjectCache in step. Almost every
 * update method loads the note through getNoteByID, changes fields and saves with update. That
 * lookup hands back the cached instance, so the edits also reach the object held in memory. The
 * lists on a note (accepters, rejecters, others, images and survey answers) each have a JSON
 * string field, and that string is rebuilt whenever its list changes. Deletes and insert run in
 * HztApp.database transactions, and a full delete also removes the note from every StoreMgr store
 * that may list it.
 */
package com.torlaren.minhang.jia.dao;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.db.PersistenceHelper;
import com.torlaren.minhang.jia.entity.Note;
import com.torlaren.minhang.jia.entity.User;
import com.torlaren.minhang.jia.entity.cache.ObjectCache;
import com.torlaren.minhang.jia.util.ImageUtil;
import com.torlaren.minhang.jia.util.MiscUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoteDao extends AbstractDao {

    /**
     * The cache is checked first, then the id column. If both miss, the id matches the draft-id
     * pattern and the account is not the demo account, a second lookup runs. It uses the creation
     * time taken from that id as user_time and the current user as sender_id. The result is cached
     * under its own id, which may differ from the draft id requested. Repeated draft-id lookups
     * therefore miss the cache and query again.
     */
    public static Note getNoteByID(String id) {
        ObjectCache cache = ObjectCache.getInstance();
        Note n = (Note) cache.get(Note.class, id);
        if (n == null) {
            n = getObject(Note.class, "id=?", new String[]{id});
            if (n == null && MiscUtils.matchDraftIdPattern(id) && !MiscUtils.isDemoAccount()) {
                long userTime = MiscUtils.createAtFromDraftId(id);
                n = getObject(Note.class, "user_time=? and sender_id=?", new String[]{String.valueOf(userTime), AccountDao.getCurrentUserId()});
            }
            if (n != null) {
                cache.set(Note.class, n.id, n);
            }
        }
        return n;
    }

    /**
     * The cache entry is removed too. Without that, getNoteByID would keep returning the deleted
     * note from memory.
     */
    public static void deleteNoteById(String id) {
        HztApp.database.execSQL("delete from " + PersistenceHelper.getTableName(Note.class) + " where id=?", new String[]{String.valueOf(id)});
        ObjectCache cache = ObjectCache.getInstance();
        cache.remove(Note.class, id);
    }

    public static void deleteNoteInStoreById(String id) {
        // The note is loaded before deleting because combinId is built from its createAt
        // milliseconds and its id. Unknown ids do nothing.
        Note note = getNoteByID(id);
        if (note != null) {
            String combinId = MiscUtils.getCombinId(note.createAt.getTimeInMillis(),
                    note.id);

            // The row delete and the store removals run between beginTransaction and
            // setTransactionSuccessful. If a step throws, endTransaction in finally ends without
            // success, and the database work is rolled back.
            try {
                HztApp.database.beginTransaction();
                deleteNoteById(note.id);
                StoreMgr.openHomeStore().removeByCombinId(combinId);
                StoreMgr.openDailySchoolNotesStore().removeByCombinId(combinId);
                StoreMgr.openClassNotesStore().removeByCombinId(combinId);
                StoreMgr.openNurseNotesStore().removeByCombinId(combinId);
                StoreMgr.openParentNotesStore().removeByCombinId(combinId);
                StoreMgr.openMyNotesStore().removeByCombinId(combinId);
                // These two checks are exclusive, so exactly one runs. Secret notes leave the
                // private store, and other notes leave the current user's notes store.
                if (note.isSecret)
                    StoreMgr.openPrivateNotesStore().removeByCombinId(combinId);
                if (!note.isSecret)
                    StoreMgr.openUserNotesStore(AccountDao.getCurrentUserId()).removeByCombinId(
                            combinId);

                HztApp.database.setTransactionSuccessful();
            } finally {
                HztApp.database.endTransaction();
            }
        }
    }

    public static boolean exists(String id) {
        return getNoteByID(id) != null;
    }

    public static List<Note> getDrafts() {
        // Returns the current account's rows with item_type 1, in no requested order.
        List<Note> drafts = getAll(Note.class, false, "item_type=? AND account_id=?", new String[]{
                        String.valueOf(1), AccountDao.getCurrentUserId()}, null,
                null, null, null);
        return drafts;

    }

    public static boolean draftExists() {
        // Uses the same filter as getDrafts, but only needs one row to exist.
        Note draft = getObject(Note.class, "item_type=? AND account_id=?", new String[]{
                String.valueOf(1), AccountDao.getCurrentUserId()});
        return draft != null;
    }

    public static Note getNoteByIdentity(long identity) {
        return (Note) getObject(Note.class, identity);
    }

    /**
     * A null id or an unknown note is ignored. Otherwise updateTime is set to now and the note is
     * saved.
     */
    public static void touchNote(String id) {
        if (id != null) {
            Note note = getNoteByID(id);
            if (note != null) {
                note.updateTime = Calendar.getInstance();
                update(note);
            }
        }
    }

    public static void updateUpFileIndex(String id, int fileIndex) {
        Note note = getNoteByID(id);
        // Only drafts are changed, and the index is kept as text in ext, e.g. 3 is stored as "3".
        if (note != null && note.isDraft()) {
            note.ext = String.valueOf(fileIndex);
            update(note);
        }
    }

    public static void updateAttachments(String id, String attachments) {
        Note note = getNoteByID(id);
        // Only drafts are changed, and the attachment string goes into emotionString as given.
        if (note != null && note.isDraft()) {
            note.emotionString = attachments;
            update(note);
        }
    }

    /**
     * Adds userId to the accepters and removes it from the rejecters and others, rewriting each
     * changed list's JSON string so list and string agree. Example: with accepters [a] and
     * rejecters [b], userId b gives accepters [a, b] and rejecters []. Null arguments or an
     * unknown note do nothing. Otherwise the note is saved even when no list changed.
     */
    public static void updateAccepters(String id, String userId) {
        if (id == null || userId == null) {
            return;
        }
        Note note = getNoteByID(id);
        if (note != null) {
            boolean bFind = false;
            List<String> newAccepters = new ArrayList<String>();
            // Starting from a copy, or from an empty list when the note has none, lets a note
            // without accepters still take the new entry.
            if (note.eventAccepters != null && note.eventAccepters.size() > 0) {
                newAccepters.addAll(note.eventAccepters);
            }
            for (String s : newAccepters) {
                if (userId.equals(s)) {
                    bFind = true;
                    break;
                }
            }
            // A user already present is left alone, so accepting twice adds no duplicate.
            if (!bFind) {
                newAccepters.add(userId);

                // 存入数据库
                JSONArray jsonArray = new JSONArray(newAccepters);

                note.eventAccepters = newAccepters;
                note.eventAccepter = jsonArray.toString();
            }


            // 从拒绝名单里删除
            if (note.eventRejecters != null && note.eventRejecters.size() > 0) {
                bFind = false;
                // The loop walks the original list while removing from the copy, which avoids a
                // ConcurrentModificationException. Only the first matching entry is removed, and
                // the JSON is rebuilt only when one was found.
                List<String> newRejecters = new ArrayList<String>(note.eventRejecters);
                for (String s : note.eventRejecters) {
                    if (s.equals(userId)) {
                        newRejecters.remove(s);
                        bFind = true;
                        break;
                    }
                }
                if (bFind) {
                    JSONArray jsonArray = new JSONArray(newRejecters);
                    note.eventRejecters = newRejecters;
                    note.eventRejecter = jsonArray.toString();
                }
            }

            // The others list is handled exactly like the rejecters above.
            if (note.eventOthers != null && note.eventOthers.size() > 0) {
                bFind = false;
                List<String> newOthers = new ArrayList<String>(note.eventOthers);
                for (String s : note.eventOthers) {
                    if (s.equals(userId)) {
                        newOthers.remove(s);
                        bFind = true;
                        break;
                    }
                }
                if (bFind) {
                    JSONArray jsonArray = new JSONArray(newOthers);
                    note.eventOthers = newOthers;
                    note.eventOther = jsonArray.toString();
                }
            }
            update(note);
        }
    }

    /**
     * Mirrors updateAccepters. It removes userId from the accepters and others, adds it once to
     * the rejecters, and keeps each JSON string in step with its list.
     */
    public static void updateRejecters(String id, String userId) {
        if (id == null || userId == null) {
            return;
        }
        Note note = getNoteByID(id);
        if (note != null) {
            // 先从接受名单里删除
            boolean bFind;
            if (note.eventAccepters != null && note.eventAccepters.size() > 0) {
                bFind = false;

                List<String> newAccepters = new ArrayList<String>(note.eventAccepters);
                for (String s : note.eventAccepters) {
                    if (s.equals(userId)) {
                        newAccepters.remove(s);
                        bFind = true;
                        break;
                    }
                }
                if (bFind) {
                    JSONArray jsonArray = new JSONArray(newAccepters);
                    note.eventAccepters = newAccepters;
                    note.eventAccepter = jsonArray.toString();
                }
            }

            // The rejecters are rebuilt from a copy, or from an empty list, so a note with none
            // yet still works. A user already listed is not added twice.
            bFind = false;
            List<String> newRejecters = new ArrayList<String>();
            if (note.eventRejecters != null && note.eventRejecters.size() > 0) {
                newRejecters.addAll(note.eventRejecters);
            }
            for (String s : newRejecters) {
                if (userId.equals(s)) {
                    bFind = true;
                    break;
                }
            }
            if (!bFind) {
                newRejecters.add(userId);

                JSONArray jsonArray = new JSONArray(newRejecters);

                note.eventRejecters = newRejecters;
                note.eventRejecter = jsonArray.toString();
            }

            if (note.eventOthers != null && note.eventOthers.size() > 0) {
                bFind = false;
                List<String> newOthers = new ArrayList<String>(note.eventOthers);
                for (String s : note.eventOthers) {
                    if (s.equals(userId)) {
                        newOthers.remove(s);
                        bFind = true;
                        break;
                    }
                }
                if (bFind) {
                    JSONArray jsonArray = new JSONArray(newOthers);
                    note.eventOthers = newOthers;
                    note.eventOther = jsonArray.toString();
                }
            }
            update(note);
        }
    }

    /**
     * Handles the class whose classId equals the current account user's clsUserId. It sets this
     * user's answer, replacing an earlier one or appending a new entry, and drops the user from
     * that class's noAnswers. Every class group, changed or not, is then serialized, and the
     * resulting array replaces answerString. The string is thus rebuilt from the whole answerList.
     */
    public static void updateAnswers(String id, String userId, int answerIndex) {
        if (id == null || userId == null) {
            return;
        }
        Note note = getNoteByID(id);
        if (note != null) {
            JSONArray jsonAllAnswers = new JSONArray();
            String accountUserId = AccountDao.getCurrentUserId();
            User accountUser = UserDao.getUserByID(accountUserId);

            Iterator<Note.SurveyClassAnswers> iterator = note.answerList.iterator();
            while (iterator.hasNext()) {
                Note.SurveyClassAnswers classAnswers = iterator.next();
                if (classAnswers.classId.equals(accountUser.clsUserId)) {
                    boolean bFind = false;

                    if (classAnswers.answers == null) {  //没有答案,之前从未设置过,添加就可以了
                        classAnswers.answers = new ArrayList<Note.SurveyAnswer>();
                    } else { //之前选择过答案
                        Iterator<Note.SurveyAnswer> iterator2 = classAnswers.answers.iterator();
                        while (iterator2.hasNext()) {
                            Note.SurveyAnswer surveyAnswer = iterator2.next();
                            if (surveyAnswer.sender.equals(userId)) {
                                surveyAnswer.answer = answerIndex;
                                bFind = true;
                                break;
                            }
                        }
                    }
                    if (!bFind) {  //不存在,创建一个对象
                        Note.SurveyAnswer newAnswer = new Note.SurveyAnswer();
                        newAnswer.sender = userId;
                        newAnswer.answer = answerIndex;
                        classAnswers.answers.add(newAnswer);
                    }
                    //处理未答列表,如果在未答列表中,删除
                    if (classAnswers.noAnswers != null) {
                        if (classAnswers.noAnswers.contains(userId)) {
                            classAnswers.noAnswers.remove(userId);
                        }
                    }
                }

                // Example: a class holding u1's answer 2 and noAnswers [u3] is written as answers
                // [{answer:2, userId:u1}], its classId and noAnswers [u3]. Null lists are written
                // as empty arrays.
                try {
                    JSONObject jsonClassAnswers = new JSONObject();

                    //答案
                    JSONArray jsonAnswers = new JSONArray();
                    Iterator<Note.SurveyAnswer> iterator2 = (classAnswers.answers != null ? classAnswers.answers : new ArrayList<Note.SurveyAnswer>()).iterator();
                    while (iterator2.hasNext()) {
                        Note.SurveyAnswer answer = iterator2.next();
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("answer", answer.answer);
                        jsonObject.put("userId", answer.sender);
                        jsonAnswers.put(jsonObject);
                    }
                    jsonClassAnswers.put("answers", jsonAnswers);
                    //班级
                    jsonClassAnswers.put("classId", classAnswers.classId);

                    //未答列表
                    JSONArray jsonNoAnswers = new JSONArray();
                    Iterator<String> iterator3 = (classAnswers.noAnswers != null ? classAnswers.noAnswers : new ArrayList<String>()).iterator();

                    while (iterator3.hasNext()) {
                        String noAnswer = iterator3.next();
                        jsonNoAnswers.put(noAnswer);

                    }
                    jsonClassAnswers.put("noAnswers", jsonNoAnswers);


                    jsonAllAnswers.put(jsonClassAnswers);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            note.answerString = jsonAllAnswers.toString();


            update(note);
        }
    }

    /**
     * Removes the first image whose url equals localImageUrl, then rebuilds imageString from the
     * images left. The break right after the removal stops iterating before the changed list is
     * touched again. The note is saved even when no image matched.
     */
    public static void updateImages(String id, String localImageUrl) {
        Note note = getNoteByID(id);
        if (note != null) {

            Iterator<ImageUtil.Image> iterator = note.images.iterator();
            while (iterator.hasNext()) {
                ImageUtil.Image image = iterator.next();
                if (image.url.equals(localImageUrl)) {
                    note.images.remove(image);
                    break;
                }
            }
            // 序列化
            JSONArray array = new JSONArray();
            iterator = note.images.iterator();
            while (iterator.hasNext()) {
                ImageUtil.Image image = iterator.next();
                array.put(image.toJSONObject());
            }
            note.imageString = array.toString();

            update(note);
        }
    }

    /**
     * Inserts a note or merges it with one that has the same id, inside one transaction. When a
     * match exists, the incoming note takes the stored identity, and it overwrites the row only if
     * its version is higher. Example: stored version 3 with incoming version 2 means no update,
     * but the existing identity is still copied and returned. The existence check goes through
     * getNoteByID, so it can be answered from the cache.
     */
    public static long insert(Note note) {
        HztApp.database.beginTransaction();
        try {
            long id;
            Note n = getNoteByID(note.id);
            if (n == null) {
                id = AbstractDao.insert(note);
            } else {
                id = n.identity;
                note.identity = id;
                if (note.version > n.version) {
                    NoteDao.update(note);
                }
            }
            HztApp.database.setTransactionSuccessful();
            return id;
        } finally {
            HztApp.database.endTransaction();
        }
    }
}
