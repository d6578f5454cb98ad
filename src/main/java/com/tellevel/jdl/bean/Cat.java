/*
 * Category response with code, message and a Catid list. It also carries its own cat_id and
 * cat_name next to the list.
 */
package com.tellevel.jdl.bean;

import java.util.List;

public class Cat {
    public String code;
    public String message;
    public List<Catid> data;
   public String cat_id;
    public String cat_name;

   public class Catid{
       public String cat_id;
       public String cat_name;

    }
}
