/*
 * Tests the merchant's menus (NPC 3, screen 101) and the gem crafter's (NPC 4, screen 401) by key
 * presses. openBy starts a fresh game, talks to the NPC and waits for its screen; chooseTask then
 * picks the menu's third entry. Tests check gold and bag counts after buying, selling, merging
 * gems and taking and rewarding mission 1.
 */
package com.game;

import static org.junit.Assert.assertEquals;

import com.game.core.Engine;
import com.game.inventory.BagScreen;
import com.game.inventory.Goods;
import com.game.npc.Hero;

import org.junit.Test;

public class ShopTest {
	/**
	 * Every call starts a new game, so a test needs no setup of its own; it returns only once
	 * nextScreen equals screen.
	 */
	private static void openBy(int npcId, int screen) {
		Game.newGame();
		Game.talkTo(npcId);
		Game.readDialog();
		Game.waitFor(() -> GameBase.nextScreen == screen);
	}

	/** Chooses the third option, the task, of the menu that is up. */
	private static void chooseTask() {
		Game.press(Game.DOWN);
		Game.press(Game.DOWN);
		Game.press(Game.FIRE);
		Game.readDialog();
	}

	@Test
	public void theMerchantsTaskIsTakenInHisShopAndRewardedByTheGemCrafter() {
		// The merchant gives mission 1 at state 1; forcing state 2 lets the gem crafter's task
		// entry pay 80 gold and one item 11 of type 0.
		openBy(3, 101);
		chooseTask();
		Game.waitFor(() -> Engine.missions.getState(1) == 1);
		Game.closeNotice();
		Engine.missions.setState(1, 2);
		int gold = Engine.player.gold;
		Engine.player.posY += 40;
		Game.ticks(3);
		Game.talkTo(4);
		Game.readDialog();
		Game.waitFor(() -> GameBase.nextScreen == 401);
		chooseTask();
		Game.waitFor(() -> Engine.missions.getState(1) == 3);
		assertEquals(gold + 80, Engine.player.gold);
		assertEquals(1, GameBase.bag.countItemOfType(11, 0));
		Game.closeNotice();
	}

	@Test
	public void theMerchantSellsTwoPotionsAndBuysOneBack() {
		openBy(3, 101);
		Hero hero = Engine.player;
		// With 100 gold, FIRE, FIRE, RIGHT, FIRE buys two potions (item 7) for 20, so one costs
		// 10.
		hero.gold = 100;
		Game.press(Game.FIRE);
		Game.press(Game.FIRE);
		Game.press(Game.RIGHT);
		Game.press(Game.FIRE);
		Game.closeNotice();
		assertEquals(2, GameBase.bag.getItemCount(7));
		assertEquals(80, hero.gold);
		// SOFT_RIGHT leaves buying and DOWN picks selling; LEFT brings the quantity to one, sold
		// back for 2 gold: 80 becomes 82.
		Game.press(Game.SOFT_RIGHT);
		Game.press(Game.DOWN);
		Game.press(Game.FIRE);
		Game.press(Game.FIRE);
		Game.press(Game.LEFT);
		Game.press(Game.FIRE);
		assertEquals(1, GameBase.bag.getItemCount(7));
		assertEquals(82, hero.gold);
		// Two SOFT_RIGHT presses leave the shop for screen 2.
		Game.press(Game.SOFT_RIGHT);
		Game.press(Game.SOFT_RIGHT);
		assertEquals(2, GameBase.nextScreen);
	}

	@Test
	public void aSaleTakesTheEntryChosenInTheList() {
		openBy(3, 101);
		BagScreen bag = GameBase.bag;
		// Two item-11 entries of types 2 and 1 are added so the sale list holds more than one gem.
		bag.addItemOfType(new Goods(11, false), (byte) 2);
		bag.addItemOfType(new Goods(11, false), (byte) 1);
		Game.press(Game.DOWN);
		Game.press(Game.FIRE);
		// RIGHT is pressed one time fewer than findItems(-1, 130, 0) returns, putting the cursor
		// on the list's last entry; the asserts expect that entry to be the type-1 gem.
		for (int i = bag.findItems(-1, 130, 0).size() - 1; i > 0; i--) {
			Game.press(Game.RIGHT);
		}
		Game.press(Game.FIRE);
		Game.press(Game.FIRE);
		assertEquals(1, bag.countItemOfType(11, 2));
		assertEquals(0, bag.countItemOfType(11, 1));
	}

	@Test
	public void theQuantityPickerRefusesWhatTheGoldCannotPay() {
		openBy(3, 101);
		// At 10 each, 25 gold pays for two: the second RIGHT would ask for three (30), so a notice
		// shows and two stay chosen, leaving 25 - 20 = 5.
		Engine.player.gold = 25;
		Game.press(Game.FIRE);
		Game.press(Game.FIRE);
		Game.press(Game.RIGHT);
		Game.press(Game.RIGHT);
		assertEquals(true, GameBase.noticeShown);
		Game.closeNotice();
		Game.press(Game.FIRE);
		Game.closeNotice();
		assertEquals(2, GameBase.bag.getItemCount(7));
		assertEquals(5, Engine.player.gold);
	}

	@Test
	public void threeOfFourGemsOfAGradeMergeIntoOneOfTheNextForItsPrice() {
		openBy(4, 401);
		BagScreen bag = GameBase.bag;
		// With only two gems the merge is refused: no type-1 gem and gold stays 150.
		bag.addItem(11, false);
		bag.addItem(11, false);
		Engine.player.gold = 150;
		Game.press(Game.DOWN);
		Game.press(Game.FIRE);
		Game.press(Game.FIRE);
		Game.closeNotice();
		assertEquals(0, bag.countItemOfType(11, 1));
		assertEquals(150, Engine.player.gold);
		// Four gems: three merge into one of type 1 for 100 gold (150 to 50), and one of type 0 is
		// left.
		bag.addItem(11, false);
		bag.addItem(11, false);
		Game.press(Game.FIRE);
		Game.closeNotice();
		assertEquals(1, bag.countItemOfType(11, 0));
		assertEquals(1, bag.countItemOfType(11, 1));
		assertEquals(50, Engine.player.gold);
		// A single gem left cannot merge, so gold stays 50.
		Game.press(Game.FIRE);
		Game.closeNotice();
		assertEquals(50, Engine.player.gold);
		// confirm on an empty slot past the gems merges nothing
		Engine.player.gold = 150;
		// Four RIGHT presses move the cursor past the one gem entry onto an empty slot.
		for (int i = 0; i < 4; i++) {
			Game.press(Game.RIGHT);
		}
		Game.press(Game.FIRE);
		assertEquals(150, Engine.player.gold);
		Game.press(Game.SOFT_RIGHT);
		Game.press(Game.SOFT_RIGHT);
		assertEquals(2, GameBase.nextScreen);
	}
}
