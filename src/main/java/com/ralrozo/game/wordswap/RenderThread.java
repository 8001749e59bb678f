/*
 * Drives the drawing loop: while running is true it locks the holder's canvas, calls the
 * GameView's drawFrame inside a lock on the holder, and posts the canvas in finally, so an
 * exception thrown while drawing still posts it. While paused it sleeps 500 ms per turn, and a
 * null canvas makes it sleep 100 ms.
 */
package com.ralrozo.game.wordswap;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

public class RenderThread extends Thread
{
	static boolean enabled=true;
	private volatile boolean paused=false;
	volatile boolean running;
	public SurfaceHolder holder;
	
	GameView renderer;
	
	public RenderThread(SurfaceHolder holder, GameView renderer)
	{
		this.holder = holder;
		this.renderer = renderer;
	}
	
	public void setRunning(boolean running)
	{
		this.running=running;
	}
	
	@Override
	public void run() {
		Canvas c;
		while(running)
		{
			c=null;
			try
			{
				if(paused){try {
					sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}continue;}
				c = holder.lockCanvas();

				if(c!=null)
				{
					
					synchronized (holder) {
						renderer.drawFrame(c);
					}
				}
				else sleep(100);
				
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			finally{
				if(c!=null)
				{
					holder.unlockCanvasAndPost(c);
				}
			}
		}
		
	}

	public void setPaused(boolean paused) {
		this.paused=paused;
	}

}
