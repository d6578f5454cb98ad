/*
 * One car in a comparison: id, name, thumb and model, plus config groups that are each a labelled
 * list of name and value pairs.
 */
package com.tellevel.jdl.bean;

import java.util.List;

public class CompareCarData {
    public static class CompareCarConfig {
        public String name;
        public String label;
        public List<CompareCarBasicModel> value;
    }

    public String id;
    public String name;
    public String thumb;//缩略图
    public String model;


    public List<CompareCarConfig> config;
}
