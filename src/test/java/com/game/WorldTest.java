/*
 * Tests movement, combat, skills and pickups in the world by holding or pressing keys and running
 * ticks on a fresh game. Positions, hp, mana and cooldowns are set or read directly on
 * Engine.player and on NPCs found with Game.find. hasSprite scans ObjectManager's object list for
 * an Actor of kind 1 to tell that a cast has put something into the world.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.game.core.Engine;
import com.game.npc.Hero;
import com.game.npc.Npc;
import com.game.npc.ObjectManager;

import org.junit.Test;

public class WorldTest {
	@Test
	public void newGameWalksTheHeroUntilAWallStopsHim() {
		Game.newGame();
		Hero hero = Engine.player;
		assertNotNull(Game.find(5));
		int x = hero.posX;
		Game.hold(Game.RIGHT, 5);
		assertTrue(hero.posX > x);
		// From x 24 ten ticks of LEFT must stop the hero with his centre at 16 plus half his
		// width, within 4.
		hero.posX = 24;
		Game.hold(Game.LEFT, 10);
		assertEquals(16 + hero.width() / 2, hero.posX, 4);
	}

	@Test
	public void aMonsterStandingOnTheHerosFeetDoesNotHoldHim() {
		Game.newGame();
		Hero hero = Engine.player;
		Npc wolf = Game.find(5);
		// The paused wolf stands 4 left of and 4 below the hero, overlapping his feet; holding UP
		// must still lower his Y.
		wolf.setPaused(true);
		wolf.posX = hero.posX - 4;
		wolf.posY = hero.posY + 4;
		int y = hero.posY;
		Game.hold(Game.UP, 5);
		assertTrue(hero.posY < y);
	}

	@Test
	public void aPressMadeUnderConfusionEndsWithIt() {
		Game.newGame();
		Hero hero = Engine.player;
		// Effect 7 is added before RIGHT is pressed and effect 1 before it is released; after one
		// tick the hero must keep his X for four more ticks.
		hero.addEffect(7);
		Game.canvasPress(Game.RIGHT);
		Game.ticks(2);
		hero.addEffect(1);
		GameScreen.releaseKey(Game.RIGHT);
		Game.ticks(1);
		int x = hero.posX;
		Game.ticks(4);
		assertEquals(x, hero.posX);
	}

	@Test
	public void heldFireKillsAMonsterForExperience() {
		// a quest giver beside the hero when the last game was left holds no blow in this one
		Game.newGame();
		Game.talkTo(2);
		Game.readDialog();
		Game.closeNotice();
		Game.newGame();
		Hero hero = Engine.player;
		Npc wolf = Game.find(5);
		wolf.setPaused(true);
		// The paused wolf at 20 hp dies to repeated blows while FIRE is held, with the hero facing
		// direction 3.
		wolf.hp = 20;
		hero.direction = 3;
		Game.canvasPress(Game.FIRE);
		// A blow may push the wolf away: the hero keeps at its side.
		Game.waitFor(() -> {
			hero.posX = wolf.posX - 20;
			hero.posY = wolf.posY;
			return wolf.hp < 1;
		});
		// FIRE is released only after the wolf's hp is below 1, and the kill must give experience.
		GameScreen.releaseKey(Game.FIRE);
		assertTrue(hero.experience > 0);
	}

	@Test
	public void hotkeyCastsItsSkillForManaAndCooldownAndKeepsTheLevel() {
		Game.newGame();
		Hero hero = Engine.player;
		hero.experience = hero.xpForNextLevel();
		hero.levelUp();
		// The level-up screen 3 is skipped by SOFT_LEFT before the hotkey is used.
		Game.waitFor(() -> GameBase.nextScreen == 3);
		Game.press(Game.SOFT_LEFT);
		int mana = hero.mp;
		// Key 49 casts slot 0: mana drops, the cooldown is set and the level stays 2.
		Game.press(49);
		assertTrue(hero.mp < mana);
		assertTrue(Hero.skillCooldowns[0] > 0);
		assertEquals(2, hero.level);
		Game.waitFor(() -> ObjectManager.getObjects().size() > 0 && hasSprite());
	}

	@Test
	public void pressOnAHotkeySlotCastsItsSkillAsItsKeyDoes() {
		Game.newGame();
		int mana = Engine.player.mp;
		// The press lands 17 plus fontHeight above the bottom edge at x 45; with fontHeight 16
		// that is 33 above it, on hotkey slot 0.
		Game.start().pointerPressed(45, Engine.screenHeight - 22 - GameBase.fontHeight + 5);
		assertTrue(Engine.player.mp < mana);
		assertTrue(Hero.skillCooldowns[0] > 0);
		Game.waitFor(() -> hasSprite());
		// The test ends only after the hero's state returns to 0.
		Game.waitFor(() -> Engine.player.state == 0);
	}

	/**
	 * Returns true at the first object whose kind is 1; each element is cast to Actor.
	 */
	private static boolean hasSprite() {
		for (int i = 0; i < ObjectManager.getObjects().size(); i++) {
			if (((com.game.core.Actor) ObjectManager.getObjects().elementAt(i)).kind == 1) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void walkingIntoADropPutsItInTheBag() {
		Game.newGame();
		Hero hero = Engine.player;
		// An Npc placed 24 right of the hero stands in for a drop; addIfVisible puts it in the
		// object list, which the last assert checks it has left.
		Npc drop = new Npc(1, 20);
		drop.recalcStats();
		drop.hp = 7;
		drop.posX = hero.posX + 24;
		drop.posY = hero.posY;
		ObjectManager.addIfVisible(drop);
		// Eight ticks of RIGHT walk into it: one item 7 lands in the bag.
		Game.hold(Game.RIGHT, 8);
		assertEquals(1, GameBase.bag.getItemCount(7));
		assertTrue(!ObjectManager.getObjects().contains(drop));
	}
}
