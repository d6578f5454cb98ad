/*
 * Response whose data is a list of CarTypeData groups.
 */
package com.tellevel.jdl.bean;

import java.util.List;

public class CarTypeModel extends BaseModel {
    public List<CarTypeData> data;
}
