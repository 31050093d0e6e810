/*
 * Fetches the first School row whose id column equals schoolId; a null schoolId adds no condition.
 */
package com.torlaren.minhang.database.dao;

import com.torlaren.minhang.database.entity.School;

public class SchoolDao extends EntityDao {
    
    public static School getSchoolById(String schoolId) {
        return (School) queryFirstWithParams(School.class, new QueryBuilder().whereEquals("id", schoolId));
    }
}
