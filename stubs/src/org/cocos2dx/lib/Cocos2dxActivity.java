// Stand-in for the Cocos2d-x engine's activity: a plain GLSurfaceView with no renderer as the game
// view, and no GL thread, so GL work is queued in order on the main looper.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity
{
    private static Cocos2dxActivity sContext;

    private final Handler mGLHandler = new Handler(Looper.getMainLooper());
    private GLSurfaceView mGLSurfaceView;

    public static Context getContext()
    {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        sContext = this;
        mGLSurfaceView = new GLSurfaceView(this);
        setContentView(mGLSurfaceView);
    }

    public GLSurfaceView getGLSurfaceView()
    {
        return mGLSurfaceView;
    }

    public void runOnGLThread(Runnable runnable)
    {
        mGLHandler.post(runnable);
    }
}
