package com.game.core;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Anything drawn in the world or on a menu: a position, a table id, fight values and an animation
 * read from a plain-text ".at" file. An ".at" file names its frame images on the first line
 * ("frames: a.png,b.png"), then holds one line per action with the frame indices of that action;
 * an action line ending in " once" plays one time and then holds its last frame (isAnimDone),
 * every other action loops. Actors are anchored at the middle of their bottom edge.
 */
public class Actor {
	/** 0 Npc, 1 skill sprite, 2 item label */
	public int kind;
	public int id;
	public int type;
	public int groupId;
	public int hp;
	public byte state;
	public int posX;
	public int posY;
	public byte direction;
	public int frame;
	/** The strength of an actor's blows (Hero's constructor and levelUp raise it). */
	public int strength;
	public int attack;
	public int mp;
	public int maxMp;
	public byte actionType;
	public byte sideEffect;
	public int effectLevel;
	public byte layer;

	private static Hashtable animations = new Hashtable();
	private Image[] images;
	private int[][] actions = { { 0 } };
	private boolean[] once = { false };
	private int action;
	private int frameDelay = 80;
	private int frameTime;
	private boolean stepped;
	private boolean done;
	private boolean dead;
	private boolean active = true;
	private int depth;

	/** Loads an animation from the root of the resources. */
	public final void loadAnimation(String path) {
		loadAnimation(path, null);
	}

	/** Loads an animation whose file and frame images come from the pack ds (root when null). */
	public final void loadAnimation(String path, DataSource ds) {
		Object[] anim = (Object[]) animations.get(path);
		if (anim == null) {
			anim = parse(path, ds == null ? DataSource.root : ds);
			animations.put(path, anim);
		}
		if (images == null) {
			Image[] shared = (Image[]) anim[0];
			images = new Image[shared.length];
			System.arraycopy(shared, 0, images, 0, shared.length);
		}
		actions = (int[][]) anim[1];
		once = (boolean[]) anim[2];
		setAction(Math.min(action, actions.length - 1));
	}

