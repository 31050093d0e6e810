/*
 * Builds each server URL the client calls as a static string: HztApp.systemHost followed by a
 * relative path. The two are joined with no separator, so the host value has to end with a slash
 * for the paths to join correctly. The joining runs once, when this class is first initialized, so
 * the class must first be touched only after HztApp.loadSystemHost has set the host; later changes
 * to the host never reach these fields. Fields containing %s, %d or %1$s markers are templates for
 * String.format, fields ending in / or ? expect the caller to append an id or a query string, and
 * the rest are used as they are.
 */
package com.torlaren.minhang.api;

import com.torlaren.minhang.codes.HztApp;

/**
 * 服务器端配置
 */
public class ApiEndpoints {

    /**
     * 账号相关路径
     */
    public static final String signIn = HztApp.systemHost + "signin";
    /**
     * Paths that start with s/, like this one, sit beside paths that do not, such as reset,
     * security/questions and mobile/reset/password below; the segment is part of each path and
     * must be kept exactly as written.
     */
    public static final String signOut = HztApp.systemHost + "s/signout";
    public static final String reset = HztApp.systemHost + "reset";
    public static final String securityQuestions = HztApp.systemHost + "security/questions";
    public static final String mySecurityQuestions = HztApp.systemHost + "s/security/me/questions";
    public static final String changeMySecurityQuestions = HztApp.systemHost + "s/security/me/questions/change";
    public static final String verifySecurityQuestions = HztApp.systemHost + "security/questions/verify";
    public static final String resetPasswordBySecurityQuestions = HztApp.systemHost + "security/questions/password/reset";
    public static final String changeMyPassword = HztApp.systemHost + "s/security/me/password/change";
    public static final String userSecurityQuestions = HztApp.systemHost + "security/user/questions";
    public static final String resetPasswordByMobile = HztApp.systemHost + "mobile/reset/password";
    public static final String activities = HztApp.systemHost + "s/activities";
    public static final String unreadActivities = HztApp.systemHost + "s/activities/unread";

    /**
     * 相册相关路径
     */
    public static String userAlbums = HztApp.systemHost + "s/user/%s/albums";
    /**
     * Not final, like the other album templates here and the note and topic groups further down,
     * so an assignment anywhere changes the URL for every later caller. String.format(albumPhotos,
     * "7") gives systemHost + "s/album/7/photoes".
     */
    public static String albumPhotos = HztApp.systemHost + "s/album/%s/photoes";
    public static String myAlbumPhotos = HztApp.systemHost + "s/me/album/%s/photoes";
    public static String myUseItem = HztApp.systemHost + "s/me/use/%s";
    /**
     * Two %s markers filled in order, the album id and then the photo id:
     * String.format(myAlbumPhoto, "3", "9") ends in "s/me/album/3/photo/9".
     */
    public static String myAlbumPhoto = HztApp.systemHost + "s/me/album/%s/photo/%s";

    /**
     * 文章相关路径
     */
    public static final String articleCategories = HztApp.systemHost + "s/article/categories";
    public static final String articles = HztApp.systemHost + "s/articles";
    /**
     * Single %s for the article id: String.format(articleVisit, "12") ends in
     * "s/article/12/visit".
     */
    public static final String articleVisit = HztApp.systemHost + "s/article/%s/visit";
    public static final String h5ActivityLinkInfo = HztApp.systemHost + "s/getH5ActivityLinkInfo";
    /**
     * 聊天相关路径
     */
    public static final String homeChat = HztApp.systemHost + "s/home/chat";
    public static final String chat = HztApp.systemHost + "s/chat";
    /**
     * chatById and chatItem hold identical templates, as do chatEntry and chatEntries; each is its
     * own field, so editing one leaves its twin unchanged.
     */
    public static final String chatById = HztApp.systemHost + "s/chat/%s";
    public static final String userChat = HztApp.systemHost + "s/user/%s/chat";
    public static final String chatItem = HztApp.systemHost + "s/chat/%s";
    public static final String chatUsers = HztApp.systemHost + "s/chat/%s/user";
    /**
     * Chat id first, then user id: String.format(chatUser, "c1", "u2") ends in
     * "s/chat/c1/user/u2".
     */
    public static final String chatUser = HztApp.systemHost + "s/chat/%s/user/%s";
    public static final String chatMembers = HztApp.systemHost + "s/chat/%s/members";
    public static final String chatName = HztApp.systemHost + "s/chat/%s/name";
    public static final String chatEntry = HztApp.systemHost + "s/chat/%s/entry";
    public static final String chatEntries = HztApp.systemHost + "s/chat/%s/entry";
    public static final String userEntry = HztApp.systemHost + "s/user/%s/entry";
    /**
     * Two markers filled in order, the chat id and then the entry id.
     */
    public static final String chatEntryItem = HztApp.systemHost + "s/chat/%s/entry/%s";
    public static final String chatShowNameConfig = HztApp.systemHost + "s/chat/%s/config/showName";
    public static final String chatRemoveHistory = HztApp.systemHost + "s/chat/%s/removeHistory";

