/*
 * Stores one chat message row and turns it into a display line. Rows are either content messages
 * (text, voice, image, video) or group events (invite, kick, quit, rename), which
 * isSystemChatEntry tells apart. buildSubFields must run after loading so that extUserIds is
 * filled from the JSON in extUserId; until then getExtUsersNameString returns an empty string.
 * getChatEntryContent picks a resource string by type and, for events, names the actor through
 * isSelf and UserDao lookups and the affected users through getExtUsersNameString.
 */
package com.torlaren.minhang.jia.entity;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.annotation.Column;
import com.torlaren.minhang.jia.annotation.Table;
import com.torlaren.minhang.jia.dao.AccountDao;
import com.torlaren.minhang.jia.dao.UserDao;
import com.torlaren.minhang.jia.protocol.JSONProtocol;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;

@Table("chat_entry")
public class ChatEntry extends AbstractEntity {
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_VOICES = 2;
    public static final int TYPE_IMAGE = 3;
    public static final int TYPE_VIDEO = 4;
    
    public static final int TYPE_INVITE = 100;//群聊邀请，userId=邀请人ID，extUserId＝被邀请人ID
    public static final int TYPE_KICKED= 101;//群聊有人被踢，userId=踢人人ID，extUserId＝被踢人ID
    public static final int TYPE_QUIT = 102;//群聊退出，userId=退出人ID
    public static final int TYPE_MODIFY = 103;//群聊重命名，userId=修改人ID，content=新名字

    @Column
    public String id;

    @Column
    public String chatId;
    
    @Column
    public String accountId;

    @Column
    public String userId;
    
    /**
     * Parsed form of extUserId, not a column; it stays null until buildSubFields sees a non-null
     * extUserId.
     */
    public List<String> extUserIds;
    @Column
    public String extUserId;
    

    @Column
    public Calendar createAt;

    @Column
    public String content;

    @Column
    public int type;
    
    @Column
    public int len;
    
    @Column
    public String loc;


    @Override
    public void buildSubFields() throws JSONException {
        if ( extUserId != null ) {
            extUserIds = JSONProtocol.parseStringArray(extUserId);
        }
    }
    
    /**
     * Compares userId with this row's accountId when that is set and non-empty, and otherwise with
     * the current user id from AccountDao.
     */
    public boolean isSelf() {
        if (null != accountId && accountId.length() > 0) {
            return userId.equals(accountId);
        } else {
            String accountUserId = AccountDao.getCurrentUserId();
            return userId.equals(accountUserId);
        }
    }
    
    /**
     * Joins the display names of extUserIds with the localized comma, using the "you" string for
     * the current user and skipping ids that UserDao cannot resolve. Returns "" when extUserIds is
     * null or empty.
     */
    public String getExtUsersNameString() {
        String nameString = "";
        if (extUserIds != null && extUserIds.size() > 0) {
            StringBuffer sbuf = new StringBuffer();
            String split = HztApp.context.getResources().getString(R.string.common_comma);
            String thisYou = HztApp.context.getResources().getString(R.string.chat_entry_you);
            for (String extId : extUserIds) {
                User extUser = UserDao.getUserByID(extId);
                if ( extUser != null ) {
                    if ( extUser.isSelf() ) {
                        sbuf.append( thisYou ).append( split );
                    } else {
                        sbuf.append( extUser.getFullName() ).append( split );
                    }
                }
            }

            // drop the trailing separator
            if ( sbuf.length() > split.length() ) {
                // E.g. ids that resolve to "Li" and "Wang" build "Li,Wang," with the comma
                // resource, and deleting the last split.length() characters leaves "Li,Wang". If
                // no id resolved, the buffer is empty and nothing is removed.
                sbuf.delete( sbuf.length() - split.length(), sbuf.length() );
            }
            nameString = sbuf.toString();
        }
        return nameString;
    }
    /**
     * Text types return content as is, and media types return a fixed label. Events fill a format
     * string with the actor's name, or "you" when isSelf holds. Kick and invite also pass the
     * joined target names, and rename passes the new name from content.
     */
    public String getChatEntryContent() {
        String thisContent = "";
        String thisYou = HztApp.context.getResources().getString(R.string.chat_entry_you);
        switch (type) {
        case TYPE_TEXT:
            // content is passed through unchanged, so a null content gives a null result.
            thisContent = content;
            break;
        case TYPE_VOICES:
            thisContent += HztApp.context.getResources().getString(R.string.chat_entry_voice);
            break;
        case TYPE_IMAGE:
            thisContent = HztApp.context.getResources().getString(R.string.chat_entry_image);
            break;
        case TYPE_VIDEO:
            thisContent += HztApp.context.getResources().getString(R.string.chat_entry_video);
            break;
        case TYPE_KICKED:
        {
            String thisKickeder = "";
            // The actor is userId; if UserDao has no such user the name stays "" and the format is
            // still applied.
            if ( isSelf() ) {
                thisKickeder = thisYou;
            } else {
                User kickederUser = UserDao.getUserByID(userId);
                if (kickederUser != null) {
                    thisKickeder = kickederUser.getFullName();
                }
            }
            // Kicked users come from extUserIds, so buildSubFields must have run first or this is
            // "".
            String thisKickedee = getExtUsersNameString();
            thisContent = String.format( HztApp.context.getResources().getString(R.string.chat_entry_kick_format), thisKickeder, thisKickedee );
        }
            break;
        case TYPE_QUIT: 
        {
            String thisQuit = "";
            if ( isSelf() ) {
                thisQuit = thisYou;
            } else {
                User quitUser = UserDao.getUserByID(userId);
                if (quitUser != null) {
                    thisQuit = quitUser.getFullName();
                }
            }
            thisContent = String.format( HztApp.context.getResources().getString(R.string.chat_entry_quit_format), thisQuit );
        }
            break;
        case TYPE_MODIFY: 
        {
            String thisModify = "";
            if ( isSelf() ) {
                thisModify = thisYou;
            } else {
                User modifyUser = UserDao.getUserByID(userId);
                if (modifyUser != null) {
                    thisModify = modifyUser.getFullName();
                }
            }
            // The second placeholder receives content, which holds the new group name for this
            // type.
            thisContent = String.format( HztApp.context.getResources().getString(R.string.chat_entry_rename_format), thisModify, content );
        }
            break;
        case TYPE_INVITE:
            String thisInviter = "";
            if ( isSelf() ) {
                thisInviter = thisYou;
            } else {
                User inviterUser = UserDao.getUserByID(userId);
                if (inviterUser != null) {
                    thisInviter = inviterUser.getFullName();
                }
            }
            // Invited users come from extUserIds; an unparsed or empty list leaves this "".
            String thisInvitees = getExtUsersNameString();
            thisContent = String.format( HztApp.context.getResources().getString(R.string.chat_entry_invite_format), thisInviter, thisInvitees );
            break;
        // Unrecognized type codes fall back to a generic label instead of failing.
        default:
            thisContent = HztApp.context.getResources().getString(R.string.chat_entry_unknown_type);
            break;
        }
        
        return thisContent;
    }
    
    /**
     * True only for the four event codes 100 to 103; text and media types return false.
     */
    public boolean isSystemChatEntry() {
        return type == TYPE_INVITE || type == TYPE_KICKED || type == TYPE_QUIT || type == TYPE_MODIFY;
    }
}