	private static Object[] parse(String path, DataSource ds) {
		String[] lines = DataSource.splitLines(ds.readText(path));
		Image[] imgs = new Image[0];
		int[][] acts = new int[Math.max(lines.length - 1, 1)][];
		boolean[] ends = new boolean[acts.length];
		acts[0] = new int[] { 0 };
		int n = 0;
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i].trim();
			if (line.startsWith("frames:")) {
				String[] names = com.game.GameBase.splitByChar(line.substring(7).trim(), ',');
				imgs = new Image[names.length];
				for (int j = 0; j < names.length; j++) {
					imgs[j] = ds.loadImage("/" + names[j].trim());
				}
			} else if (line.length() > 0 && !line.startsWith("#")) {
				ends[n] = line.endsWith(" once");
				String[] cells = com.game.GameBase.splitByChar(ends[n] ? line.substring(0, line.length() - 5) : line, ',');
				acts[n] = new int[cells.length];
				for (int j = 0; j < cells.length; j++) {
					acts[n][j] = Integer.parseInt(cells[j].trim());
				}
				n++;
			}
		}
		int[][] a = new int[Math.max(n, 1)][];
		boolean[] e = new boolean[a.length];
		System.arraycopy(acts, 0, a, 0, a.length);
		System.arraycopy(ends, 0, e, 0, e.length);
		return new Object[] { imgs, a, e };
	}

	/** Replaces the frame images with the given files, before loadAnimation reads its own. */
	public final void loadFrames(String[] paths, DataSource ds) {
		images = new Image[paths.length];
		for (int i = 0; i < paths.length; i++) {
			images[i] = (ds == null ? DataSource.root : ds).loadImage(paths[i]);
		}
	}

	public final void setIcon(int index, Image image) {
		if (images != null && index < images.length) {
			images[index] = image;
		}
	}

	/** Starts action i from its first frame; the same action keeps running. A dead actor lives again. */
	public final void setAction(int i) {
		if (i < 0 || i >= actions.length) {
			i = 0;
		}
		dead = false;
		if (i != action) {
			action = i;
			frame = 0;
			frameTime = 0;
			done = false;
		}
	}

	public final void startAction(int action, int dir) {
		direction = (byte) dir;
		setAction(action);
	}

	public final void setFrameDelay(int ms) {
		frameDelay = ms;
	}

	public final void setDepth(int depth) {
		this.depth = depth;
	}

	public final int getDepth() {
		return posY + depth;
	}

	/** Slows the animation by level percent (a slow effect); 0 gives the normal pace. */
	public final void setEffectLevel(int level) {
		effectLevel = level;
	}

	/** The highest action index of the animation. */
	public final int getLastAction() {
		return actions.length - 1;
	}

	/** A dead actor's animation holds still until a new action starts. */
	public final void setDead(boolean dead) {
		this.dead = dead;
	}

	public final void setActive(boolean active) {
		this.active = active;
	}

	/** False while a root effect holds the actor. */
	public final boolean canMove() {
		return active;
	}

	/** True on the update whose animation step just happened. */
	public final boolean isAnimFinished() {
		return stepped;
	}

	/** True once an action played "once" has shown its last frame. */
	public final boolean isAnimDone() {
		return done;
	}

	/** True on the step that reaches the last frame of the action. */
	public final boolean isHitFrame() {
		return stepped && !done && frame == actions[action].length - 1;
	}

	/** Alive: spawns outside the view are kept. */
	public final boolean isVisible() {
		return hp > 0;
	}

	public final boolean isOnScreen() {
		int x = posX + Engine.map.offsetX;
		int y = posY + Engine.map.offsetY;
		return x > -width() && x < Engine.screenWidth + width() && y > 0 && y < Engine.screenHeight + height();
	}

	private Image image() {
		if (images == null || images.length == 0) {
			return null;
		}
		int[] seq = actions[action];
		int index = seq[Math.min(frame, seq.length - 1)];
		return images[index < images.length ? index : images.length - 1];
	}

	public final int width() {
		Image img = image();
		return img == null ? 16 : img.getWidth();
	}

	public final int height() {
		Image img = image();
		return img == null ? 16 : img.getHeight();
	}

	/** The ground under the actor: its width and the lowest 8 pixels. */
	public final boolean containsPoint(int x, int y) {
		return Math.abs(x - posX) <= width() / 2 && y <= posY + 2 && y >= posY - 8;
	}

	/** Touching distance: the bodies are side by side or one row apart. */
	public final boolean isNear(Actor a) {
		return Math.abs(a.posX - posX) <= (width() + a.width()) / 2 + 8 && Math.abs(a.posY - posY) <= 16;
	}

	/** Near and in front of this actor's facing. */
	public final boolean canReach(Actor a) {
		if (!isNear(a)) {
			return false;
		}
		switch (direction) {
		case 0:
			return a.posY <= posY;
		case 1:
			return a.posY >= posY;
		case 2:
			return a.posX <= posX;
		default:
			return a.posX >= posX;
		}
	}

	/** The two drawn bodies overlap. */
	public final boolean hits(Actor a) {
		return Math.abs(a.posX - posX) * 2 < width() + a.width() && posY - height() < a.posY && a.posY - a.height() < posY;
	}

	/** Draws the current frame anchored at its bottom centre and steps the animation. */
	public final void draw(Graphics g, int x, int y) {
		Image img = image();
		if (img != null) {
			g.drawImage(img, x - img.getWidth() / 2, y - img.getHeight(), 0);
		}
		step();
	}

	/** Draws the current frame with its top left corner at x, y, at most maxHeight tall. */
	public final void draw(Graphics g, int x, int y, int maxHeight) {
		Image img = image();
		if (img != null) {
			g.setClip(x, y, img.getWidth(), maxHeight);
			g.drawImage(img, x, y, 0);
			g.setClip(0, 0, Engine.screenWidth, Engine.screenHeight);
		}
	}

	private void step() {
		stepped = false;
		if (dead || done) {
			return;
		}
		frameTime += 8000 / (100 + effectLevel);
		if (frameTime >= frameDelay) {
			frameTime = 0;
			stepped = true;
			if (frame < actions[action].length - 1) {
				frame++;
			} else if (once[action]) {
				done = true;
			} else {
				frame = 0;
			}
		}
	}

	/** The per-frame draw of an actor in the world. */
	public void paint(Graphics g) {
		draw(g, posX + Engine.map.offsetX, posY + Engine.map.offsetY);
	}

	/** Removes every actor from the world. */
	public static void resetAll() {
		ActorRegistry.clear();
	}
}
