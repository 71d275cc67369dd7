/*
 * Keeps one shared instance that holds the Context given to initialize and mirrors user and device
 * values into the private SharedPreferences file "preferences". initialize must run before any
 * other instance method, because every getter and setter goes through the preferences object it
 * creates. Setters write with commit, which saves before returning, and then copy the stored value
 * into a field. Getters read the file again on each call, so the file, not the fields, is the
 * source of truth. Passing null to a setter removes its key rather than storing null.
 */
package com.welvoria.apps.android.delivery.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvoria.apps.android.delivery.model.login.UserInfo;

/**
 * 管理应用运行时的上下文对象信息
 */
public class SystemContext {
	// 单例
	private static SystemContext instance;

	@SuppressWarnings("unused")
	private String password;
	private UserInfo userInfo;
	/**
	 * CommonErrorHandler uses this Context to start LoginActivity and to show its toast.
	 */
	private Context context;
	
	private String kJPushRegistrationID;
	private String latitude;
    private String longitude;
    private String userType1;
    private String userType2;

	private SharedPreferences preferences;
	/**
	 * The method is synchronized so that concurrent first calls still produce a single instance.
	 */
	public static synchronized SystemContext getInstance() {
		if (instance == null)
			instance = new SystemContext();
		return instance;
	}

	/**
	 * Opens the file named "preferences" in MODE_PRIVATE. Calling this again replaces both the
	 * Context and the preferences object.
	 */
	public void initialize(Context context) {
		this.context = context;
		preferences=this.context.getSharedPreferences("preferences", android.content.Context.MODE_PRIVATE );
	}


	public Context getContext() {
		return context;
	}
	
	public SharedPreferences getPreferences(){
		return this.preferences;
	}

    public void setUserType1(String value){
        // A null value removes the key and leaves the field as an empty string, which matches the
        // "" default that getUserType1 reads back.
        SharedPreferences.Editor editor=this.preferences.edit();
        if(value != null){
            editor.putString("userType1", value);
            editor.commit();
            this.userType1=this.preferences.getString("userType1", "");
        }
        else{
            editor.remove("userType1");
            editor.commit();
            this.userType1="";
        };
    }

    public String getUserType1(){
        // Reads with an empty-string default, so a missing key gives "" rather than null.
        this.userType1=this.preferences.getString("userType1", "");
        return this.userType1;
    }

    public void setUserType2(String value){
        SharedPreferences.Editor editor=this.preferences.edit();
        if(value != null){
            editor.putString("userType2", value);
            editor.commit();
            this.userType2=this.preferences.getString("userType2", "");
        }
        else{
            editor.remove("userType2");
            editor.commit();
            this.userType2="";
        };
    }

    public String getUserType2(){
        // A missing key yields null here, not "" as in getUserType1, so callers must null-check.
        this.userType2=this.preferences.getString("userType2", null);
        return this.userType2;
    }

