/*
 * Response whose static nested data wraps a list of Brand entries.
 */
package com.tellevel.jdl.bean;

import java.util.List;

public class CarListModel extends BaseModel {
    public CarListData data;

    public static class CarListData {
        public List<Brand> list;
    }


}
