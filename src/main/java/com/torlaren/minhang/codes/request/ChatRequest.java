/*
 * Builds and runs one chat API call chosen by an integer kind. Each static factory picks a private
 * constructor that sets kind, the HTTP method and the needed fields, and getUrl, fillBodyParams
 * and parseResponse all switch on that kind. Responses are written to the local chat, entry and
 * extra tables, and the user ids they mention are fetched in a batch through UserRequest. Sending
 * an entry with a file first uploads it in execute and sends the upload result as the attachment,
 * then deletes the local file if it is temporary.
 */
package com.torlaren.minhang.codes.request;

import com.torlaren.minhang.Tool.image.ImageCache;
import com.torlaren.minhang.Tool.image.VideoCache;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.api.ApiEndpoints;
import com.torlaren.minhang.database.dao.ChatDao;
import com.torlaren.minhang.database.dao.ChatEntryDao;
import com.torlaren.minhang.database.dao.ChatExtraDao;
import com.torlaren.minhang.database.entity.Chat;
import com.torlaren.minhang.database.entity.ChatEntry;
import com.torlaren.minhang.database.entity.ChatExtra;
import com.torlaren.minhang.cache.NotificationHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatRequest extends BaseRequest {
    /**
     * Filled by execute from the upload task's result. It is sent only for entry types 2, 3 and 4.
     */
    private String attachment;
    private String chatId;
    private int count;
    private int fileSize;
    private List items;
    /**
     * Set only by the constructors. Values in use are 1 to 13, 16 and 17, each paired with one
     * factory and one ApiEndpoints template in getUrl.
     */
    private int kind;
    private Calendar since;
    private List ids;
    private Calendar until;
    /**
     * When true, syncEntries deletes every stored entry of chatId before saving the fetched ones.
     */
    private boolean clearBeforeSync;
    /**
     * Entry type for kinds 11 and 12. Types 2, 3 and 4 are the ones execute uploads a file for and
     * fillBodyParams attaches.
     */
    private int type;
    private String filePath;
    private String content;
    private String location;
    /**
     * A value of 1 makes the entry kind 11, addressed by chatId in the URL. Any other value gives
     * kind 12, addressed by targetId, and chatId is sent in the body only when scope is 0.
     */
    private int scope;
    private String targetId;
    private String alias;
    private String remark;
    private String name;
    /**
     * Only kind 16 reads this, sending it as flag=1 or flag=0.
     */
    private boolean flag;
    private Calendar historyDate;

    /**
     * Constructor for a new entry. Scope alone decides between kinds 11 and 12, and every entry is
     * a POST.
     */
    private ChatRequest(int scope, int type, String chatId, String content,
                        String photoPath, String location, int size, String targetId) {
        flag = false;
        if (scope == 1) {
            kind = 11;
        } else {
            kind = 12;
        }
        this.scope = scope;
        this.type = type;
        this.chatId = chatId;
        filePath = photoPath;
        this.content = content;
        this.location = location;
        fileSize = size;
        this.targetId = targetId;
        method = HttpMethod.POST;
    }

    /**
     * Single-id constructor for kinds 3, 4, 5 and 8. Kind 4 stores the id as targetId; the others
     * store it as chatId.
     */
    private ChatRequest(int kind, String param) {
        flag = false;
        this.kind = kind;
        if (kind == 3) {
            method = HttpMethod.GET;
            chatId = param;
        } else if (kind == 4) {
            method = HttpMethod.GET;
            targetId = param;
        } else if (kind == 5) {
            method = HttpMethod.DELETE;
            chatId = param;
        } else if (kind == 8) {
            method = HttpMethod.GET;
            chatId = param;
        }
    }

    /**
     * Kinds 7 and 13 put the second argument into the URL template, while kind 9 sends it as the
     * body's name.
     */
    private ChatRequest(int kind, String chatId, String param) {
        flag = false;
        this.kind = kind;
        if (kind == 7) {
            method = HttpMethod.DELETE;
            this.chatId = chatId;
            alias = param;
        } else if (kind == 13) {
            method = HttpMethod.DELETE;
            this.chatId = chatId;
            remark = param;
        } else if (kind == 9) {
            method = HttpMethod.POST;
            this.chatId = chatId;
            name = param;
        }
    }

    private ChatRequest(int kind, String chatId, Calendar historyDate) {
        flag = false;
        this.kind = kind;
        method = HttpMethod.GET;
        this.chatId = chatId;
        this.historyDate = historyDate;
    }

    /**
     * Used by kind 6, whose user id list is sent in the body as userId.
     */
    private ChatRequest(int kind, String chatId, List param) {
        flag = false;
        this.kind = kind;
        items = param;
        method = HttpMethod.POST;
        this.chatId = chatId;
    }

    /**
     * Used by kind 2, whose id list is sent in the body as id.
     */
    private ChatRequest(int kind, List param) {
        flag = false;
        this.kind = kind;
        items = param;
        method = HttpMethod.POST;
    }

    /**
     * Public constructor that ofFlag uses with kind 16. The second flag assignment replaces the
     * default false with the argument.
     */
    public ChatRequest(int kind, boolean flag, String param) {
        this.flag = false;
        this.kind = kind;
        this.flag = flag;
        chatId = param;
        method = HttpMethod.GET;
    }

    /**
     * Constructor for kind 10. A count of 0 and null bounds are left out of the query in getUrl.
     */
    private ChatRequest(String chatId, int count, Calendar since, Calendar until, boolean clear_before_sync) {
        flag = false;
        this.chatId = chatId;
        this.count = count;
        this.since = since;
        this.until = until;
        clearBeforeSync = clear_before_sync;
        method = HttpMethod.GET;
        kind = 10;
    }

    /**
     * Kind 1 chat list request. Null or empty ids means a full list sync, which also prunes stale
     * type-2 extras in syncChatList.
     */
    private ChatRequest(List ids) {
        flag = false;
        kind = 1;
        method = HttpMethod.GET;
        this.ids = ids;
    }

    public static ChatRequest ofCollection(Collection ids) {
        // Copies the collection into a new ArrayList, so later changes to the caller's collection
        // do not alter the query. Null stays null.
        return new ChatRequest(ids == null ? null : new ArrayList(ids));
    }

    public static ChatRequest ofList(List ids) {
        return new ChatRequest(2, ids);
    }

    public static ChatRequest ofChatId(String chatId) {
        return new ChatRequest(3, chatId);
    }

    public static ChatRequest ofTargetId(String targetId) {
        return new ChatRequest(4, targetId);
    }

    public static ChatRequest ofUserIds(String chatId, List userIds) {
        return new ChatRequest(6, chatId, userIds);
    }

    public static ChatRequest ofAlias(String chatId, String alias) {
        return new ChatRequest(7, chatId, alias);
    }

    public static ChatRequest ofMembers(String chatId) {
        return new ChatRequest(8, chatId);
    }

    public static ChatRequest ofName(String chatId, String name) {
        return new ChatRequest(9, chatId, name);
    }

    public static ChatRequest ofChatDelete(String chatId) {
        return new ChatRequest(5, chatId);
    }

    public static ChatRequest ofRange(String chatId, int count, Calendar since, Calendar until, boolean clear_before_sync) {
        return new ChatRequest(chatId, count, since, until, clear_before_sync);
    }

    public static ChatRequest ofCreate(int scope, int type, String chatId, String content, String photoPath, String location, int size, String targetId) {
        return new ChatRequest(scope, type, chatId, content, photoPath, location, size, targetId);
    }

    public static ChatRequest ofRemark(String chatId, String remark) {
        return new ChatRequest(13, chatId, remark);
    }

    public static ChatRequest ofFlag(boolean flag, String chatId) {
        return new ChatRequest(16, flag, chatId);
    }

    public static ChatRequest ofHistory(String chatId, Calendar historyDate) {
        return new ChatRequest(17, chatId, historyDate);
    }

    @Override
    protected void parseResponse(JSONObject json) throws JSONException {
        // Runs for every parsed response before the dispatch. Kinds 5, 11, 13, 16 and 17 get no
        // further handling here.
        NotificationHelper.cancelChatNotification(10);
        if (kind == 1) {
            syncChatList(json);
        } else if (kind == 10) {
            syncEntries(json);
        } else if (kind == 2) {
            syncChatFromArray(json);
        } else if (kind == 6 || kind == 9 || kind == 7) {
            syncChatDetail(json);
        } else if (kind == 3 || kind == 4) {
            syncChatInfo(json);
        } else if (kind == 8) {
            syncMembers(json);
        } else if (kind == 12) {
            syncChatWithExtra(json);
        }
    }

    @Override
    protected String getUrl() {
        String url = null;
        switch (kind) {
            case 1:
                url = ApiEndpoints.homeChat;
                // Only a non-empty id list narrows the request. Otherwise the whole list is
                // fetched.
                if (ids != null && ids.size() > 0) {
                    url += buildQuery("id", ids);
                }
                break;

            case 2:
                url = ApiEndpoints.chat;
                break;

            case 3:
                url = String.format(ApiEndpoints.chatById, chatId);
                break;

            case 4:
                url = String.format(ApiEndpoints.userChat, targetId);
                break;

            case 5:
                url = String.format(ApiEndpoints.chatItem, chatId);
                break;

            case 6:
                url = String.format(ApiEndpoints.chatUsers, chatId);
                break;

            case 7:
                url = String.format(ApiEndpoints.chatUser, chatId, alias);
                break;

            case 8:
                url = String.format(ApiEndpoints.chatMembers, chatId);
                break;

            case 9:
                url = String.format(ApiEndpoints.chatName, chatId);
                break;

            case 10:
                StringBuffer sb = new StringBuffer();
                // The query string is built only when at least one bound or a count is present.
                // With none of them, the bare entry URL is used.
                if (since != null || until != null || count != 0) {
                    sb.append("?");
                    if (since != null) {
                        sb.append("since=").append(String.valueOf(since.getTimeInMillis())).append("&");
                    }
                    if (until != null) {
                        sb.append("until=").append(String.valueOf(until.getTimeInMillis())).append("&");
                    }
                    if (count != 0) {
                        sb.append("count=").append(String.valueOf(count)).append("&");
                    }
                    // Drops the trailing '&' left by the last pair. For example, since=1000, until
                    // null and count=20 give "?since=1000&count=20".
                    sb.deleteCharAt(-1 + sb.length());
                }
                url = String.format(ApiEndpoints.chatEntry, chatId) + sb.toString();
                break;

            case 11:
                url = String.format(ApiEndpoints.chatEntries, chatId);
                break;

            case 12:
                url = String.format(ApiEndpoints.userEntry, targetId);
                break;

            case 13:
                url = String.format(ApiEndpoints.chatEntryItem, chatId, remark);
                break;

            case 16:
                StringBuffer sb1 = new StringBuffer();
                sb1.append("?flag=");
                if (flag) {
                    sb1.append(1);
                } else {
                    sb1.append(0);
                }
                // The boolean is sent as flag=1 or flag=0 after the filled-in template.
                url = String.format(ApiEndpoints.chatShowNameConfig, chatId) + sb1.toString();
                break;
            case 17:
                StringBuffer sbHistory= new StringBuffer();

                // Without a date the template is used with no query string.
                if (historyDate != null) {
                    sbHistory.append("?historyDate=").append( String.valueOf(historyDate.getTimeInMillis()) );
                }

                url = String.format(ApiEndpoints.chatRemoveHistory, chatId) + sbHistory.toString();
        }
        return url;
    }

    @Override
    public void execute() {
        // The upload runs before super.execute, so attachment is set before the base request runs.
        if (filePath != null && filePath.length() > 0) {
            int taskType = -1;
            int wholeSize = -1;
            // Type 2 passes its known fileSize as the whole size; types 3 and 4 pass -1. Any other
            // type skips the upload.
            if (type == 2) {
                taskType = 97;
                wholeSize = fileSize;
            } else if (type == 3) {
                taskType = 105;
                wholeSize = -1;
            } else if (type == 4) {
                taskType = 118;
                wholeSize = -1;
            }
            if (taskType != -1) {
                // Task type 118 (entry type 4) gets a limit of 0x500000 (5242880); types 97 and
                // 105 get 0x7d000 (512000).
                long size_limit = taskType != 118 ? 0x7d000L : 0x500000L;
                FileUploadTask task = new FileUploadTask(taskType, filePath, wholeSize, -1, null, size_limit, 90001);
                task.execute();
                attachment = task.getResult().toString();
            }
        }
        super.execute();
        if (filePath != null) {
            try {
                // The method returns and the file is kept unless it is a type 2 file, a path
                // inside the image cache's temp dir, or a type 4 file the video cache reports as
                // temporary. A SecurityException on delete also leaves the file in place.
                if ((type != 4 || !VideoCache.getInstance().isTempFile(filePath)) && type != 2
                        && !filePath.contains(ImageCache.getTempDir())) {
                    return;
                }
                File file = new File(filePath);
                file.delete();
            } catch (SecurityException securityexception) {
            }
        }
    }

    @Override
    protected void fillBodyParams(Map params) {
        // Only kinds 2, 6, 9, 11 and 12 add body parameters.
        if (kind == 2) {
            params.put("id", items);
        } else if (kind == 11 || kind == 12) {
            params.put("type", type);
            if (content != null) {
                params.put("content", content);
            }
            // chatId goes in the body only for scope 0 entries (kind 12), whose URL is built from
            // targetId instead.
            if (scope == 0 && chatId != null && chatId.length() > 0) {
                params.put("chatId", chatId);
            }
            // attachment is non-null only after execute has run an upload.
            if ((type == 4 || type == 3 || type == 2) && attachment != null) {
                params.put("attachment", attachment);
            }
            if (location != null) {
                params.put("loc", location);
            }
        } else if (kind == 9) {
            params.put("name", name);
        } else if (kind == 6) {
            params.put("userId", items);
        }
    }

    /**
     * Saves every chat in data inside one transaction and gathers user ids to fetch. It keeps the
     * type-2 ChatExtra rows matching the set of chats the list returns.
     */
    private void syncChatList(JSONObject jsonObject) {
        if (jsonObject != null) {
            JSONArray chats = jsonObject.optJSONArray("data");
            Set userIds = new HashSet();
            try {
                HztApp.database.beginTransaction();
                if (chats != null) {
                    List toDeleteChatIds = new ArrayList();
                    // Only a full sync (no ids) prunes. Every existing type-2 extra starts as a
                    // deletion candidate until its chat appears in the response.
                    if (ids == null || ids.size() == 0) {
                        List allChatExtras = ChatExtraDao.listChatExtrasByType(2);
                        if (allChatExtras != null && allChatExtras.size() > 0) {
                            for (ChatExtra ce : (List<ChatExtra>) allChatExtras) {
                                toDeleteChatIds.add(ce.chatId);
                            }
                        }
                    }
                    for (int i = 0; i < chats.length(); i++) {
                        JSONObject val = chats.optJSONObject(i);
                        JSONArray membersArray = val.optJSONArray("members");
                        if (membersArray != null) {
                            List members = parseStrings(membersArray);
                            if (members != null && members.size() > 0) {
                                // Only the first four members of each chat are fetched, plus the
                                // owner, schoolUserId and clsUserId, and the last entry's user and
                                // extUser ids.
                                for (int j = 0; j < 4 && j < members.size(); j++) {
                                    userIds.add(members.get(j));
                                }
                            }
                        }
                        String chatOwner = val.optString("owner");
                        if (chatOwner != null) {
                            userIds.add(chatOwner);
                        }
                        String chatSchoolUserId = val.optString("schoolUserId");
                        if (chatSchoolUserId != null) {
                            userIds.add(chatSchoolUserId);
                        }
                        String chatClsUserId = val.optString("clsUserId");
                        if (chatClsUserId != null) {
                            userIds.add(chatClsUserId);
                        }
                        Chat chat = parseChat(val);
                        ChatDao.saveChat(chat);
                        if (toDeleteChatIds.contains(chat.id)) {
                            toDeleteChatIds.remove(chat.id);
                        }
                        if (chat != null) {
                            JSONObject ce = val.optJSONObject("last_ce");
                            if (ce != null) {
                                String entryUserId = ce.optString("user");
                                if (entryUserId != null) {
                                    userIds.add(entryUserId);
                                }
                                JSONArray entryExtUsersArray = ce.optJSONArray("extUser");
                                if (entryExtUsersArray != null) {
                                    List entryExtUsers = parseStrings(entryExtUsersArray);
                                    if (entryExtUsers != null && entryExtUsers.size() > 0) {
                                        userIds.addAll(entryExtUsers);
                                    }
                                }
                                ChatEntry entry = parseChatEntry(ce, chat.id);
                                ChatEntryDao.saveChatEntry(entry);
                            }
                            // The new type-2 row copies unread from the chat's type-1 extra, or -1
                            // when there is none. For example, a type-1 row with unread 3 yields a
                            // type-2 row with unread 3 and the chat's version.
                            int tmpUnread = -1;
                            ChatExtra oldChatExtra = ChatExtraDao.getChatExtra(chat.id, 1);
                            if (oldChatExtra != null) {
                                tmpUnread = oldChatExtra.unread;
                            }
                            ChatExtra chatExtra = new ChatExtra();
                            chatExtra.chatId = chat.id;
                            chatExtra.type = 2;
                            chatExtra.unread = tmpUnread;
                            chatExtra.version = chat.version;
                            ChatExtraDao.saveChatExtra(chatExtra);
                        }
                    }
                    if (userIds.size() > 0) {
                        // One batched fetch covers the ids gathered across all chats, and it runs
                        // before the transaction ends.
                        UserRequest.fetchUsers(new HashSet(userIds), false);
                    }

                    // Candidates still in the list were absent from the full response, so their
                    // type-2 extras are removed.
                    for (String tmpChatId : (List<String>) toDeleteChatIds) {
                        ChatExtraDao.deleteChatExtra(tmpChatId, 2);
                    }
                } else if (ids == null || ids.size() == 0) {
                    ChatExtraDao.deleteChatExtrasByType(2);
                }
                // Marking success here lets endTransaction commit the writes. An exception before
                // this line leaves the transaction unmarked when the finally block ends it.
                HztApp.database.setTransactionSuccessful();
            } finally {
                HztApp.database.endTransaction();
            }
        }
    }

    private void syncEntries(JSONObject jsonObject)
            throws JSONException {
        if (jsonObject != null) {
            // getJSONArray throws JSONException when data is absent, and parseResponse passes that
            // on to its caller.
            JSONArray ceArray = jsonObject.getJSONArray("data");
            try {
                HztApp.database.beginTransaction();
                if (clearBeforeSync) {
                    ChatEntryDao.deleteChatEntries(chatId);
                }
                // With a since bound, older local entries are removed after saving unless the
                // response holds an entry created exactly at since. For example, since 5000 with
                // entries at 6000 and 7000 deletes everything before 5000, while an entry at 5000
                // keeps them.
                boolean clearAfterSync = since != null;
                Set userIds = new HashSet();
                if (ceArray != null && ceArray.length() > 0) {
                    for (int i = 0; i < ceArray.length(); i++) {
                        JSONObject val = ceArray.optJSONObject(i);
                        String userId = val.optString("user");
                        if (userId != null) {
                            userIds.add(userId);
                        }
                        JSONArray extUsersArray = val.optJSONArray("extUser");
                        if (extUsersArray != null) {
                            List extUsers = parseStrings(extUsersArray);
                            if (extUsers != null && extUsers.size() > 0) {
                                userIds.addAll(extUsers);
                            }
                        }
                        ChatEntry entry = parseChatEntry(val, chatId);
                        ChatEntryDao.saveChatEntry(entry);
                        if (since != null && since.getTimeInMillis() == entry.createAt.getTimeInMillis()) {
                            clearAfterSync = false;
                        }
                    }
                }
                if (clearAfterSync) {
                    ChatEntryDao.deleteChatEntriesBefore(chatId, since.getTimeInMillis());
                }
                if (userIds.size() > 0) {
                    UserRequest.fetchUsers(userIds, false);
                }
                HztApp.database.setTransactionSuccessful();
            } finally {
                HztApp.database.endTransaction();
            }
        }
    }

    private void syncChatFromArray(JSONObject jsonObject) {
        if (jsonObject != null) {
            JSONArray dataArray = jsonObject.optJSONArray("data");
            if (dataArray != null && dataArray.length() != 0) {
                // Only the first chat of the array is saved, and its id replaces chatId for
                // getChatId.
                JSONObject chatJson = dataArray.optJSONObject(0);
                if (chatJson != null && chatJson.length() > 0) {
                    Chat chat = parseChat(chatJson);
                    if (chat != null) {
                        chatId = chat.id;
                        ChatDao.saveChat(chat);
                    }
                }
            }
        }
    }

    private void syncChatDetail(JSONObject jsonObject) {
        if (jsonObject != null) {
            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null && data.length() > 0) {
                Chat chat = parseChat(data);
                if (chat != null) {
                    chatId = chat.id;
                    ChatDao.saveChat(chat);
                }
            }
        }
    }

    private void syncChatInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null && data.length() > 0) {
                Set userIds = new HashSet();
                JSONArray membersArray = data.optJSONArray("members");
                if (membersArray != null) {
                    List members = parseStrings(membersArray);
                    if (members != null && members.size() > 0) {
                        // Member users are fetched before the chat row is saved.
                        userIds.addAll(members);
                    }
                }
                if (userIds.size() > 0) {
                    UserRequest.fetchUsers(userIds, false);
                }
                Chat chat = parseChat(data);
                if (chat != null) {
                    chatId = chat.id;
                    ChatDao.saveChat(chat);
                }
            }
        }
    }

    private void syncMembers(JSONObject jsonObject) {
        if (jsonObject != null) {
            JSONArray membersArray = jsonObject.optJSONArray("data");
            if (membersArray != null && membersArray.length() != 0) {
                // The set drops duplicate ids, so the stored member order is the set's iteration
                // order, not the response's.
                Set usersId = new HashSet();
                List members = parseStrings(membersArray);
                if (members != null && members.size() > 0) {
                    usersId.addAll(members);
                }
                if (usersId.size() > 0) {
                    UserRequest.fetchUsers(usersId, false);
                    ArrayList newMembers = new ArrayList(usersId);
                    // Uses the chatId given to ofMembers. An empty or missing array leaves the
                    // stored members unchanged.
                    ChatDao.setChatMembers(chatId, newMembers);
                }
            }
        }
    }

    private void syncChatWithExtra(JSONObject jsonObject) {
        if (jsonObject != null) {
            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null && data.length() > 0) {
                // The chat is read from data.chat, while the new entry is parsed from data itself.
                // The chat then gets a type-2 extra with unread 0 and the chat's version.
                JSONObject chatObj = data.optJSONObject("chat");
                if (chatObj != null) {
                    Chat chat = parseChat(chatObj);

                    if (chat != null) {
                        chatId = chat.id;
                        ChatDao.saveChat(chat);
                        ChatEntry entry = parseChatEntry(data, chatId);
                        ChatEntryDao.saveChatEntry(entry);
                        ChatExtra chatExtra = new ChatExtra();
                        chatExtra.chatId = chatId;
                        chatExtra.unread = 0;
                        chatExtra.version = chat.version;
                        chatExtra.type = 2;
                        ChatExtraDao.saveChatExtra(chatExtra);
                    }
                }
            }
        }
    }

    /**
     * Returns the constructor's chatId, replaced by the server's id after kinds 2, 3, 4, 6, 7, 9
     * and 12 save a chat.
     */
    public String getChatId() {
        return chatId;
    }

}
