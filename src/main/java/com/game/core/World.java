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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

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
		GameBase.skillPoints = 0;
		System.arraycopy(FIRST_HOTKEYS, 0, Hero.skillIds, 0, FIRST_HOTKEYS.length);
		Hero.cooldownTotals = new int[FIRST_HOTKEYS.length];
		Hero.skillCooldowns = new int[FIRST_HOTKEYS.length];
		Engine.player = new Hero(0, 0);
		GameBase.bag = new BagScreen();
		Engine.effects = new ObjectManager();
		Engine.effects.reset();
		Engine.map = new GameMap("/map1.txt");
		Engine.map.placeActors();
		Engine.hud = new Hud();
		Engine.screen.status = new MissionScreen();
		Engine.screen.status.loadResources();
		if (load) {
			load();
		}
		GameBase.worldRunning = true;
		GameBase.nextScreen = 2;
	}

	/**
	 * Writes the game into the record store GameBase.saveStore, as its first record: the hero (with
	 * his place, skills and hotkeys), the bag and the missions.
	 */
	public final void save() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			Engine.player.writeState(out);
			GameBase.bag.save(out);
			Engine.missions.write(out);
			byte[] data = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore(GameBase.saveStore, true);
			if (store.getNumRecords() > 0) {
				store.setRecord(1, data, 0, data.length);
			} else {
				store.addRecord(data, 0, data.length);
			}
			store.closeRecordStore();
			GameBase.showMessage("保存成功");
		} catch (Exception e) {
			GameBase.showMessage("保存失败");
		}
	}

	private void load() {
		try {
			RecordStore store = RecordStore.openRecordStore(GameBase.saveStore, true);
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
			store.closeRecordStore();
			Engine.player.readState(in);
			GameBase.bag.load(in);
			Engine.missions.read(in);
			Engine.map.follow();
		} catch (Exception e) {
			GameBase.showMessage("读取失败");
		}
	}

	/** Leaves the world for the main menu. */
	public final void quit() {
		ActorRegistry.clear();
		GameBase.worldRunning = false;
		Engine.screen.menu.loadResources();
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
