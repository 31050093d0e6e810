/*
 * Stores NurseHeadList rows keyed by their id field, inserting new ones and updating existing ones
 * through EntityDao. Lookup by time uses a bound selection argument, while deletion by id and
 * clearing call the database directly.
 */
package com.torlaren.minhang.database.dao;

import android.util.Log;

import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.database.entity.NurseHeadList;
import com.torlaren.minhang.database.schema.EntityMapper;

import java.util.List;

public class NurseHeadListDao extends EntityDao {

    public static List findByTime(String time) {
        String sql = "select * from nurseheadlist where time =" + time;
        return queryList(NurseHeadList.class, false, "time =?", new String[]{time}, null, null, null, null);
    }

    public static void save(NurseHeadList headList) {
        NurseHeadList existing = findById(headList.id);
        if(existing == null) {
            insert(headList);
        } else {
            // update selects by identity rather than id, so the stored row's identity is copied in
            // first to make update hit that row.
            headList.identity = existing.identity;
            update(headList);
            Log.e("NurseHeadListDao", "update_nurse");
        }

    }

    public static NurseHeadList findById(String id) {
        return(NurseHeadList)queryFirstWithParams(NurseHeadList.class, (new QueryBuilder()).whereEquals("id", id));
    }

    public static void deleteById(String id) {
        HztApp.database.delete(EntityMapper.getTableName(NurseHeadList.class), "id=?", new String[]{id});
    }

    public static void clearAll() {
        HztApp.database.execSQL("delete from " + EntityMapper.getTableName(NurseHeadList.class));
    }
}
