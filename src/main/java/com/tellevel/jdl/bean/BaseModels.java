/*
 * Plain msg and code base, without the success check that BaseModel has.
 */
package com.tellevel.jdl.bean;

public class BaseModels {
    public String msg;
    public String code;
}
