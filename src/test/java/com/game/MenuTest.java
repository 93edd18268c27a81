/*
 * Walks the main menu through its screens with the phone's key codes. Game.start runs the MIDlet
 * once, so every test shares it; each test begins with toMenu, which builds a fresh MainMenu, so
 * cursor moves count from its starting item.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest {
	@Test
	public void splashLeadsToTheSoundPromptAndLeftKeyStartsMusic() {
		Game.start();
		// The first screen after the splash is -2.
		assertEquals(-2, Game.afterSplash);
		Game.toMenu();
		// toMenu has already passed screen -2, so it is forced back to try SOFT_LEFT there.
		GameBase.nextScreen = -2;
		Game.press(Game.SOFT_LEFT);
		assertEquals(-3, GameBase.nextScreen);
		assertTrue(GameBase.music.playing);
		// Music is a shared static; it is stopped so later tests start silent.
		GameBase.music.stop();
	}

	@Test
	public void settingsToggleMusicAndBackReturns() throws Exception {
		Game.toMenu();
		// Two RIGHT presses then FIRE open screen -5, where FIRE toggles music.playing and the
		// label flips with it.
		Game.press(Game.RIGHT);
		Game.press(Game.RIGHT);
		Game.press(Game.FIRE);
		assertEquals(-5, GameBase.nextScreen);
		boolean before = GameBase.music.playing;
		assertTrue(soundLabel().endsWith(before ? "开" : "关"));
		Game.press(Game.FIRE);
		assertEquals(!before, GameBase.music.playing);
		assertTrue(soundLabel().endsWith(before ? "关" : "开"));
		Game.press(Game.SOFT_RIGHT);
		assertEquals(-3, GameBase.nextScreen);
	}

	/** The settings line as last drawn. */
	private static String soundLabel() throws Exception {
		// One tick lets the menu redraw; helpView is private, so its first line is read by
		// reflection.
		Game.ticks(1);
		java.lang.reflect.Field f = com.game.render.MainMenu.class.getDeclaredField("helpView");
		f.setAccessible(true);
		return ((com.game.npc.ScrollText) f.get(sMlt.resources.menu)).lines[0].trim();
	}

	@Test
	public void helpAndAboutOpenAndReturn() {
		Game.toMenu();
		Game.press(Game.LEFT);
		Game.press(Game.LEFT);
		Game.press(Game.LEFT);
		Game.press(Game.FIRE);
		assertEquals(-4, GameBase.nextScreen);
		// Key code 56 is the MIDP number-8 key, pressed while screen -4 is up before SOFT_RIGHT
		// leaves it.
		Game.press(56);
		Game.press(Game.SOFT_RIGHT);
		assertEquals(-3, GameBase.nextScreen);
		Game.press(Game.RIGHT);
		Game.press(Game.FIRE);
		assertEquals(-6, GameBase.nextScreen);
		Game.press(Game.FIRE);
		assertEquals(-3, GameBase.nextScreen);
	}

	@Test
	public void loadWithoutARecordSaysSo() {
		Game.toMenu();
		Game.press(Game.RIGHT);
		Game.press(Game.FIRE);
		// With no saved record the menu stays at -3 and shows a notice, whose end is awaited.
		assertEquals(-3, GameBase.nextScreen);
		assertTrue(GameBase.noticeShown);
		Game.waitFor(() -> !GameBase.noticeShown);
	}

	@Test
	public void hidingPausesAndAnyKeyResumesAndBackStillLeavesSettingsAndHelp() {
		Game.toMenu();
		// hideNotify moves to screen -9, and DOWN returns to -3 without leaving a notice up.
		Game.start().hideNotify();
		assertEquals(-9, GameBase.nextScreen);
		Game.press(Game.DOWN);
		assertEquals(-3, GameBase.nextScreen);
		assertFalse(GameBase.noticeShown);
		Game.press(Game.RIGHT);
		Game.press(Game.RIGHT);
		// Runs first for -5 and then, after one more RIGHT, for -4: each screen survives a hide
		// and a key press, and SOFT_RIGHT still returns to -3.
		for (int screen = -5; screen <= -4; screen++) {
			Game.press(Game.FIRE);
			assertEquals(screen, GameBase.nextScreen);
			Game.start().hideNotify();
			Game.press(Game.DOWN);
			assertEquals(screen, GameBase.nextScreen);
			Game.press(Game.SOFT_RIGHT);
			assertEquals(-3, GameBase.nextScreen);
			Game.press(Game.RIGHT);
		}
	}
}
