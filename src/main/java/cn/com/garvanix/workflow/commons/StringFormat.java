/*
 * Removes every ASCII space from a string; tabs stay, and null returns null.
 */
package cn.com.garvanix.workflow.commons;

public class StringFormat { public static void main(String[] args){
		System.out.println(removeSpaces("- ab             d -dad -dsdaj -"));
	
	}
public static String removeSpaces(String str){
		return str==null?null:str.replaceAll(" ","");
    }
}
