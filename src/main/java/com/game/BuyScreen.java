package com.game;

import com.purchase.sms.client.ui.PurchaseListener;

/** The store of paid items. Every bonus is 0 while nothing is paid. */
public final class BuyScreen implements PurchaseListener {
	public byte dropLevel;
	public byte expLevel;

	public final int getAttackBonus() {
		return 0;
	}

	public final int getCritRate() {
		return 0;
	}

	public final int getDefenseBonus() {
		return 0;
	}

	public final int getHpBonus() {
		return 0;
	}

	public final void open() {
	}

	public final void loadPacks() {
	}

	public static void showStoryNotice() {
	}

	public final void setSoundEnabled(boolean paid) {
	}
}
