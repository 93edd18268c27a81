package com.game.core;

import com.game.GameScreen;
import com.game.npc.Hero;
import com.game.npc.ObjectManager;

import java.util.Random;

/** The objects of the running game, shared by every part. */
public class Engine {
	public static int screenWidth;
	public static int screenHeight;
	public static GameScreen screen;
	public static Hero player;
	public static GameMap map;
	public static ScriptRunner script = new ScriptRunner();
	public static MissionStore missions;
	public static ObjectManager effects;
	public static World mainGame = new World();
	public static Hud hud;

	private static Random generator = new Random();

	/** A whole number from a up to, but not including, b; a when b is not above a. */
	public static int random(int a, int b) {
		if (b <= a) {
			return a;
		}
		return a + (generator.nextInt() >>> 1) % (b - a);
	}
}
