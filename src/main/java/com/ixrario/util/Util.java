/*
 * Static helpers that turn a Bundle into a URL query string and back, parse a URL's query and
 * fragment into one Bundle, and show a long toast.
 */
package com.ixrario.util;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class Util {
	public Util() {
	}
	
	
	public static String encodeUrl(Bundle parameters) {  
         if (parameters == null) {  
                return "";  
            }  
         
        StringBuilder sb = new StringBuilder();  
        boolean first = true;  
         // Only String values are written, so null and non-string values are left out; the first
         // flag keeps a leading '&' off. Example: {a="1", b="x y"} gives a=1&b=x+y, in the
         // Bundle's key order.
         for (String key : parameters.keySet()) {  
                Object obj=parameters.get(key);
                if(obj instanceof String){
	                if (first)  first = false;  
	                else sb.append("&");  
	                sb.append(URLEncoder.encode(key) + "="  
	                        + URLEncoder.encode(parameters.getString(key)));
                }
            }  
       
         return sb.toString();  
   }  
	
       public static Bundle decodeUrl(String s) {  
                Bundle params = new Bundle();  
             
            if (s != null) {  
                String array[] = s.split("&");  
                for (String parameter : array) {  
                        String v[] = parameter.split("=");  
                       
                        // Only pairs splitting into exactly two parts are kept, so "a=" and
                        // "a=b=c" are dropped; a pair that fails GBK decoding is skipped.
                        if(v.length==2){
                       try {
						params.putString(URLDecoder.decode(v[0],"GBK"), URLDecoder.decode(v[1],"GBK"));
					} catch (Exception e) {
						e.printStackTrace();
					}
	                    }
                 }  
            }  
              
         return params;  
       }  
       
 	public static Bundle parseUrl(String url) {
 		// replace the "connect" scheme with "http" so java.net.URL can parse it
 		url = url.replaceFirst("^connect", "http");
 		try {
 			URL u = new URL(url);
 			Bundle b = decodeUrl(u.getQuery());
 			b.putAll(decodeUrl(u.getRef()));
 			return b;
 		} 
 		catch (MalformedURLException e) 
 		{
 			
 		}
 		return new Bundle();
 	}	
 	
 	/**
 	 * show toast
 	 */
 	public static void alert(Context context,String str) 
 	{ 
 		Toast toast = Toast.makeText(context, str, Toast.LENGTH_LONG); 
 		toast.show(); 
 	}
}
