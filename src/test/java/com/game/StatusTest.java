/*
 * Tests the status and bag screens by key presses: equipping, drinking, socketing gems, learning a
 * skill and putting it on a hotkey, the suit list and the quest tab. Private state is read by
 * reflection: bagItem finds a Goods inside BagScreen's items Vector, and the popups' text is
 * pulled from private fields of MissionScreen and InfoPopup. Each test starts from Game.newGame
 * and checks the hero's stats or the read-back fields.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.game.core.Engine;
import com.game.inventory.BagScreen;
import com.game.inventory.Goods;
import com.game.npc.Hero;
import com.game.render.Quest;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Test;

public class StatusTest {
	/**
	 * Finds an entry by comparing getDisplayName(0) with that of a new Goods of the id, so it
	 * returns the first entry of that name or null when none matches.
	 */
	private static Goods bagItem(int goodsId) throws Exception {
		Field f = BagScreen.class.getDeclaredField("items");
		f.setAccessible(true);
		Vector items = (Vector) f.get(GameBase.bag);
		for (int i = 0; i < items.size(); i++) {
			if (((Goods) items.elementAt(i)).getDisplayName(0).equals(new Goods(goodsId, false).getDisplayName(0))) {
				return (Goods) items.elementAt(i);
			}
		}
		return null;
	}

	@Test
	public void theBagEquipsDrinksAndSockets() throws Exception {
		Game.newGame();
		BagScreen bag = GameBase.bag;
		bag.addItem(1, false);
		bag.addItem(7, false);
		bag.addItem(7, false);
		bag.addItem(2, true);
		bag.addItem(3, true);
		bag.addItemOfType(new Goods(12, false), (byte) 1);
		bag.addItem(11, false);
		// Item 2 gets two slots and item 3 one, each set to -1 before any gem goes in.
		bagItem(2).gemSlots = new int[] {-1, -1};
		bagItem(3).gemSlots = new int[] {-1};
		Hero hero = Engine.player;
		int attack = hero.calcDamage();
		// SOFT_LEFT opens screen 301; RIGHT and FIRE open screen 202.
		Game.press(Game.SOFT_LEFT);
		assertEquals(301, GameBase.nextScreen);
		Game.press(Game.RIGHT);
		Game.press(Game.FIRE);
		assertEquals(202, GameBase.nextScreen);
		// Three DOWN presses and two FIRE presses equip item 1, which raises calcDamage by exactly
		// its getValue.
		Game.press(Game.DOWN);
		Game.press(Game.DOWN);
		Game.press(Game.DOWN);
		Game.press(Game.FIRE);
		Game.press(Game.FIRE);
		assertEquals(attack + new Goods(1, false).getValue(), hero.calcDamage());
		// every potion of the stack heals, the last one too, and the empty stack leaves the bag
		for (int i = 0; i < 2; i++) {
			// The hp is reset to 1 on each pass so each potion's heal shows as hp above 1.
			hero.hp = 1;
			Game.press(Game.FIRE);
			Game.press(Game.FIRE);
			assertTrue(hero.hp > 1);
		}
		assertEquals(0, bag.getItemCount(7));
		// the hat is worn, then its second slot takes the grade-two green gem, whose +15 the hero gets at once
		Game.press(Game.FIRE);
		Game.press(Game.FIRE);
		Game.press(Game.UP);
		Game.press(Game.UP);
		Game.press(Game.UP);
		Game.press(Game.RIGHT);
		Game.press(Game.FIRE);
		Game.press(Game.FIRE);
		Game.press(Game.DOWN);
		Game.press(Game.FIRE);
		Game.press(Game.FIRE);
		// Dividing by 10 and multiplying back drops the ones digit, as 123 becomes 120, so only
		// the tens part of the slot value is checked.
		assertEquals(120, bagItem(2).gemSlots[1] / 10 * 10);
		assertEquals(15, Hero.getSecondRatio());
		// the one-slot shield's panel starts on its first slot
		Game.press(Game.SOFT_RIGHT);
		// Two SOFT_RIGHT presses leave the hat's panel before the shield is picked.
		Game.press(Game.SOFT_RIGHT);
		Game.press(Game.DOWN);
		Game.press(Game.DOWN);
		Game.press(Game.DOWN);
		Game.press(Game.FIRE);
		Game.press(Game.DOWN);
		Game.press(Game.FIRE);
		Game.press(Game.FIRE);
		Game.press(Game.FIRE);
		// The shield's one slot holds 110 with the ones digit dropped, and the single item 11 is
		// used up.
		assertEquals(110, bagItem(3).gemSlots[0] / 10 * 10);
		assertEquals(0, bag.getItemCount(11));
		Game.press(Game.SOFT_RIGHT);
		Game.press(Game.SOFT_RIGHT);
		// Three SOFT_RIGHT presses step back to screen 301.
		Game.press(Game.SOFT_RIGHT);
		assertEquals(301, GameBase.nextScreen);
	}

	@Test
	public void aLearnedSkillGoesOnAHotkeyAndCasts() {
		Game.newGame();
		// One skill point lets three FIRE presses learn the skill: stats[0] becomes 1 and the
		// points fall to 0.
		GameBase.skillPoints = 1;
		Game.press(Game.SOFT_LEFT);
		Game.press(Game.RIGHT);
		Game.press(Game.RIGHT);
		Game.press(Game.FIRE);
		Game.press(Game.FIRE);
		Game.press(Game.FIRE);
		Game.closeNotice();
		assertEquals(1, Engine.player.stats[0]);
		assertEquals(0, GameBase.skillPoints);
		// The skill is then set on hotkey slot 0, so skillIds[0] holds it.
		Game.press(Game.FIRE);
		Game.press(Game.DOWN);
		Game.press(Game.FIRE);
		Game.press(Game.FIRE);
		assertEquals(0, Hero.skillIds[0]);
		Game.press(Game.SOFT_RIGHT);
		Game.press(Game.SOFT_RIGHT);
		Game.press(Game.SOFT_RIGHT);
		assertEquals(2, GameBase.nextScreen);
		int mana = Engine.player.mp;
		// Key code 49 is Canvas.KEY_NUM1; pressing it back on screen 2 casts the skill and costs
		// mana.
		Game.press(49);
		assertTrue(Engine.player.mp < mana);
	}

	@Test
	public void theSuitListKeepsItsCursorOnTheListedSuits() throws Exception {
		Game.newGame();
		// SOFT_LEFT, LEFT, FIRE, DOWN, FIRE open the suit popup held by the status screen in
		// Engine.screen.status.
		Game.press(Game.SOFT_LEFT);
		Game.press(Game.LEFT);
		Game.press(Game.FIRE);
		Game.press(Game.DOWN);
		Game.press(Game.FIRE);
		Field popup = com.game.render.MissionScreen.class.getDeclaredField("suitPopup");
		popup.setAccessible(true);
		Field text = com.game.inventory.InfoPopup.class.getDeclaredField("text");
		text.setAccessible(true);
		// The popup's InfoPopup text is a ScrollText; its first line must name
		// GemAttr.loadName(1).
		String[] lines = ((com.game.npc.ScrollText) text.get(popup.get(Engine.screen.status))).lines;
		assertTrue(lines[0].indexOf(com.game.inventory.GemAttr.loadName(1)) >= 0);
		// leaving the list by Up and coming back keeps its first row
		Game.press(Game.SOFT_RIGHT);
		// UP leaves the list and two FIRE presses reopen it; the first line must still name the
		// same suit.
		Game.press(Game.UP);
		Game.press(Game.FIRE);
		Game.press(Game.FIRE);
		lines = ((com.game.npc.ScrollText) text.get(popup.get(Engine.screen.status))).lines;
		assertTrue(lines[0].indexOf(com.game.inventory.GemAttr.loadName(1)) >= 0);
	}

	@Test
	public void eachSocketPanelStartsOnTheFirstGemLeft() throws Exception {
		Game.newGame();
		BagScreen bag = GameBase.bag;
		// Items 2 and 3 each get one -1 slot, with gems 13, 14 and 12 in the bag.
		bag.addItem(2, true);
		bag.addItem(3, true);
		bag.addItem(13, false);
		bag.addItem(14, false);
		bag.addItem(12, false);
		bagItem(2).gemSlots = new int[] {-1};
		bagItem(3).gemSlots = new int[] {-1};
		Game.toBagGrid();
		Game.press(Game.FIRE);
		Game.press(Game.DOWN);
		Game.press(Game.FIRE);
		// In the first panel two DOWN presses and FIRE store 120 (ones digit dropped) in item 2's
		// slot.
		Game.press(Game.FIRE);
		Game.press(Game.DOWN);
		Game.press(Game.DOWN);
		Game.press(Game.FIRE);
		assertEquals(120, bagItem(2).gemSlots[0] / 10 * 10);
		Game.press(Game.SOFT_RIGHT);
		Game.press(Game.SOFT_RIGHT);
		// The second panel, opened afresh, needs only one DOWN to store 130 in item 3's slot, and
		// item 14 is still in the bag.
		Game.press(Game.RIGHT);
		Game.press(Game.FIRE);
		Game.press(Game.DOWN);
		Game.press(Game.FIRE);
		Game.press(Game.FIRE);
		Game.press(Game.FIRE);
		assertEquals(130, bagItem(3).gemSlots[0] / 10 * 10);
		assertEquals(1, bag.getItemCount(14));
	}

	@Test
	public void theQuestTabDescribesATakenQuest() throws Exception {
		Game.newGame();
		// Mission 0 at state 1 is taken, so the quest tab reached by SOFT_LEFT, two LEFT presses
		// and FIRE must put its description into the private descText.
		Engine.missions.setState(0, 1);
		Game.press(Game.SOFT_LEFT);
		Game.press(Game.LEFT);
		Game.press(Game.LEFT);
		Game.press(Game.FIRE);
		Field f = com.game.render.MissionScreen.class.getDeclaredField("descText");
		f.setAccessible(true);
		assertTrue(((String) f.get(Engine.screen.status)).indexOf(Quest.getMissionDescription(0)) >= 0);
		Game.press(Game.SOFT_RIGHT);
		Game.press(Game.SOFT_RIGHT);
		assertEquals(2, GameBase.nextScreen);
	}
}