    /**
     * 回复相关路径
     */
    public static final String noteComment = HztApp.systemHost + "s/note/%s/comment";
    /**
     * The %d marker needs an integer argument such as a long timestamp.
     * String.format(noteCommentCreatedAt, "42", 1500L) ends in "s/note/42/comment?createAt=1500",
     * while passing a String for the second argument throws IllegalFormatConversionException.
     */
    public static final String noteCommentCreatedAt = HztApp.systemHost + "s/note/%s/comment?createAt=%d";
    public static final String noteEmotion = HztApp.systemHost + "s/note/%s/emotion";
    /**
     * 简讯相关路径
     */
    public static final String note = HztApp.systemHost + "s/note/%s";
    /**
     * until also uses %d, so it needs an integer argument, as in noteCommentCreatedAt.
     */
    public static final String noteCommentsUntil = HztApp.systemHost + "s/note/%s/comments?until=%d";
    /**
     * 好友关系相关
     */
    public static final String connection = HztApp.systemHost + "s/connection/";
    public static final String myConnections = HztApp.systemHost + "s/me/connections";
    public static final String myOrgConnections = HztApp.systemHost + "s/me/connections/org";
    /**
     * Ends in a slash for a directly appended id, as user + "9" ends in "s/user/9"; userById
     * builds the same URL through String.format.
     */
    public static final String user = HztApp.systemHost + "s/user/";
    public static final String myPassivePendingConnections = HztApp.systemHost + "s/me/connections/passivePending";
    /**
     * Template form of connection above.
     */
    public static final String connectionById = HztApp.systemHost + "s/connection/%s";
    
    /**
     * 修改查询相关
     */
    public static final String change = HztApp.systemHost + "s/change/";
    /**
     * 小游戏相关
     */
    public static final String rankingList = HztApp.systemHost + "s/%1$s/%2$s/ranking/list";
    /**
     * %1$s and %2$s are positional, so each argument is taken by index:
     * String.format(userRankingList, "u1", "quiz") ends in "s/user/u1/quiz/ranking/list".
     * rankingList above takes the same two arguments without the user segment.
     */
    public static final String userRankingList = HztApp.systemHost + "s/user/%1$s/%2$s/ranking/list";

