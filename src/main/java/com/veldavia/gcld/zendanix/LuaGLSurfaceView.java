package com.veldavia.gcld.zendanix;

import android.content.Context;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * The view the Lua game draws in; gcld hands it to the engine from onCreateGLSurfaceView().
 */
public class LuaGLSurfaceView extends Cocos2dxGLSurfaceView {

	/**
	 * There is only the Context constructor, so the view is made in code and cannot be inflated
	 * from a layout.
	 */
	public LuaGLSurfaceView(Context context) {
		super(context);
	}
}
