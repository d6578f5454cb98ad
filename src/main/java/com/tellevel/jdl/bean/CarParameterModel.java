/*
 * Response listing parameter groups, each with a name, a label and KeyValue pairs.
 */
package com.tellevel.jdl.bean;

import java.util.List;

public class CarParameterModel extends BaseModel {
    public List<CarParameterData> data;

    public static class CarParameterData {
        public String name;
        public String label;
        public List<KeyValue> value;
    }
}
