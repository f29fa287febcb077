/*
 * Saves and reads three strings (group, name and password) in the private SharedPreferences file
 * "userinfo". saveUserInfo writes them with a synchronous commit and returns true whatever commit
 * reports. getUserInfo builds a new map in which any key never saved maps to null.
 */
package cn.tornetec.xiaoshenchu_hz;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class Utils {

	public static  boolean saveUserInfo(Context context,String u_group,String u_name,String u_psw){
		SharedPreferences sp = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("u_group", u_group);	
		edit.putString("u_name", u_name);
		edit.putString("u_psw", u_psw);
		edit.commit();
		return true;	
	}
	
	public static Map<String,String> getUserInfo(Context context){
		SharedPreferences sp = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		Map<String,String> userMap = new HashMap<String, String>();
		userMap.put("u_group", sp.getString("u_group", null));
		userMap.put("u_name", sp.getString("u_name", null));
		userMap.put("u_psw", sp.getString("u_psw", null));
		return userMap;
		
	}
}
