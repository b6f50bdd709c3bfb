/*
 * Acts as an uncaught-exception handler that writes the throwable to the log, starts the login
 * activity with FLAG_ACTIVITY_CLEAR_TOP, then kills the current process.
 */
package com.dordeza.nimbuswatch.common;

import android.content.Context;
import android.content.Intent;

import com.dordeza.nimbuswatch.control.Account_LoginContent;

public class AntrouApp implements Thread.UncaughtExceptionHandler {
	 CommonFunction cf;
	 Context _mContext;
	 public AntrouApp(Context context){
		 _mContext = context;
		 cf = new CommonFunction(context);
	 }
	
	 public void uncaughtException(Thread thread, Throwable ex) {
		 cf.writeLog(ex);
		 Intent intent = new Intent(_mContext, Account_LoginContent.class);
		 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		 _mContext.startActivity(intent);
		 android.os.Process.killProcess(android.os.Process.myPid()); 
	}
	 
}
