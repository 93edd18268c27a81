/*
 * STAND-IN for the SMS purchase SDK (a billing service that cannot be had here). It is not the
 * SDK: it shows the item and always answers "not paid". See README.
 */
package com.purchase.sms.client.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/** Shows the item; any key answers its listener "not paid" and gives the screen back. */
public class PurchaseScreen extends Canvas {
	private MIDlet midlet;
	private Canvas back;
	private String itemName;
	private String itemDescription;
	private PurchaseListener listener;

	public PurchaseScreen(MIDlet midlet, Canvas back, String categoryCode, String typeCode, String statusCode,
			String regionCode, int quantity, String itemName, String itemDescription, String servicePhone) {
		this.midlet = midlet;
		this.back = back;
		this.itemName = itemName;
		this.itemDescription = itemDescription;
	}

	public void setListener(PurchaseListener listener) {
		this.listener = listener;
	}

	protected void paint(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0);
		g.drawString(itemName, 2, 2, 0);
		g.drawString(itemDescription, 2, 20, 0);
		g.drawString("SMS purchase unavailable", 2, 40, 0);
	}

	protected void keyPressed(int keyCode) {
		Display.getDisplay(midlet).setCurrent(back);
		if (listener != null) {
			listener.setSoundEnabled(false);
		}
	}
}
