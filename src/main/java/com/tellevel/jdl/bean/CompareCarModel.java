/*
 * Response whose data is the list of cars being compared.
 */
package com.tellevel.jdl.bean;

import java.util.List;

public class CompareCarModel extends BaseModel {
    public List<CompareCarData> data;
}
