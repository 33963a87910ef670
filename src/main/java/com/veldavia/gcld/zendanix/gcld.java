/*
 * Starts the Cocos2d-x game activity: the "cocos2dlua" native library loads when the class loads,
 * and onCreate keeps the screen on and gives its context to MessageBox and CrashHandler. It then
 * initializes the platform and channel managers and supplies a LuaGLSurfaceView as the render
 * surface.
 */
package com.veldavia.gcld.zendanix;

import android.os.Bundle;
import android.view.WindowManager;

import com.veldavia.common.platform.PlatformManager;
import com.veldavia.gcld.channel.ChannelManager;
import com.veldavia.gcld.helper.CrashHandler;
import com.veldavia.gcld.helper.MessageBox;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class gcld extends Cocos2dxActivity {

	public static gcld ac;

	static {
		System.loadLibrary("cocos2dlua"); 
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The static reference lets other code reach the current instance; each new onCreate
		// overwrites it.
		ac = this;

		// 添加防锁屏方法
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		MessageBox.setContext(this.getContext());
		MessageBox.setActivity(this);
		CrashHandler.setContext(this.getContext());
		
		// 初始化平台和渠道
		PlatformManager.getInstance().init(this);
		ChannelManager.getInstance().initChannelManager(this, this.getContext());
	}
	
	public Cocos2dxGLSurfaceView onCreateGLSurfaceView() {
		return new LuaGLSurfaceView(this);
	}
}
