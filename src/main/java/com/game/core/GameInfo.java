package com.game.core;

/** What the about screen and the splash show. */
public final class GameInfo {
	public static String aboutText = "动作角色扮演游戏\n版本 1.0\n\n方向键或2/4/6/8移动，5攻击，1/3/7/9施放技能，*和#使用药品。";
	/** Splash images shown, 15 ticks each. */
	public static int splashCount = 2;
}
