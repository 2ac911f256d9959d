/*
 * Holds app-wide lock flags in the Application object; setLocked(true) only sticks while the
 * unlocked flag is false.
 */
package com.lanmenix.worrybox;

import android.app.Application;

public class AppLock extends Application{
	private boolean locked=false;
	private boolean unlocked=false;
	
	public void setLocked(boolean l){ 
		this.locked=l;
		if (!l) this.unlocked = true;
		if (this.unlocked) this.locked = false;
	}
	public boolean isLocked(){return this.locked;}
	
	public void setUnlocked(boolean u){
		this.unlocked = u;
	}

}
