package com.game;

import com.game.core.Actor;
import com.game.core.ActorRegistry;
import com.game.core.Engine;
import com.game.npc.ScrollText;
import com.game.render.FrameDrawer;
import com.game.render.MainMenu;
import com.game.render.MissionScreen;
import com.game.render.OptionMenu;
import com.game.core.DataSource;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The one screen of the game. It draws, updates and hands keys to the part that GameBase.nextScreen
 * names: negative values the menus, 2 the world, 3 story text, 4 an NPC dialog, 7 a scripted walk,
 * 101 the shop, 202 the bag, 301 the status screen, 401 gem crafting, 501 the world's menu (save,
 * main menu, back), 601 the store of paid items. Notices are drawn over all.
 */
public final class GameScreen {
	/** The last key pressed, as KeyCodeMapper gives it. */
	public static int keyAction;
	/** The goods icons, by the icon column of Goods.xls. */
	public static Image[] icons;
	public MainMenu menu;
	/** The status screen (attributes, bag, skills, quests, suits). */
	public MissionScreen status;
	public SpriteSheet skillIcons;
	public Image moneyIcon;
	private int pointerKey;
	/** The world's own menu (right soft key), shown as screen 501. */
	private OptionMenu gameMenu = new OptionMenu(new String[] { "保存游戏", "返回主菜单", "返回游戏" });

	public GameScreen() {
		DataSource data = DataSource.root;
		FrameDrawer.loadResources(data);
		Image softKeyImage = data.loadImage("/softkey.png");
		GameBase.softKeys = new SpriteSheet(null, softKeyImage, softKeyImage.getWidth() / 2, softKeyImage.getHeight());
		GameBase.bagCells = new SpriteSheet(null, data.loadImage("/cell.png"), 20, 20);
		GameBase.scrollTrack = data.loadImage("/bar.png");
		GameBase.scrollThumb = data.loadImage("/thumb.png");
		skillIcons = new SpriteSheet(null, data.loadImage("/skills.png"), 16, 16);
		moneyIcon = data.loadImage("/money.png");
		GameBase.dialogHelper = new DialogPanel();
		GameBase.buyScreen = new BuyScreen();
		GameBase.shopPanel = new com.game.inventory.ShopPanel();
		menu = new MainMenu();
		menu.loadResources();
		GameBase.nextScreen = -1;
	}

	public final void update() {
		GameBase.ticks++;
		if (GameBase.nextScreen == 2) {
			Engine.script.update();
			Engine.mainGame.update();
		} else if (GameBase.nextScreen == 7) {
			Engine.effects.updateRoute();
		}
	}

	public final void paint(Graphics g) {
		g.setClip(0, 0, Engine.screenWidth, Engine.screenHeight);
		g.setFont(GameBase.font);
		int screen = GameBase.nextScreen;
		if (screen < 0) {
			menu.paint(g);
		} else {
			if (screen < 100) {
				Engine.mainGame.paint(g);
			} else {
				g.setColor(0);
				g.fillRect(0, 0, Engine.screenWidth, Engine.screenHeight);
			}
			switch (screen) {
			case 3:
				GameBase.dialogHelper.paintStory(g);
				break;
			case 4:
				GameBase.dialogHelper.paintLines(g);
				break;
			case 101:
				GameBase.shopPanel.paint(g);
				break;
			case 202:
				status.paint(g);
				GameBase.bag.drawScreen(g);
				break;
			case 301:
				status.paint(g);
				break;
			case 401:
				Engine.hud.crafting.paint(g);
				break;
			case 501:
				gameMenu.draw(g);
				break;
			case 601:
				GameBase.buyScreen.paint(g);
				break;
			}
		}
		g.setClip(0, 0, Engine.screenWidth, Engine.screenHeight);
		GameBase.dialogHelper.paintPanel(g);
	}

	public final void keyPressed(int keyCode) {
		keyAction = KeyCodeMapper.mapKeyCode(keyCode);
		// A key first closes a notice that has shown long enough.
		if (!DialogPanel.isPanelDone()) {
			return;
		}
		switch (GameBase.nextScreen) {
		case 2:
			if (keyAction == 6) {
				status.loadResources();
			} else if (keyAction == 7) {
				GameBase.nextScreen = 501;
			} else {
				Engine.player.handleKeyPress(keyAction);
			}
			break;
		case 3:
			// The story command's second argument makes the text unskippable.
			if (!Engine.script.boolArg(1) && keyAction == (GameBase.saveStore == GameBase.maxLevel ? 7 : 6)) {
				Engine.script.resume();
			}
			break;
		case 4:
			if (keyAction == 5 || keyAction == 53) {
				GameBase.dialogHelper.advance();
			}
			break;
		case 7:
			break;
		case 101:
			GameBase.shopPanel.handleKey(keyAction);
			break;
		case 202:
			GameBase.bag.handleKey(keyAction);
			break;
		case 301:
			status.handleKey(keyAction);
			break;
		case 401:
			Engine.hud.crafting.onKey(keyAction);
			break;
		case 601:
			GameBase.buyScreen.handleKey(keyAction);
			break;
		case 501:
			gameMenu.moveSelection();
			boolean confirm = keyAction == 5 || keyAction == 53;
			if (keyAction == 7 || confirm && gameMenu.selectedIndex == 2) {
				GameBase.nextScreen = 2;
			} else if (confirm && gameMenu.selectedIndex == 0) {
				GameBase.nextScreen = 2;
				Engine.mainGame.save();
			} else if (confirm) {
				Engine.mainGame.quit();
			}
			break;
		default:
			menu.handleKey(keyAction);
		}
	}

	public static void releaseKey(int keyCode) {
		if (Engine.player != null) {
			Engine.player.handleKeyRelease(keyCode);
		}
		ScrollText.stopScroll();
	}

	/** A press on a soft-key corner is that key, on a hotkey slot that slot's key, elsewhere fire. */
	public final void pointerPressed(int x, int y) {
		int keyHeight = GameBase.softKeys.cellHeight + 4;
		int slotKey = GameBase.nextScreen == 2 ? Engine.hud.keyAt(x, y) : 0;
		if (y > Engine.screenHeight - keyHeight && x < GameBase.softKeys.cellWidth) {
			pointerKey = -6;
		} else if (y > Engine.screenHeight - keyHeight && x > Engine.screenWidth - GameBase.softKeys.cellWidth) {
			pointerKey = -7;
		} else if (slotKey > 0) {
			pointerKey = slotKey;
		} else {
			pointerKey = -5;
		}
		keyPressed(pointerKey);
	}

	public final void pointerReleased() {
		releaseKey(pointerKey);
	}

	public final void pointerDragged(int x, int y) {
	}

	public final void hideNotify() {
		menu.pauseGame();
	}

	/** The hero touches a dropped goods: it goes into the bag and leaves the world. */
	public static void interact(Actor obj) {
		if (Engine.player.isNear(obj) && GameBase.bag.addItem(obj.hp, true)) {
			ActorRegistry.getAll().removeElement(obj);
			Engine.hud.showTip("得到: " + com.game.inventory.Goods.getName(obj.hp));
		}
	}

	/** Centres the view on the hero again and updates the HUD. */
	public static void refresh() {
		Engine.map.follow();
		Engine.hud.refresh();
	}
}