    public static final String kidCheckHistory = HztApp.systemHost + "s/kid/check/history";
    /**
     * Single %s; noteFavorite, noteVisits and noteUnvisits take the same note id argument.
     */
    public static final String noteImage = HztApp.systemHost + "s/note/%s/image";
    /**
     * 数字图书馆相关路径
     */
    public static final String libraryBookCheckDeleted = HztApp.systemHost + "s/electronicLibrary/book/checkDeleted";
    public static final String libraryHomeInfoTypes = HztApp.systemHost + "s/electronicLibrary/getHomeInfoTypes";
    /**
     * Ends in ? so the caller appends its own query string, such as "a=1&b=2"; no encoding is
     * applied here.
     */
    public static final String libraryHomeInfo = HztApp.systemHost + "s/electronicLibrary/getHomeInfo?";
    public static final String libraryBookCreate = HztApp.systemHost + "s/electronicLibrary/book/create";
    /**
     * String.format inserts bookId exactly as given, with no URL encoding, so an id containing
     * reserved characters must be encoded before formatting.
     */
    public static final String libraryBookInfo = HztApp.systemHost + "s/electronicLibrary/getBookInfo?bookId=%s";
    /**
     * Also ends in ?, like libraryHomeInfo.
     */
    public static final String libraryBookComments = HztApp.systemHost + "s/electronicLibrary/book/getComment?";
    public static final String libraryBookCreateComment = HztApp.systemHost + "s/electronicLibrary/book/createComment";
    public static final String libraryBookUpdateComment = HztApp.systemHost + "s/electronicLibrary/book/updateComment";
    public static final String libraryBookDeleteComment = HztApp.systemHost + "s/electronicLibrary/book/deleteComment";
    public static final String libraryBookUpComment = HztApp.systemHost + "s/electronicLibrary/book/upComment";
    public static final String libraryBookCancelUpComment = HztApp.systemHost + "s/electronicLibrary/book/cancelUpComment";
    public static final String libraryBookReportComment = HztApp.systemHost + "s/electronicLibrary/book/reportComment";
    public static final String libraryFmCreate = HztApp.systemHost + "s/electronicLibrary/book/fm/create";
    public static final String libraryFmUpdate = HztApp.systemHost + "s/electronicLibrary/book/fm/update";
    public static final String libraryFm = HztApp.systemHost + "s/electronicLibrary/book/getFM";
    public static final String libraryItemUp = HztApp.systemHost + "s/electronicLibrary/book/item/up";
    public static final String libraryItemCancelUp = HztApp.systemHost + "s/electronicLibrary/book/item/cancelUp";
    public static final String libraryItemCreateComment = HztApp.systemHost + "s/electronicLibrary/book/item/createComment";
    public static final String libraryItemComments = HztApp.systemHost + "s/electronicLibrary/book/item/getComment";
    public static final String libraryItemDeleteComment = HztApp.systemHost + "s/electronicLibrary/book/item/deleteComment";
    public static final String libraryItemDelete = HztApp.systemHost + "s/electronicLibrary/book/item/delete";
    public static final String functionPermission = HztApp.systemHost + "s/functionPermission";
    public static final String libraryMv = HztApp.systemHost + "s/electronicLibrary/book/getMV";

    /**
     * 小游戏相关路径
     */
    public static final String games = HztApp.systemHost + "s/games";
    public static final String gameCategories = HztApp.systemHost + "s/game/categories";

    /**
     * 简讯收藏
     */
    public static final String noteFavorite = HztApp.systemHost + "s/note/%s/favorite";
    public static final String myNoteFavorites = HztApp.systemHost + "s/me/note/favorites";

    /**
     * 文件服务
     */
    public static final String fileServerSignIn = HztApp.systemHost + "s/file/server/signin";
    /**
     * No s/ segment, unlike fileServerSignIn above.
     */
    public static final String fileServerAddress = HztApp.systemHost + "getFileServerAddress";

    public static final String appLaunchInfo = HztApp.systemHost + "s/getAppLaunchInfo";
    /**
     * 版块相关路径
     */
    public static final String forumMember = HztApp.systemHost + "s/forum/%s/member";
    public static final String forum = HztApp.systemHost + "s/forum";
    /**
     * Single %s for the forum id; forumMember, forumProfile, forumTopic and forumTopics take the
     * same single argument.
     */
    public static final String forumById = HztApp.systemHost + "s/forum/%s";
    public static final String forums = HztApp.systemHost + "s/forums";
    public static final String forumProfile = HztApp.systemHost + "s/forum/%s/profile";