	/**
	 * Writes all fifteen userInfo.* keys through one editor and one commit. A non-null property is
	 * stored and a null one removes its key, so no value from an earlier user survives. A null
	 * userInfo removes all fifteen keys.
	 */
	public void setUserInfo(UserInfo userInfo) {
		SharedPreferences.Editor editor=this.preferences.edit();
		if(userInfo!=null){
			if(userInfo.getId()!=null)
				editor.putString("userInfo.id", userInfo.getId());
			else
				editor.remove("userInfo.id");
			if(userInfo.getUsername()!=null)
				editor.putString("userInfo.username", userInfo.getUsername());
			else
				editor.remove("userInfo.username");
			if(userInfo.getRealname()!=null)
				editor.putString("userInfo.realname", userInfo.getRealname());
			else
				editor.remove("userInfo.realname");
			if(userInfo.getPortrait()!=null)
				editor.putString("userInfo.portrait", userInfo.getPortrait());
			else
				editor.remove("userInfo.portrait");
			// When password is null its key is removed, which makes the next getUserInfo return
			// null even though id and username are still stored.
			if(userInfo.getPassword()!=null)
				editor.putString("userInfo.password", userInfo.getPassword());
			else
				editor.remove("userInfo.password");
			if(userInfo.getSalt()!=null)
				editor.putString("userInfo.salt", userInfo.getSalt());
			else
				editor.remove("userInfo.salt");
			if(userInfo.getEmail()!=null)
				editor.putString("userInfo.email", userInfo.getEmail());
			else
				editor.remove("userInfo.email");
			if(userInfo.getPhone()!=null)
				editor.putString("userInfo.phone", userInfo.getPhone());
			else
				editor.remove("userInfo.phone");
			if(userInfo.getStatus()!=null)
				editor.putString("userInfo.status", userInfo.getStatus());
			else
				editor.remove("userInfo.status");
			if(userInfo.getConfirmstate()!=null)
				editor.putString("userInfo.confirmstate", userInfo.getConfirmstate());
			else
				editor.remove("userInfo.confirmstate");
			if(userInfo.getUsertoken()!=null)
				editor.putString("userInfo.usertoken", userInfo.getUsertoken());
			else
				editor.remove("userInfo.usertoken");
			if(userInfo.getAddress()!=null)
				editor.putString("userInfo.address", userInfo.getAddress());
			else
				editor.remove("userInfo.address");
			if(userInfo.getUserType()!=null)
				editor.putString("userInfo.userType", userInfo.getUserType());
			else
				editor.remove("userInfo.userType");
			if(userInfo.getUserState()!=null)
				editor.putString("userInfo.userState", userInfo.getUserState());
			else
				editor.remove("userInfo.userState");
			if(userInfo.getCredits()!=null)
				editor.putString("userInfo.credits", userInfo.getCredits());
			else
				editor.remove("userInfo.credits");
			editor.commit();
		}
		else{
			editor.remove("userInfo.id");
			editor.remove("userInfo.username");
			editor.remove("userInfo.realname");
			editor.remove("userInfo.portrait");
			editor.remove("userInfo.password");
			editor.remove("userInfo.salt");
			editor.remove("userInfo.email");
			editor.remove("userInfo.phone");
			editor.remove("userInfo.status");
			editor.remove("userInfo.confirmstate");
			editor.remove("userInfo.usertoken");
			editor.remove("userInfo.address");
			editor.remove("userInfo.userType");
            editor.remove("userInfo.userState");
			editor.remove("userInfo.credits");
			editor.commit();
		}
		// Keeps the reference passed in, including null, after the preferences are written.
		this.userInfo=userInfo;
	}
	/**
	 * Builds a new UserInfo from the fifteen keys on every call, so edits to a returned object are
	 * not saved until that object is passed to setUserInfo.
	 */
	public UserInfo getUserInfo() {
		UserInfo userInfo=new UserInfo();
		String value=null;
		value=this.preferences.getString("userInfo.id", null);
		userInfo.setId(value);
		value=this.preferences.getString("userInfo.username", null);
		userInfo.setUsername(value);
		value=this.preferences.getString("userInfo.realname", null);
		userInfo.setRealname(value);
		value=this.preferences.getString("userInfo.portrait", null);
		userInfo.setPortrait(value);
		value=this.preferences.getString("userInfo.password", null);
		userInfo.setPassword(value);
		value=this.preferences.getString("userInfo.salt", null);
		userInfo.setSalt(value);
		value=this.preferences.getString("userInfo.email", null);
		userInfo.setEmail(value);
		value=this.preferences.getString("userInfo.phone", null);
		userInfo.setPhone(value);
		value=this.preferences.getString("userInfo.status", null);
		userInfo.setStatus(value);
		value=this.preferences.getString("userInfo.usertoken", null);
		userInfo.setUsertoken(value);
		value=this.preferences.getString("userInfo.address", null);
		userInfo.setAddress(value);
		value=this.preferences.getString("userInfo.userType", null);
		userInfo.setUserType(value);
        value=this.preferences.getString("userInfo.userState", null);
        userInfo.setUserState(value);
		value=this.preferences.getString("userInfo.credits", null);
		userInfo.setCredits(value);
		value=this.preferences.getString("userInfo.confirmstate", null);
		userInfo.setConfirmstate(value);
		// Only id, username and password decide the result. For example, after setUserInfo with
		// every property set except password, this returns null. The separate "password" key
		// written by setPassword is not consulted.
		if(userInfo.getId()==null || userInfo.getUsername()==null || userInfo.getPassword() == null)
			userInfo=null;
		return userInfo;
	}
	/**
	 * Writes the same userInfo.status key that setUserInfo uses, so getUserInfo reflects the new
	 * status without the other fields being rewritten.
	 */
	public void setStatus(String value) {
		SharedPreferences.Editor editor=this.preferences.edit();
		if(value!=null){
			editor.putString("userInfo.status", value);
			editor.commit();
		}
		else{
			editor.remove("userInfo.status");
			editor.commit();
		}
	}
	
