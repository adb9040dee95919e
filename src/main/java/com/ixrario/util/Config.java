/*
 * Holds one lazily created shared instance whose user ID string other code can set and read.
 */
package com.ixrario.util;

public class Config {

	public static Config cof=null;

	public String UID;

	public static Config getConfig(){
		if(cof==null){
			cof=new Config();
		}
		return cof;
	}

	public String getUID() {
		return UID;
	}

	public void setUID(String uID) {
		UID = uID;
	}

}
