/*
 * Response whose data is a list of article comments, checked through requestSuccess.
 */
package com.tellevel.jdl.bean;

import java.util.List;

public class ArticleCommentModel extends BaseModel {
    public List<ArticleCommentData> data;
}
