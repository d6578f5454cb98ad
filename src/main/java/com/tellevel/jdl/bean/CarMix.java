/*
 * One list row that is either an alphabet title or a car entry.
 */
package com.tellevel.jdl.bean;

import java.util.List;

public class CarMix {
    public int mixType;//0 title 1 car
    public String alphaBet;
    public CarDetail carDetail;
    public List<CarDetail> recommendList;

}
