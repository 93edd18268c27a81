package com.game.core;

/** The phone model, for the keys that differ between models. */
public final class DeviceInfo {
	public static String model = System.getProperty("microedition.platform") == null ? "" : System.getProperty("microedition.platform");
}
