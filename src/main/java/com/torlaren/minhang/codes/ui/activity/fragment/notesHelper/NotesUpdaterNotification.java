/*
 * Carries one change notice inside a broadcast intent: the result code, update type, sending
 * updater's token, the change items, OR'd flags and success. writeToParcel writes code, the type's
 * code, token, items, flags, and then success as the int 1 or 0. Whatever reads it back through
 * CREATOR must read the fields in that same order.
 */
package com.torlaren.minhang.codes.ui.activity.fragment.notesHelper;

import android.os.Parcel;
import android.os.Parcelable;

import com.torlaren.minhang.modules.logger.LogUtils;

import java.util.List;

public class NotesUpdaterNotification implements Parcelable
{
    /**
     * Result code of the update. Only when it is 0 do refresh and delete notices carry items.
     */
    public int code;
    /**
     * 更新类型
     */
    public NotesUpdateType updateType;
    /**
     * 发起更新的updater的token，-1表示无
     */
    public int token;
    /**
     * 变更的NotesUpdaterNotificationItem列表
     */
    public List items;
    /**
     * 变更标志位：1新增，2删除，4更新，8替换
     */
    public int updateFlags;
    /**
     * Boxed, and written to the parcel as 1 for true and 0 for false, so it must be non-null when
     * parcelled.
     */
    public Boolean success;


    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(code);
        dest.writeInt(updateType.getCode());
        dest.writeInt(token);
        dest.writeList(items);
        dest.writeInt(updateFlags);
        //布尔型变通
        if(!success)
        {
            dest.writeInt(0);
        }else{
            dest.writeInt(1);
        }

    }

    public static final Parcelable.Creator CREATOR = new NotesUpdaterNotificationCreator();

    @Override
    public String toString()
    {
        // Any RuntimeException while formatting, such as a null updateType or an item of another
        // type, falls back to Object.toString rather than being thrown to the logging caller.
        try{
        StringBuffer sb = new StringBuffer();
        sb.append(String.format("NotesUpaterNotification {\n" +
                        "   code: %d\n" +
                        "   updateType: %d\n" +
                        "   token: %d\n" +
                        "   updateFlags: %d\n",
                code,
                updateType.getCode(),
                token,
                updateFlags));
        if(items != null) {
            sb.append("  items: {\n");
            for(NotesUpdaterNotificationItem item : (List<NotesUpdaterNotificationItem>) items) {
                sb.append("\t\t");
                sb.append(item.toString());
                sb.append("\n");
            }
            sb.append("    }\n");
        }
        sb.append("}\n");
        return sb.toString();
        }catch (RuntimeException e) {
            LogUtils.e("to String error!");
            return super.toString();
        }
        }
}
