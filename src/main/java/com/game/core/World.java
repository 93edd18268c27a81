package com.game.core;

import com.game.GameBase;
import com.game.GameScreen;
import com.game.inventory.BagScreen;
import com.game.inventory.GemAttr;
import com.game.inventory.Goods;
import com.game.npc.EffectSprite;
import com.game.npc.Hero;
import com.game.npc.Npc;
import com.game.npc.ObjectManager;
import com.game.npc.SkillSprite;
import com.game.render.MissionScreen;
import com.game.render.Quest;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** The running game: its start from the menu, its update and its drawing. */
public final class World {
	/** The hotkeys a new hero starts with. */
	private static final int[] FIRST_HOTKEYS = (int[]) Hero.skillIds.clone();

	/** Starts a new game, or the saved one when load is true. */
	public final void start(boolean load) {
		Engine.screen.menu.releaseResources();
		DataSource data = DataSource.root;
		Npc.loadData(data);
		SkillSprite.loadData(data);
		Goods.loadData(data);
		GemAttr.loadTable(data);
		Quest.loadMissionTable(data);
		EffectSprite.configTable = new DataTable("/Effect.xls", data);
		for (int i = 0; i < Npc.images.length; i++) {
			Npc.images[i] = data.loadImage("/hit" + i + ".png");
		}
		Image sheet = data.loadImage("/icons.png");
		GameScreen.icons = new Image[sheet.getWidth() / 16];
		for (int i = 0; i < GameScreen.icons.length; i++) {
			GameScreen.icons[i] = Image.createImage(sheet, i * 16, 0, 16, 16, 0);
		}
		Engine.missions = new MissionStore(Quest.getMissionCount());
		Engine.script = new ScriptRunner();
		GameBase.bonusCoins = 0;
		System.arraycopy(FIRST_HOTKEYS, 0, Hero.skillIds, 0, FIRST_HOTKEYS.length);
		Hero.skillLevels = new int[FIRST_HOTKEYS.length];
		Hero.skillCooldowns = new int[FIRST_HOTKEYS.length];
		Engine.player = new Hero(0, 0);
		GameBase.purchaseManager = new BagScreen();
		Engine.effects = new ObjectManager();
		Engine.effects.reset();
		Engine.map = new GameMap("/map1.txt");
		Engine.map.placeActors();
		Engine.hud = new Hud();
		Engine.screen.shop = new MissionScreen();
		Engine.screen.shop.loadResources();
		GameBase.soundOn = true;
		GameBase.nextScreen = 2;
	}

	public final void update() {
		Engine.player.updateTimers();
	}

	/** The map, every actor (whose drawing also runs their turn), then the HUD. */
	public final void paint(Graphics g) {
		Engine.map.paint(g);
		Engine.effects.drawObjects(g);
		Engine.hud.paint(g);
	}
}
