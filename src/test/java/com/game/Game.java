package com.game;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;

/** Runs the MIDlet once in MicroEmulator's headless host and drives it with the phone's key codes. */
public final class Game {
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
	private static GameCanvas canvas;
	/** The screen that followed the splash when the MIDlet started. */
	public static int afterSplash;

	public static synchronized GameCanvas start() {
		if (canvas == null) {
			System.setProperty("java.awt.headless", "true");
			Headless.main(new String[] { "--appclassloader", "system", "com.game.sMlt" });
			waitFor(() -> sMlt.midlet != null && Display.getDisplay(sMlt.midlet).getCurrent() instanceof GameCanvas);
			canvas = (GameCanvas) Display.getDisplay(sMlt.midlet).getCurrent();
			waitFor(() -> GameBase.nextScreen != -1);
			afterSplash = GameBase.nextScreen;
		}
		return canvas;
	}

	/** Starts the MIDlet and walks from a fresh sound prompt to the main menu, music off. */
	public static void toMenu() {
		start();
		waitFor(() -> DialogPanel.isPanelDone());
		sMlt.resources.menu = new com.game.render.MainMenu();
		sMlt.resources.menu.loadResources();
		GameBase.nextScreen = -2;
		press(SOFT_RIGHT);
	}

	/** Starts a new game from the main menu. */
	public static void newGame() {
		toMenu();
		press(FIRE);
		waitFor(() -> GameBase.nextScreen == 2);
	}

	/** The first live Npc of the table id in the world. */
	public static com.game.npc.Npc find(int id) {
		java.util.Vector all = com.game.core.ActorRegistry.getAll();
		for (int i = 0; i < all.size(); i++) {
			Object a = all.elementAt(i);
			if (a instanceof com.game.npc.Npc && ((com.game.npc.Npc) a).id == id && ((com.game.npc.Npc) a).hp > 0) {
				return (com.game.npc.Npc) a;
			}
		}
		return null;
	}

	/** Puts the hero at the feet of the first live Npc of the table id, as walking up to it does. */
	public static void talkTo(int npcId) {
		com.game.npc.Npc npc = find(npcId);
		com.game.core.Engine.player.posX = npc.posX;
		com.game.core.Engine.player.posY = npc.posY + 12;
	}

	/** Opens the bag from the world, with the cursor on the grid's first item. */
	public static void toBagGrid() {
		press(SOFT_LEFT);
		press(RIGHT);
		press(FIRE);
		press(DOWN);
		press(DOWN);
		press(DOWN);
	}

	/** Pages through the NPC dialog that is coming up. */
	public static void readDialog() {
		waitFor(() -> GameBase.nextScreen == 4);
		while (GameBase.nextScreen == 4) {
			press(FIRE);
		}
	}

	/** Closes the notice that is up, once it has shown long enough. */
	public static void closeNotice() {
		waitFor(() -> DialogPanel.isPanelDone());
	}

	/** Holds a key down for some ticks, then lets it go. */
	public static void hold(int keyCode, int ticks) {
		canvas.keyPressed(keyCode);
		ticks(ticks);
		GameScreen.releaseKey(keyCode);
		ticks(1);
	}

	/** A key press that stays down until releaseKey. */
	public static void canvasPress(int keyCode) {
		canvas.keyPressed(keyCode);
	}

	/** A key press and release, as the phone delivers them. */
	public static void press(int keyCode) {
		canvas.keyPressed(keyCode);
		GameScreen.releaseKey(keyCode);
		ticks(1);
	}

	public static void ticks(int n) {
		try {
			Thread.sleep(n * 80L + 20);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			ticks(1);
		}
	}
}
