/*
 * Checks combat, levelling, blocking, loot, status effects, potions and gem bonuses by calling
 * game methods directly. The whole class shares one new game, so a test that changes a shared
 * actor puts it back.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.core.Engine;
import com.game.inventory.BagScreen;
import com.game.inventory.Goods;
import com.game.npc.EffectSprite;
import com.game.npc.Hero;
import com.game.npc.Npc;
import com.game.npc.ObjectManager;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the world rests on, checked on a fresh game held on the pause screen. */
public class RulesTest {
	@BeforeClass
	public static void freshGame() {
		Game.newGame();
		GameBase.nextScreen = -9;
	}

	@Test
	public void defenseTakesItsShareOfTheDamage() {
		for (int i = 0; i < 20; i++) {
			// Attack 100 against defense 200 must land 50 to 54 on each of twenty tries; attack 9
			// against no defense comes through as 9.
			int hit = Npc.calcDamage(100, 200);
			assertTrue(hit >= 50 && hit < 55);
			assertEquals(9, Npc.calcDamage(9, 0));
		}
	}

	@Test
	public void experienceRaisesOneLevelAndGivesASkillPoint() {
		Hero hero = Engine.player;
		// A fresh hero needs 44 experience, so 43 keeps him at level 1.
		assertEquals(44, hero.xpForNextLevel());
		hero.experience = 43;
		hero.levelUp();
		assertEquals(1, hero.level);
		int points = GameBase.skillPoints;
		// 500 is far past 44, yet one levelUp raises one level, sets experience to 0, gives one
		// skill point and refills hp.
		hero.experience = 500;
		hero.levelUp();
		assertEquals(2, hero.level);
		assertEquals(0, hero.experience);
		assertEquals(points + 1, GameBase.skillPoints);
		assertEquals(hero.maxHp, hero.hp);
	}

	@Test
	public void wallsWaterAndLivingActorsBlockButCorpsesDoNot() {
		assertFalse(Engine.map.isWalkable(5, 5, null));
		assertFalse(Engine.map.isWalkable(21 * 16 + 2, 3 * 16 + 2, null));
		assertTrue(Engine.map.isWalkable(2 * 16, 2 * 16, null));
		Hero hero = Engine.player;
		Npc wolf = Game.find(5);
		hero.posX = wolf.posX - 4 - hero.width() / 2 - wolf.width() / 2;
		hero.posY = wolf.posY;
		assertFalse(hero.canMove((byte) 3, 4, 2));
		int hp = wolf.hp;
		// A dead wolf stops blocking; its hp is restored because later tests use the same wolf.
		wolf.hp = 0;
		assertTrue(hero.canMove((byte) 3, 4, 2));
		wolf.hp = hp;
	}

	@Test
	public void dropsCarryGoodsOfTheVictimsLevelBand() {
		int[] pool = Goods.listByCategory(0);
		assertEquals(0, pool[pool.length - 1]);
		assertEquals(3, pool[pool.length - 2]);
		java.util.Vector world = ObjectManager.getObjects();
		int before = world.size();
		Npc wolf = Game.find(5);
		for (int i = 0; i < 40; i++) {
			// Each new object must be type 4 holding a pool goods id in hp, and each is removed
			// again.
			Engine.effects.dropLoot(wolf);
		}
		assertTrue(world.size() > before);
		while (world.size() > before) {
			Npc drop = (Npc) world.lastElement();
			assertEquals(4, drop.type);
			assertTrue(java.util.Arrays.stream(pool).anyMatch(id -> id == drop.hp));
			world.removeElement(drop);
		}
	}

	@Test
	public void statusEffectsHoldTheirTargetUntilTheyRunOut() {
		Npc wolf = Game.find(5);
		EffectSprite stun = new EffectSprite(8, wolf);
		assertTrue(wolf.paused);
		assertEquals(0, wolf.range);
		// hp 1 lets the next updateEffect end the effect, which unpauses the wolf and restores
		// baseRange.
		stun.hp = 1;
		stun.updateEffect();
		assertFalse(wolf.paused);
		assertEquals(wolf.baseRange, wolf.range);
		EffectSprite root = new EffectSprite(9, wolf);
		assertFalse(wolf.canMove());
		root.hp = 1;
		root.updateEffect();
		assertTrue(wolf.canMove());
	}

	@Test
	public void anEffectReplacedByOneOfItsPlaceIsUndoneAndTheNewOneHolds() {
		Hero hero = Engine.player;
		hero.addEffect(1);
		int guard = hero.defenseBuff;
		assertTrue(guard > 0);
		hero.addEffect(1);
		assertEquals(guard, hero.defenseBuff);
		// Effect 7 replaces effect 1, undoing its guard and confusing the hero; effect 1 then
		// clears confusion and brings back the same guard.
		hero.addEffect(7);
		assertEquals(0, hero.defenseBuff);
		assertTrue(hero.confused);
		hero.addEffect(1);
		assertFalse(hero.confused);
		assertEquals(guard, hero.defenseBuff);
		hero.addEffect(2);
		assertEquals(0, hero.defenseBuff);
		assertTrue(hero.attackBuff > 0);
		// Effect 2 ends the guard; its buff is strength times the table value at 2, 4, over 100.
		assertEquals(hero.strength * EffectSprite.configTable.getByte(2, 4) / 100, hero.attackBuff);
	}

	@Test
	public void poundDrinksThePotionOfGoodsSeven() {
		Hero hero = Engine.player;
		GameBase.bag.addItem(7, false);
		GameBase.bag.addItem(7, false);
		// Key 35 is the MIDP pound key; from hp 1 it heals by goods 7's value, capped at
		// calcMaxHp.
		hero.hp = 1;
		hero.handleKeyPress(35);
		assertEquals(Math.min(1 + new Goods(7, false).getValue(), hero.calcMaxHp()), hero.hp);
		// After one pound and one star press, one of the two potions is left.
		hero.handleKeyPress(42);
		assertEquals(1, GameBase.bag.getItemCount(7));
		// a potion put in the bag joins the first stack with room, and only that one
		for (int i = 0; i < 9; i++) {
			GameBase.bag.addItem(7, false);
		}
		// Ten potions, one drink leaves nine, one added makes ten, and nine drinks leave one.
		hero.handleKeyPress(35);
		GameBase.bag.addItem(7, false);
		for (int i = 0; i < 9; i++) {
			hero.handleKeyPress(35);
		}
		assertEquals(1, GameBase.bag.getItemCount(7));
	}

	@Test
	public void gemBonusesAddUpOverSlotsAndWornItems() {
		BagScreen bag = GameBase.bag;
		bag.addItem(2, false);
		bag.addItem(3, false);
		Goods hat = (Goods) bag.findItems(9, 11, 0).elementAt(0);
		Goods shield = (Goods) bag.findItems(29, 31, 0).elementAt(0);
		hat.gemSlots = new int[] {-1, -1};
		shield.gemSlots = new int[] {-1};
		hat.setGem(0, new Goods(11, false));
		assertEquals(new Goods(11, false).getValue(), hat.bonuses[0]);
		hat.equipped = 1;
		shield.equipped = 1;
		// socketing a worn item updates the hero, as the socket panel does
		Goods gem = new Goods(12, false);
		shield.setGem(0, gem);
		bag.removeItem(gem);
		// Both items worn: the first ratio follows the hat's first bonus, the second the shield's
		// second bonus.
		assertEquals(hat.bonuses[0], Hero.getFirstRatio());
		assertEquals(shield.bonuses[1], Hero.getSecondRatio());
	}
}
