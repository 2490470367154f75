/*
 * Serializable car entry made of an Oid and a display name.
 */
package com.obverix.models;

import java.io.Serializable;

/**
 * Summary：车辆
 */
public class Car implements Serializable {

    // 车辆Oid
    private String CarOid;

    public Car() {

    }

    /**
     * Takes the name first and the Oid second, the reverse of the field order; swapped arguments
     * still compile but store each value in the other field.
     */
    public Car(String carName, String carOid) {
        CarName = carName;
        CarOid = carOid;
    }

    public String getCarOid() {
        return CarOid;
    }

    public void setCarOid(String carOid) {
        CarOid = carOid;
    }

    // 车辆名称
    private String CarName;

    public String getCarName() {
        return CarName;
    }

    public void setCarName(String carName) {
        CarName = carName;
    }

}
