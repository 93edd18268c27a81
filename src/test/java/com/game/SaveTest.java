/*
 * Checks that a saved game comes back whole. One test plays it through the keys: it saves, starts
 * a new game to show nothing carries over, then loads from the menu. The other writes hero, bag
 * and missions into one stream and reads them into new objects, comparing fields and rewritten
 * bytes.
 */
package com.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.game.core.Engine;
import com.game.core.MissionStore;
import com.game.inventory.BagScreen;
import com.game.npc.Hero;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

public class SaveTest {
	@Test
	public void aSavedGameComesBackFromTheMenuAfterANewOne() throws Exception {
		Game.newGame();
		Hero hero = Engine.player;
		// Starting values, which a later new game must give back.
		int attack = hero.calcDamage();
		int defense = hero.calcDefense();
		// the hero puts on both pieces of the suit
		GameBase.bag.addItem(9, false);
		GameBase.bag.addItem(10, false);
		Game.toBagGrid();
		for (int i = 0; i < 4; i++) {
			Game.press(Game.FIRE);
		}
		Game.press(Game.SOFT_RIGHT);
		Game.press(Game.SOFT_RIGHT);
		int cap = hero.calcMaxHp();
		int suitAttack = hero.calcDamage();
		// The two worn suit pieces raise the hp cap by 50 over maxHp.
		assertEquals(hero.maxHp + 50, cap);
		hero.gold = 123;
		hero.level = 3;
		hero.posX += 16;
		int x = hero.posX;
		GameBase.bag.addItem(7, false);
		Engine.missions.setState(0, 1);
		Engine.missions.setCount(0, 2);
		// Hero.skillIds is static and World.start copies the first hotkeys back, so only the load
		// can restore this change.
		Hero.skillIds[1] = 0;
		Game.press(Game.SOFT_RIGHT);
		assertEquals(501, GameBase.nextScreen);
		// FIRE on screen 501 writes the save that the load below reads.
		Game.press(Game.FIRE);
		Game.closeNotice();
		Game.press(Game.SOFT_RIGHT);
		Game.press(Game.DOWN);
		Game.press(Game.FIRE);
		assertEquals(-3, GameBase.nextScreen);
		// FIRE on the menu starts a new game, which must not carry over gold, mission state or the
		// suit's gains.
		Game.press(Game.FIRE);
		Game.waitFor(() -> GameBase.nextScreen == 2);
		assertEquals(0, Engine.player.gold);
		assertEquals(0, Engine.missions.getState(0));
		assertEquals(attack, Engine.player.calcDamage());
		assertEquals(defense, Engine.player.calcDefense());
		// quit clears the actors and reloads the menu; RIGHT then FIRE loads, the same keys
		// MenuTest's load test uses.
		Engine.mainGame.quit();
		Game.press(Game.RIGHT);
		Game.press(Game.FIRE);
		Game.waitFor(() -> GameBase.nextScreen == 2);
		assertEquals(123, Engine.player.gold);
		assertEquals(3, Engine.player.level);
		assertEquals(x, Engine.player.posX);
		assertEquals(1, GameBase.bag.getItemCount(7));
		assertEquals(2, Engine.missions.getCount(0));
		assertEquals(0, Hero.skillIds[1]);
		assertEquals(cap, Engine.player.calcMaxHp());
		assertEquals(suitAttack, Engine.player.calcDamage());
		// The worn list is private, so reflection reads it; both suit pieces must be worn again,
		// which the hp cap and damage above also show.
		java.lang.reflect.Field worn = BagScreen.class.getDeclaredField("equippedItems");
		worn.setAccessible(true);
		assertEquals(2, ((java.util.Vector) worn.get(GameBase.bag)).size());
	}

	@Test
	public void aRecordReadsBackFieldForField() throws Exception {
		Game.newGame();
		// Screen -9 is set so the world's screen (2) is not showing while the hero is changed by
		// hand.
		GameBase.nextScreen = -9;
		Hero hero = Engine.player;
		hero.experience = 33;
		hero.hp = 17;
		hero.mp = 9;
		hero.strength = 41;
		hero.direction = 2;
		hero.stats[5] = 4;
		GameBase.skillPoints = 6;
		BagScreen bag = GameBase.bag;
		bag.addItem(2, true);
		bag.addItem(8, false);
		bag.addItem(8, false);
		Engine.missions.setState(0, 2);
		Engine.missions.setCount(0, 3);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		hero.writeState(out);
		bag.save(out);
		Engine.missions.write(out);

		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		// skillPoints is static; zeroing it first shows that readState sets it back to 6.
		GameBase.skillPoints = 0;
		// New objects read the stream in the order it was written: hero, bag, then missions.
		Hero copy = new Hero(0, 0);
		copy.readState(in);
		BagScreen bagCopy = new BagScreen();
		bagCopy.load(in);
		MissionStore missions = new MissionStore(com.game.render.Quest.getMissionCount());
		missions.read(in);
		assertEquals(33, copy.experience);
		assertEquals(17, copy.hp);
		assertEquals(9, copy.mp);
		assertEquals(41, copy.strength);
		assertEquals(2, copy.direction);
		assertArrayEquals(hero.stats, copy.stats);
		assertEquals(6, GameBase.skillPoints);
		assertEquals(2, bagCopy.getItemCount(8));
		assertEquals(2, missions.getState(0));
		assertEquals(3, missions.getCount(0));
		// Writing the copies again must give identical bytes, so a round trip loses or changes
		// nothing.
		ByteArrayOutputStream again = new ByteArrayOutputStream();
		DataOutputStream out2 = new DataOutputStream(again);
		copy.writeState(out2);
		bagCopy.save(out2);
		missions.write(out2);
		assertArrayEquals(bytes.toByteArray(), again.toByteArray());
	}
}
