/*
 * Response whose data holds a CarDetail list and an md5 string.
 */
package com.tellevel.jdl.bean;

import java.util.List;

public class CarModel extends BaseModel {
    public CarData data;

    public static class CarData {
        public List<CarDetail> list;
        public String md5;
    }
}
