package com.tellevel.jdl.bean;

/**
 * Does not extend BaseModel, so success must be checked against code directly.
 */
public class CommentDelete {
    /*
    *  code : 200
    msg : 删除成功！
    data : []
    */
    public String code;
    public String msg;
    public String data;


}
