package com.game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** The MIDlet the phone starts: it shows the GameCanvas and runs its loop. */
public final class sMlt extends MIDlet {
	public static sMlt midlet;
	public static GameScreen resources;
	private GameCanvas canvas;

	protected final void startApp() {
		if (canvas == null) {
			midlet = this;
			canvas = new GameCanvas(this);
			canvas.thread = new Thread(canvas);
			canvas.thread.start();
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected final void pauseApp() {
	}

	protected final void destroyApp(boolean unconditional) {
	}

	public static void exit() {
		midlet.notifyDestroyed();
	}
}
