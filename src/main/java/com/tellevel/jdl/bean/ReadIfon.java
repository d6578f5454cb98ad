/*
 * Caches six string values (user name, password, root code, uid, session token and region id) in
 * fields and mirrors them to the private preferences file "ym". The constructor loads every key
 * once. Each setter then updates its field and commits its key synchronously, except setPwd, which
 * keeps the value only in memory and removes the stored key.
 */
package com.tellevel.jdl.bean;

import android.content.Context;
import android.content.SharedPreferences;

public class ReadIfon {
	private static final String REGION_ID = "region_id";
	private static final String SESSION_TOKEN = "session_token";
	private static final String UID = "uid";
	private static final String ROOTCODE = "rootcode";
	private static final String PWD = "pwd";
	private static final String USERNAME = "username";

    /**
     * Reassigned in load and in every setter, each time from the same "ym" file.
     */
    private SharedPreferences sp;
	private Context context;
	
	private String username;
	private String pwd;
	private String rootcode;
	private String uid;
	
	public String getRegion_id() {
		return region_id;
	}

	public void setRegion_id(String region_id) {
		this.region_id = region_id;
		// Needs the non-null context passed to the constructor; commit() writes synchronously, so
		// on the UI thread it blocks until the write finishes.
		sp = context.getSharedPreferences("ym",Context.MODE_PRIVATE);
		sp.edit().putString(REGION_ID, region_id).commit();
		 
	}

	private String region_id;
	
	public String getSession_token() {
		return session_token;
	}

	public void setSession_token(String session_token) {
		this.session_token = session_token;
		sp = context.getSharedPreferences("ym",Context.MODE_PRIVATE);
		sp.edit().putString(SESSION_TOKEN, session_token).commit();
	}

	private String session_token;
	

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
		sp = context.getSharedPreferences("ym",Context.MODE_PRIVATE);
		sp.edit().putString(UID, uid).commit();
	}

	/**
	 * Reads stored values only here, so writes made later through another ReadIfon are not seen by
	 * this one until a new instance is built.
	 */
	public ReadIfon(Context context) {
	       this.context = context;
	         load();
	   }
	  
	 private void load(){
	        sp = context.getSharedPreferences("ym",Context.MODE_PRIVATE);
	        if (sp != null) {
	            // A missing key yields null, so each getter returns null until that value has been
	            // stored or set.
	            rootcode =   sp.getString(ROOTCODE, null) ;
	            username =   sp.getString(USERNAME, null) ;
	            pwd = sp.getString(PWD, null);
	            session_token = sp.getString(SESSION_TOKEN, null);
	            uid = sp.getString(UID, null) ;
	            region_id = sp.getString(REGION_ID, null) ;
	        }
	    }
	
	 public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
		sp = context.getSharedPreferences("ym",Context.MODE_PRIVATE);
		sp.edit().putString(USERNAME, username).commit();
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
		sp = context.getSharedPreferences("ym",Context.MODE_PRIVATE);
		// Removes any stored password instead of writing the new one, so a ReadIfon built later
		// returns null from getPwd.
		sp.edit().remove(PWD).commit();
		
	}

	public String getRootcode() {
		return rootcode;
	}
	public void setRootcode(String rootcode) {
		this.rootcode = rootcode;
		sp = context.getSharedPreferences("ym",Context.MODE_PRIVATE);
		sp.edit().putString(ROOTCODE, rootcode).commit();
	}

	
	
}
