/*
 * Holds two lists of CityModel entries, topCitys and citys.
 */
package com.tellevel.jdl.bean;

import java.util.List;

public class CityListModel {
    public List<CityModel> topCitys;
    public List<CityModel> citys;
}