    /**
     * 奖牌相关地址
     */
    public static final String yUserMedals = HztApp.systemHost + "s/y/user/%s/medals";// 用户拥有的所有奖牌
    public static final String yMedalMedalings = HztApp.systemHost + "s/y/medal/%1$s/%2$s/medalings"; // 获取某枚奖牌的所有颁发列表。
    /**
     * Single %s, filled like yUserMedals; yMedalMedalings above takes two positional arguments.
     */
    public static final String yUserMedalIssue = HztApp.systemHost + "s/y/user/%s/issue";
    public static final String yMedalIssue = HztApp.systemHost + "s/y/medal/%s/issue";
    // 根据userId,获取该用户的奖牌
    public static final String userMedals = HztApp.systemHost + "s/user/%s/medals";
    // 根据userId,获取该用户的medal为medalId的Medaling列表
    public static final String userMedalMedalings = HztApp.systemHost + "s/user/%1$s/medal/%2$s/medalings";
    // 查询最近的奖牌列表
    public static final String userRecentMedalings = HztApp.systemHost + "s/user/%s/medaling/recent";
    // 查询最近的有简讯的奖牌列表
    public static final String userRecentMedalingNotes = HztApp.systemHost + "s/user/%s/medaling/recent/note";
    public final static String batchMedals = HztApp.systemHost + "s/batchMedals";// 批量奖章

    /**
     * 手机号
     */
    public static final String myVcode = HztApp.systemHost + "s/me/vcode";
    public static final String myMobile = HztApp.systemHost + "s/me/mobile";
    /**
     * The password-reset verification-code paths have no s/ segment, like reset and signin.
     */
    public static final String resetPasswordMobileVcode = HztApp.systemHost + "reset/password/mobile/vcode";
    public static final String resetPasswordVerifyVcode = HztApp.systemHost + "reset/password/verify/vcode";

    /**
     * 反馈
     */
    public static final String feedbackCreate = HztApp.systemHost + "s/feedback/create";
    // 批量简讯:
    public static final String batchNote = HztApp.systemHost + "s/batch/note";
    // 获取当前用户未回复简讯列表:
    public static final String unrepliedNotes = HztApp.systemHost + "s/notes/unreplied";
    // 接受简讯中的事件请求:
    public static final String noteEventAccept = HztApp.systemHost + "s/note/%s/event/accept";
    // 拒绝简讯中的事件请求:
    public static final String noteEventReject = HztApp.systemHost + "s/note/%s/event/reject";
    // 获取当前用户未回复的调查简讯列表:
    public static final String unrepliedSurveyNotes = HztApp.systemHost + "s/note/survey/unreplied";
    // 简讯中的调查:
    public static final String noteSurvey = HztApp.systemHost + "s/note/%1$s/survey/%2$d";

    /**
     * 简讯
     */
    public static final String myHomeNoteIds = HztApp.systemHost + "s/me/home/ids";
    /**
     * Id-list forms of myHome, userNotes, myNotes and myKidNotes below; each pair differs only by
     * the trailing ids segment.
     */
    public static final String userNoteIds = HztApp.systemHost + "s/user/%s/notes/ids";
    public static final String myNoteIds = HztApp.systemHost + "s/me/notes/ids";
    public static final String myKidNoteIds = HztApp.systemHost + "s/me/kid/notes/ids";

    public static final String myHome = HztApp.systemHost + "s/me/home";
    public static final String userNotes = HztApp.systemHost + "s/user/%s/notes";
    public static final String myNotes = HztApp.systemHost + "s/me/notes";
    public static final String myKidNotes = HztApp.systemHost + "s/me/kid/notes";
    public static final String myNotices = HztApp.systemHost + "s/me/notices";
    /**
     * Ends in a slash for a directly appended id, like connection and user.
     */
    public static final String notice = HztApp.systemHost + "s/notice/";

    /**
     * 绘本相关路径
     */
    public static final String pictureBookTypes = HztApp.systemHost + "s/pictureBook/getBookTypes";
    public static final String pictureBookItems = HztApp.systemHost + "s/pictureBook/getBookItems";
    public static final String pictureBookClick = HztApp.systemHost + "s/pictureBook/click";

    /**
     * POI 搜索
     */
    public static final String searchPoi = HztApp.systemHost + "s/search/poi";
    public static final String myCheckin = HztApp.systemHost + "s/me/checkin";
    public static final String myProfile = HztApp.systemHost + "s/me/profile";

    /**
     * 营养食谱相关路径
     */
    public static final String nurseFoodDayCookCheck = HztApp.systemHost + "s/nurseFood/dayCookCheck";
    public static final String nurseFoodBatchList = HztApp.systemHost + "s/nurseFood/batch/list";

