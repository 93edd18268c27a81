package com.game;

import static org.junit.Assert.assertEquals;

import com.game.core.Engine;
import com.game.inventory.BagScreen;
import com.game.npc.Hero;

import org.junit.Test;

public class ShopTest {
	private static void openBy(int npcId, int screen) {
		Game.newGame();
		Engine.script.runScript("/n_" + npcId + ".s");
		Game.readDialog();
		Game.waitFor(() -> GameBase.nextScreen == screen);
	}

	@Test
	public void theMerchantSellsTwoPotionsAndBuysOneBack() {
		openBy(3, 101);
		Hero hero = Engine.player;
		hero.hitChance = 100;
		Game.press(Game.FIRE);
		Game.press(Game.FIRE);
		Game.press(Game.RIGHT);
		Game.press(Game.FIRE);
		Game.closeNotice();
		assertEquals(2, GameBase.purchaseManager.getItemCount(7));
		assertEquals(80, hero.hitChance);
		Game.press(Game.SOFT_RIGHT);
		Game.press(Game.DOWN);
		Game.press(Game.FIRE);
		Game.press(Game.FIRE);
		Game.press(Game.LEFT);
		Game.press(Game.FIRE);
		assertEquals(1, GameBase.purchaseManager.getItemCount(7));
		assertEquals(82, hero.hitChance);
		Game.press(Game.SOFT_RIGHT);
		Game.press(Game.SOFT_RIGHT);
		assertEquals(2, GameBase.nextScreen);
	}

	@Test
	public void theQuantityPickerRefusesWhatTheGoldCannotPay() {
		openBy(3, 101);
		Engine.player.hitChance = 25;
		Game.press(Game.FIRE);
		Game.press(Game.FIRE);
		Game.press(Game.RIGHT);
		Game.press(Game.RIGHT);
		assertEquals(true, GameBase.vibrationOn);
		Game.closeNotice();
		Game.press(Game.FIRE);
		Game.closeNotice();
		assertEquals(2, GameBase.purchaseManager.getItemCount(7));
		assertEquals(5, Engine.player.hitChance);
	}

	@Test
	public void threeOfFourGemsOfAGradeMergeIntoOneOfTheNextForItsPrice() {
		openBy(4, 401);
		BagScreen bag = GameBase.purchaseManager;
		bag.addItem(11, false);
		bag.addItem(11, false);
		Engine.player.hitChance = 150;
		Game.press(Game.DOWN);
		Game.press(Game.FIRE);
		Game.press(Game.FIRE);
		Game.closeNotice();
		assertEquals(0, bag.countItemOfType(11, 1));
		assertEquals(150, Engine.player.hitChance);
		bag.addItem(11, false);
		bag.addItem(11, false);
		Game.press(Game.FIRE);
		Game.closeNotice();
		assertEquals(1, bag.countItemOfType(11, 0));
		assertEquals(1, bag.countItemOfType(11, 1));
		assertEquals(50, Engine.player.hitChance);
		Game.press(Game.FIRE);
		Game.closeNotice();
		assertEquals(50, Engine.player.hitChance);
		Game.press(Game.SOFT_RIGHT);
		Game.press(Game.SOFT_RIGHT);
		assertEquals(2, GameBase.nextScreen);
	}
}
