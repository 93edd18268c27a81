/*
 * Drives the game from a new game to the purchase screen for the third item of the merchant
 * script, then checks what the hero gains from each answer. Both tests go through chooseThirdItem,
 * and the game canvas must be current again before damage and bonuses are compared.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.game.core.Engine;
import com.purchase.sms.client.ui.PurchaseScreen;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.Test;

public class BuyTest {
	/** From the treasure merchant's notice to the purchase screen of the third item. */
	private static PurchaseScreen chooseThirdItem() {
		Game.newGame();
		Engine.script.runScript("/n_8.s");
		Game.readDialog();
		Game.waitFor(() -> GameBase.nextScreen == -10);
		Game.press(Game.SOFT_RIGHT);
		assertEquals(601, GameBase.nextScreen);
		// Two DOWN presses move from the first item to the third; FIRE goes in through canvasPress
		// with no release or tick, and the wait below does the ticking.
		Game.press(Game.DOWN);
		Game.press(Game.DOWN);
		Game.canvasPress(Game.FIRE);
		Game.waitFor(() -> Display.getDisplay(sMlt.midlet).getCurrent() instanceof PurchaseScreen);
		return (PurchaseScreen) Display.getDisplay(sMlt.midlet).getCurrent();
	}

	@Test
	public void theStandInRefusesAndNothingIsGranted() throws Exception {
		PurchaseScreen screen = chooseThirdItem();
		int attack = Engine.player.calcDamage();
		// Sum of every buy-screen bonus and multiplier, so any grant at all would change it.
		int bonuses = bonuses();
		// keyPressed is protected on Canvas, so reflection hands FIRE straight to the purchase
		// screen.
		Method key = Canvas.class.getDeclaredMethod("keyPressed", int.class);
		key.setAccessible(true);
		key.invoke(screen, Game.FIRE);
		Game.waitFor(() -> Display.getDisplay(sMlt.midlet).getCurrent() instanceof GameCanvas);
		assertTrue(GameBase.noticeShown);
		Game.closeNotice();
		// The notice may close onto the world (2) or onto screen -9; one FIRE there brings back
		// the world.
		Game.waitFor(() -> GameBase.nextScreen == 2 || GameBase.nextScreen == -9);
		if (GameBase.nextScreen == -9) {
			Game.press(Game.FIRE);
		}
		assertEquals(2, GameBase.nextScreen);
		// Damage and the bonus sum must not have moved, so nothing was granted.
		assertEquals(attack, Engine.player.calcDamage());
		assertEquals(bonuses, bonuses());
	}

	private static int bonuses() {
		BuyScreen b = GameBase.buyScreen;
		return b.getAttackBonus() + b.getCritRate() + b.getDefenseBonus() + b.getHpBonus() + b.goldMultiple + b.expMultiple;
	}

	@Test
	public void aPaidAnswerGrantsTheChosenItem() {
		chooseThirdItem();
		int attack = Engine.player.calcDamage();
		// The test stands in for a purchase SDK that answers "paid".
		GameBase.buyScreen.setSoundEnabled(true);
		Display.getDisplay(sMlt.midlet).setCurrent(Game.start());
		// The third item's grant shows as exactly 50 more from calcDamage, with the world screen
		// up again.
		assertEquals(attack + 50, Engine.player.calcDamage());
		assertEquals(2, GameBase.nextScreen);
	}
}
