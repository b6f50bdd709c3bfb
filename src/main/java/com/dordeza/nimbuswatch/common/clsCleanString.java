/*
 * Offers static helpers that strip tabs from a string or replace control characters below code 32
 * with a percent sign.
 */
package com.dordeza.nimbuswatch.common;

import org.json.JSONObject;

public class clsCleanString{

	JSONObject tempJsonData = new JSONObject();

	/**
	 * Throws on a null text, unlike cleanText.
	 */
	public static String cleanString(String text){
		String cleaned=text;
		cleaned=cleaned.replaceAll("[\t]","");
		return cleaned;
	}	
	
	/**
	 * Null gives null; for example a, tab, b becomes a%b because the tab is code 9.
	 */
	public static String cleanText(String str) {
		if (str == null) return null;

		char[] chars = str.toCharArray();
		String cleaned = "";

		for (int i = 0; i < str.length(); i++) {
			cleaned += cleanNvarChar(chars[i]);
	        
	    }
		return cleaned;
	}

	//有%的阻擋
	private static char cleanChar(char ch) {
		int Reserved=999999;
		
		for(int i=0;i<Reserved;i++){
			if(ch==i)return (char)i;
		}		
		for(int i=48;i<=57;i++){
			if(ch==i)return (char)i;
		}		
		for(int i=65;i<=90;i++){
			if(ch==i)return (char)i;
		}
		for(int i=97;i<=122;i++){
			if(ch==i)return (char)i;
		}
		switch (ch) {
			case 32: return ' '; 
			case 33: return '!'; 
			case 34: return '"'; 
			case 37: return '%'; 
			case 38: return '&'; 
			case 39: return '\''; 
			case 45: return '-'; 
			case 46: return '.'; 
			case 47: return '/';			
			case 58: return ':'; 
			case 59: return ';'; 
			case 60: return '<'; 
			case 61: return '='; 
			case 62: return '>'; 
			case 63: return '?'; 
			case 64: return '@'; 
			case 92: return '\\'; 
			case 95: return '_'; 
		}
		
		return '%';
	}
	
	//小於32的控制字元以%取代
	private static char cleanNvarChar(char ch) {
		int Reserved=65536;
		for(int i=32;i<Reserved;i++){
			if(ch==i)return (char)i;
		}
		return '%';
	}

	
	
	
}
