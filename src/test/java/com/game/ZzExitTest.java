package com.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Runs last (surefire runs the classes in alphabetical order): it ends the MIDlet. */
public class ZzExitTest {
	@Test
	public void exitEndsTheGameLoop() throws InterruptedException {
		Game.toMenu();
		Game.press(Game.LEFT);
		GameCanvas canvas = Game.start();
		canvas.keyPressed(Game.FIRE);
		assertEquals(-8, GameBase.nextScreen);
		canvas.thread.join(5000);
		assertEquals(false, canvas.thread.isAlive());
	}
}