    public static final String searchNoteHint = HztApp.systemHost + "s/search/note/hint";
    public static final String searchNote = HztApp.systemHost + "s/search/note";
    /**
     * 简讯发布修改
     */
    public static String notes = HztApp.systemHost + "s/note";
    /**
     * Not final and identical to note above, so reassigning it does not affect note.
     */
    public static String noteDetail = HztApp.systemHost + "s/note/%s";
    public static String batchSee = HztApp.systemHost + "s/batch/see";

    /**
     * 大家说topic
     */
    public static String topic = HztApp.systemHost + "s/topic/%s";
    public static String topicComment = HztApp.systemHost + "s/topic/%s/comment";
    /**
     * Three markers in order, the topic id, userId and an integer createAt:
     * String.format(topicCommentForUser, "t1", "u2", 1500L) ends in
     * "s/topic/t1/comment?userId=u2&createAt=1500".
     */
    public static String topicCommentForUser = HztApp.systemHost + "s/topic/%s/comment?userId=%s&createAt=%d";
    public static String topicComments = HztApp.systemHost + "s/topic/%s/comments";
    public static String batchTopic = HztApp.systemHost + "s/batch/topic";

    /**
     * 版块相关路径
     */
    public static final String forumTopic = HztApp.systemHost + "s/forum/%s/topic";
    public static final String forumTopics = HztApp.systemHost + "s/forum/%s/topics";

    /**
     * 未读数
     */
    public static final String myUnread = HztApp.systemHost + "s/me/unread";

    /**
     * 获取版本更新信息
     */
    public static final String versionCheck = HztApp.systemHost + "s/version/check/";
    /**
     * 用户搜索
     */
    public static final String searchUser = HztApp.systemHost + "s/search/user?q=%s";
    /**
     * 推荐用户
     */
    public static final String suggestedUsers = HztApp.systemHost + "s/suggestion/user";
    /**
     * Same URL that user + id produces.
     */
    public static final String userById = HztApp.systemHost + "s/user/%s";

    public static final String userNotesCount = HztApp.systemHost + "s/user/%s/notesCount";

    public static final String syncContact = HztApp.systemHost + "s/me/syncContact";
    public static final String userStaff = HztApp.systemHost + "s/user/%s/staff";
    /**
     * Two %s markers filled in order: the user id, then the segment after count/.
     */
    public static final String userNoteCount = HztApp.systemHost + "s/user/%s/note/count/%s";
    public static final String userStudents = HztApp.systemHost + "s/user/%s/students";
    public static final String userCount = HztApp.systemHost + "s/user/%s/count";
    public static final String userTeachers = HztApp.systemHost + "s/user/%s/teachers";

    public static final String myKidNotesCount = HztApp.systemHost + "s/me/kid/notesCount";

    public static final String noteVisits = HztApp.systemHost + "s/note/%s/visits";
    /**
     * 启动
     */
    public static final String init = HztApp.systemHost + "init";

    /**
     * 批量用户
     */
    public static final String batchUser = HztApp.systemHost + "s/batch/user";
    /**
     * 订阅Push
     */
    public static final String pushSignIn = HztApp.systemHost + "s/push/signin";
    /**
     * pushSignOut has no s/ segment, while pushSignIn has it.
     */
    public static final String pushSignOut = HztApp.systemHost + "push/signout";

    /**
     * 营养班
     */
    public static final String nurseStudentDetailByMonth = HztApp.systemHost + "s/y/nurse/getStudentDetailInfoByMonth?userId=%s&recordDate=%d";
    // 营养班打卡
    public static final String nurseCardInfos = HztApp.systemHost + "s/y/nurse/getCardInfos";
    public static final String nurseBindCard = HztApp.systemHost + "s/y/nurse/bindCard";

    /**
     * 简讯未读用户
     */
    public static final String noteUnvisits = HztApp.systemHost + "s/note/%s/un-visits";
    /**
     * 问题调查
     */
    public static final String surveyNeedAnswerList = HztApp.systemHost + "s/survey/need/answer/list";
    public static final String surveyAnswer = HztApp.systemHost + "s/survey/answer";

}
