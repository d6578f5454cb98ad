/*
 * Response whose data carries a single total count as a string.
 */
package com.tellevel.jdl.bean;

public class CommentTimesModel extends BaseModel {
    public CommentTimesData data;

    public static class CommentTimesData {
        public String total;
    }
}
