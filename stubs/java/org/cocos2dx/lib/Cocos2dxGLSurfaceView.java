/*
 * Stand-in for Cocos2d-x's Cocos2dxGLSurfaceView (the renderer is not rebuilt): a plain view where
 * the game would draw.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.view.View;

/**
 * Extends View here, unlike Cocos2d-x, whose class extends GLSurfaceView.
 */
public class Cocos2dxGLSurfaceView extends View {

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}
}
