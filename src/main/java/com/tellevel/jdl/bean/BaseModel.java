/*
 * Base response whose requestSuccess is true only when code equals the string "200". A null code
 * gives false.
 */
package com.tellevel.jdl.bean;

import android.text.TextUtils;

public class BaseModel {
    public String msg;
    public String code;

    public boolean requestSuccess() {
        return TextUtils.equals(code, "200");
    }
}
