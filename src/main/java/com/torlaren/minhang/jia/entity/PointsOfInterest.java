/*
 * Named place with latitude, longitude and address, kept in the poi_temp table.
 */
package com.torlaren.minhang.jia.entity;

import com.torlaren.minhang.jia.annotation.Column;
import com.torlaren.minhang.jia.annotation.Table;

@Table(value = "poi_temp")
public class PointsOfInterest extends AbstractEntity {

    @Column
    public String name;

    @Column
    public float latitude;

    @Column
    public float longitude;

    @Column
    public String address;
}
