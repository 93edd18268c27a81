package com.game;

import com.game.core.Engine;
import com.game.core.MusicPlayer;
import com.game.inventory.BagScreen;
import com.game.inventory.ShopPanel;
import com.game.npc.Npc;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.launch.GameLauncher;

/**
 * The state every screen shares: the screen being shown, the font and soft-key art, the shared
 * panels, and the text helpers.
 */
public class GameBase {
	/** The screen shown: negative values are the menus, 2 the world (see GameScreen). */
	public static int nextScreen = -1;
	public static int previousScreen = -3;
	/** Ticks since the program started. */
	public static int ticks;
	/** The record store of the saved game. */
	public static String saveStore = "save";
	/** A record store name that no phone of this build uses; see KeyCodeMapper. */
	public static String maxLevel = "full";
	/** A notice panel is up. */
	public static boolean noticeShown;
	public static boolean pauseFlag;
	/** The world runs: NPCs think and greet. */
	public static boolean worldRunning;
	/** Skill points. */
	public static int skillPoints;
	public static int subStage;
	public static int stageIndex;

	public static Font font;
	public static int fontHeight;
	public static int wideCharWidth;
	/** The soft-key labels: cell startOption is the left key, endOption the right key. */
	public static SpriteSheet softKeys;
	public static int startOption = 0;
	public static int endOption = 1;
	/** The bag's two cell frames. */
	public static SpriteSheet bagCells;
	/** Scroll bar track and thumb. */
	public static Image scrollTrack;
	public static Image scrollThumb;
	public static MusicPlayer music;

	public static BuyScreen buyScreen;
	public static GameLauncher launcher;
	public static BagScreen bag;
	public static DialogPanel dialogHelper;
	public static ShopPanel shopPanel;
	/** The NPC the hero last came to. */
	public static Npc nearNpc;

	public static void setScreenSize(int width, int height) {
		Engine.screenWidth = width;
		Engine.screenHeight = height;
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		fontHeight = font.getHeight();
		wideCharWidth = font.charWidth('\u4e2d');
	}

	public static void showMessage(String message) {
		DialogPanel.showMessage(message);
	}

	public static void showMessageWithFlag(String message, boolean keepOpen) {
		DialogPanel.showMessageWithFlag(message, keepOpen);
	}

	/** Runs the task script of the NPC; the world shows its dialog. */
	public static void checkTaskCount(Npc npc) {
		if (npc != null) {
			nextScreen = 2;
			Engine.script.runScript(npc.moveScript);
		}
	}

	public static String[] splitByChar(String text, char c) {
		Vector parts = new Vector();
		int start = 0;
		for (int i = 0; i <= text.length(); i++) {
			if (i == text.length() || text.charAt(i) == c) {
				parts.addElement(text.substring(start, i));
				start = i + 1;
			}
		}
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	/** Lines no wider than width, broken also at each '\n', which the lines do not keep. */
	public static String[] splitByWidth(String text, int width) {
		return splitByWidthAndChar(text, width, '\n');
	}

	public static String[] splitByWidthAndChar(String text, int width, char c) {
		Vector lines = new Vector();
		StringBuffer line = new StringBuffer();
		int lineWidth = 0;
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (ch == c || ch == '\n') {
				lines.addElement(line.toString());
				line.setLength(0);
				lineWidth = 0;
				continue;
			}
			int w = font.charWidth(ch);
			if (lineWidth + w > width && line.length() > 0) {
				lines.addElement(line.toString());
				line.setLength(0);
				lineWidth = 0;
			}
			line.append(ch);
			lineWidth += w;
		}
		if (line.length() > 0) {
			lines.addElement(line.toString());
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	public static int stringWidth(String text) {
		return font.stringWidth(text);
	}

	public static void drawOutlinedString(Graphics g, String text, int x, int y, int color, int outline, int anchor) {
		g.setFont(font);
		g.setColor(outline);
		g.drawString(text, x - 1, y, anchor);
		g.drawString(text, x + 1, y, anchor);
		g.drawString(text, x, y - 1, anchor);
		g.drawString(text, x, y + 1, anchor);
		g.setColor(color);
		g.drawString(text, x, y, anchor);
	}

	/** Draws number with the digit image, which holds the glyphs 0-9 side by side. */
	public static void drawNumber(Graphics g, Image digits, int number, int x, int y, int glyphs) {
		String text = String.valueOf(number);
		if (digits == null) {
			g.drawString(text, x, y, 0);
			return;
		}
		int w = digits.getWidth() / glyphs;
		for (int i = 0; i < text.length(); i++) {
			int d = text.charAt(i) == '-' ? 0 : text.charAt(i) - '0';
			g.setClip(x + i * w, y, w, digits.getHeight());
			g.drawImage(digits, x + i * w - d * w, y, 0);
		}
		g.setClip(0, 0, Engine.screenWidth, Engine.screenHeight);
	}

	public static Image loadImage(String path) {
		try {
			return Image.createImage(path);
		} catch (Exception e) {
			System.out.println("no image " + path);
			return null;
		}
	}
}