	/**
	 * Uses the key "password", which is separate from "userInfo.password", so setting it does not
	 * make getUserInfo return a non-null user.
	 */
	public String getPassword() {
		String password=this.preferences.getString("password", null);
		this.password=password;
		return this.password;
	}
	public void setPassword(String password) {
		SharedPreferences.Editor editor=this.preferences.edit();
		if(password!=null){
			editor.putString("password", password);
			editor.commit();
			this.password=this.preferences.getString("password", null);
		}
		else{
			editor.remove("password");
			editor.commit();
			this.password=null;
		}
	}
	
	/**
	 * Returns the stored value, or null if it was never set or has been removed.
	 */
	public String getkJPushRegistrationID() {
		String kJPushRegistrationID=this.preferences.getString("kJPushRegistrationID", null);
		this.kJPushRegistrationID=kJPushRegistrationID;
		return this.kJPushRegistrationID;
	}
	/**
	 * A null argument removes the key and clears the field; otherwise the committed value is read
	 * back into the field.
	 */
	public void setkJPushRegistrationID(String kJPushRegistrationID) {
		SharedPreferences.Editor editor=this.preferences.edit();
		if(kJPushRegistrationID!=null){
			editor.putString("kJPushRegistrationID", kJPushRegistrationID);
			editor.commit();
			this.kJPushRegistrationID=this.preferences.getString("kJPushRegistrationID", null);
		}
		else{
			editor.remove("kJPushRegistrationID");
			editor.commit();
			this.kJPushRegistrationID=null;
		}
	}
	
	
	/**
	 * Latitude and longitude are stored as Strings under their own keys with no parsing or range
	 * check. Each is written separately, so one can be set while the other is null.
	 */
	public String getLatitude() {
		String latitude=this.preferences.getString("latitude", null);
		this.latitude=latitude;
		return this.latitude;
	}
	public void setLatitude(String latitude) {
		SharedPreferences.Editor editor=this.preferences.edit();
		if(latitude!=null){
			editor.putString("latitude", latitude);
			editor.commit();
			this.latitude=this.preferences.getString("latitude", null);
		}
		else{
			editor.remove("latitude");
			editor.commit();
			this.latitude=null;
		}
	}
	public String getLongitude() {
		String longitude=this.preferences.getString("longitude", null);
		this.longitude=longitude;
		return this.longitude;
	}

	/**
	 * Follows the same write pattern as setLatitude: null removes the key, and any other value is
	 * committed and read back.
	 */
	public void setLongitude(String longitude) {
        this.longitude=longitude;
	    SharedPreferences.Editor editor=this.preferences.edit();
		if(longitude!=null){
			editor.putString("longitude", longitude);
			editor.commit();
			this.longitude=this.preferences.getString("longitude", null);
		}
		else{
			editor.remove("longitude");
			editor.commit();
			this.longitude=null;
		}
	}
}
