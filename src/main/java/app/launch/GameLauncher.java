/*
 * Opens a purchase screen for one item on the MIDlet's display. The constructor fixes the MIDlet,
 * the canvas, the type code and the listener. Each openScreen call then overwrites the item name,
 * description, quantity and status code, passes them with the remaining fixed codes to a new
 * PurchaseScreen, attaches the listener and makes that screen current.
 */
package app.launch;

import com.purchase.sms.client.ui.PurchaseListener;
import com.purchase.sms.client.ui.PurchaseScreen;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GameLauncher
{
    private Canvas canvas;
    private MIDlet midlet;
    private String categoryCode="547";
    private String typeCode="001";
    private String statusCode="01";
    private String regionCode="101";
    private String servicePhone="000-00000000";
    private int quantity=6;
    private String itemName="【道具名称或产品名称】";
    private String itemDescription="*******************(这里由cp来填写道具或者激活说明)。";
    private PurchaseListener callback;

    public GameLauncher(MIDlet midlet, Canvas canvas, String typeCode, PurchaseListener callback)
    {
        this.midlet = midlet;
        this.canvas = canvas;
        this.typeCode = typeCode;
        this.callback = callback;
    }

    public final void openScreen(String itemName, String itemDescription, int quantity, String statusCode)
    {
        this.itemName = itemName;
        this.itemDescription = itemDescription;
        this.quantity = quantity;
        this.statusCode = statusCode;
        PurchaseScreen screen=new PurchaseScreen(this.midlet, this.canvas, this.categoryCode, this.typeCode, this.statusCode, this.regionCode, this.quantity, this.itemName, this.itemDescription, this.servicePhone);
        screen.setListener(this.callback);
        // A new screen is built on every call, and it replaces whatever Displayable is current on
        // the MIDlet's display.
        Display.getDisplay(this.midlet).setCurrent(screen);
    }
}
