/*
 * Tests quest and script flow end to end by driving a fresh game through the Game helper, which
 * talks to NPCs, presses keys, runs ticks and waits on GameBase flags. Mission progress is read
 * and forced through Engine.missions, and rewards are checked against the player's gold and
 * GameBase.bag. All state is static, so every test first resets it with Game.newGame.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.core.Engine;
import com.game.npc.Hero;
import com.game.npc.Npc;
import com.game.render.Quest;

import org.junit.Test;

public class ScriptTest {
	@Test
	public void theElderOffersRemindsAndRewardsHisQuest() {
		Game.newGame();
		// Talking to NPC 2 offers mission 0; after the dialog a notice appears and the mission's
		// state is 1.
		Game.talkTo(2);
		Game.readDialog();
		Game.waitFor(() -> GameBase.noticeShown);
		assertEquals(1, Engine.missions.getState(0));
		Game.closeNotice();
		// beside a quest giver, fire does not swing at him
		Game.press(Game.FIRE);
		// FIRE beside the quest giver must leave the player's state at 0.
		assertEquals(0, Engine.player.state);
		Engine.player.posY += 40;
		Game.ticks(3);
		// With the mission still at state 1, a second talk only reminds: the state stays 1.
		Game.talkTo(2);
		Game.readDialog();
		assertEquals(1, Engine.missions.getState(0));
		// Forcing state 2 makes the next talk pay out: gold rises by 100, one item 7 is added and
		// the state becomes 3.
		Engine.missions.setState(0, 2);
		int gold = Engine.player.gold;
		Engine.player.posY += 40;
		Game.ticks(3);
		Game.talkTo(2);
		Game.readDialog();
		Game.waitFor(() -> Engine.missions.getState(0) == 3);
		assertEquals(gold + 100, Engine.player.gold);
		assertEquals(1, GameBase.bag.getItemCount(7));
		Game.closeNotice();
		// Screen 7 holds the hero paused; once it leaves, he faces direction 1, stands more than
		// 24 right of NPC 2 and moves again.
		Game.waitFor(() -> GameBase.nextScreen == 7);
		assertTrue(Engine.player.paused);
		Game.waitFor(() -> GameBase.nextScreen != 7);
		assertEquals(1, Engine.player.direction);
		assertTrue(Engine.player.posX > Game.find(2).posX + 24);
		assertTrue(!Engine.player.paused);
	}

	@Test
	public void killsOfTheTargetInItsLevelRangeCountUntilDone() {
		Game.newGame();
		GameBase.nextScreen = -9;
		Engine.missions.setState(0, 1);
		// Each Quest built here counts a kill against mission 0: target 5 at level 50 and target 6
		// at level 1 do not count, so the count stays 0.
		new Quest(5, 50);
		new Quest(6, 1);
		assertEquals(0, Engine.missions.getCount(0));
		new Quest(5, 1);
		new Quest(5, 10);
		assertEquals(2, Engine.missions.getCount(0));
		assertEquals(1, Engine.missions.getState(0));
		// The third counted kill ends the mission: state 2 and a notice.
		new Quest(5, 2);
		assertEquals(2, Engine.missions.getState(0));
		assertTrue(GameBase.noticeShown);
	}

	@Test
	public void theRunnerWaitsForADialogBeforeTheNextCommand() {
		Game.newGame();
		int gold = Engine.player.gold;
		Engine.script.runScript("/order.s");
		// A second runScript with a path that has no resource is issued while the first script
		// runs.
		Engine.script.runScript("/no_such_script.s");
		// When screen 4 is up only the first 10 gold has been paid, and three more ticks add
		// nothing because the runner waits on the dialog.
		Game.waitFor(() -> GameBase.nextScreen == 4);
		assertEquals(gold + 10, Engine.player.gold);
		Game.ticks(3);
		assertEquals(gold + 10, Engine.player.gold);
		assertTrue(GameBase.pauseFlag);
		// Two FIRE presses clear pauseFlag, the runner goes on and pays 5 more, 15 in all.
		Game.press(Game.FIRE);
		Game.press(Game.FIRE);
		assertFalse(GameBase.pauseFlag);
		Game.waitFor(() -> Engine.script.isFinished());
		assertEquals(gold + 15, Engine.player.gold);
	}

	@Test
	public void theWolfLeadersDeathTellsAStoryThatHoldsTheMonstersUntilSkipped() {
		Game.newGame();
		Hero hero = Engine.player;
		Npc wolf = Game.find(5);
		// The hero is put 20 left of wolf NPC 5, so its 40 quiet ticks below show the monsters are
		// held.
		hero.posX = wolf.posX - 20;
		hero.posY = wolf.posY;
		int gold = hero.gold;
		// NPC 7's die script pays 50 gold and brings up screen 3.
		Engine.script.runScript(Game.find(7).dieScript);
		Game.waitFor(() -> GameBase.nextScreen == 3);
		assertEquals(gold + 50, hero.gold);
		int hp = hero.hp;
		Game.ticks(40);
		assertEquals(hp, hero.hp);
		// SOFT_LEFT skips the story: screen 2 returns and pauseFlag is off.
		Game.press(Game.SOFT_LEFT);
		assertEquals(2, GameBase.nextScreen);
		assertFalse(GameBase.pauseFlag);
	}

	@Test
	public void eachNewGamePlaysTheFirstLevelUpText() {
		// Two passes check the first level-up text is played again in a second new game, not only
		// once per run.
		for (int game = 0; game < 2; game++) {
			Game.newGame();
			// Experience set to exactly the threshold lets levelUp raise the level.
			Engine.player.experience = Engine.player.xpForNextLevel();
			Engine.player.levelUp();
			Game.waitFor(() -> GameBase.nextScreen == 3);
			Game.press(Game.SOFT_LEFT);
		}
	}
}
