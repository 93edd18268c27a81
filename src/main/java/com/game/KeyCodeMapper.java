package com.game;

import com.game.core.DeviceInfo;

public final class KeyCodeMapper extends GameBase
{
	// Maps raw key codes to game key codes; some device models need their own table
	public static int mapKeyCode(int rawKeyCode)
	{
		// Negative and positive codes map alike, and unlisted codes come back as their absolute
		// value.
		int keyCode = Math.abs(rawKeyCode);
		// When saveStore equals maxLevel, codes 1, 5, 6 and 2 are remapped before the shared
		// table.
		if(saveStore==maxLevel)
		{
			switch (keyCode)
			{
			case 1:
				return 1;
			case 5:
				return 4;
			case 6:
				return 2;
			case 2:
				return 3;
			}
		}

		switch (keyCode)
		{
		case 20:
			return 5;
		case 11:
			return 7;
		case 21:
			// E2 and V8 swap the results of 21 and 22.
			return DeviceInfo.model.equals("E2") || DeviceInfo.model.equals("V8") ? 6 : 7;
		case 22:
			return !DeviceInfo.model.equals("E2") && !DeviceInfo.model.equals("V8") ? 6 : 7;

		default:
			if (DeviceInfo.model.equals("E62"))
			{
				switch (keyCode)
				{
				case 116:
					return 50;
				case 106:
					return 35;
				case 114:
					return 49;
				case 117:
					return 42;
				case 102:
					return 52;
				case 104:
					return 54;
				case 118:
					return 55;
				case 121:
					return 51;
				case 98:
					return 56;
				case 110:
					return 57;
				case 109:
					return 48;
				}
			}
		}
		return keyCode;
	}
}
