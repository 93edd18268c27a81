/*
 * Sets up the logical screen size, creates the GameScreen shared through Engine.screen and
 * sMlt.resources, and creates the purchase launcher. run drives a frame loop that calls update,
 * repaints and then waits until 80 ms have passed. The loop ends with sMlt.exit once
 * GameBase.nextScreen is -8. Key, pointer and visibility events are forwarded to sMlt.resources,
 * and setSoundEnabled is passed on to GameBase.buyScreen.
 */
package com.game;

import com.game.core.Engine;
import com.purchase.sms.client.ui.PurchaseListener;
import app.launch.GameLauncher;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements PurchaseListener,Runnable
{
    public Thread thread;

    public GameCanvas(sMlt midlet)
    {
        setFullScreenMode(true);
        int screenWidth=getWidth();
        int screenHeight=getHeight();
        // Some screen sizes are stretched to a taller logical height
        int adjustedHeight=0;
        // Heights are only raised, never lowered: 176x144 becomes 208, a height of 180 becomes 205
        // and a height of 140 becomes 149. A height of 208 or more is kept.
        if (screenWidth==176 && screenHeight==144)
            adjustedHeight=208;
        else if (screenHeight > 160 && screenHeight < 208)
            adjustedHeight=205;
        else if (screenHeight > 128 && screenHeight <= 150)
            adjustedHeight=149;
        if (screenHeight < adjustedHeight)
            screenHeight=adjustedHeight;
        GameBase.setScreenSize(screenWidth, screenHeight);
        Engine.screen= sMlt.resources=new GameScreen();
        GameBase.launcher=new GameLauncher(sMlt.midlet, this, "015", GameBase.buyScreen);
    }

    protected final void paint(Graphics graphics)
    {
        if (sMlt.resources != null)
        {
            sMlt.resources.paint(graphics);
        }
    }

    public final void run()
    {
        while (true)
        {
            long startTime=System.currentTimeMillis();
            if (GameBase.nextScreen== -8)
            {
                break;
            }
            sMlt.resources.update();
            repaint();
            serviceRepaints();
            // Yields until 80 ms after the frame started, capping the loop near 12 frames per
            // second; a frame slower than that starts the next one at once.
            while (System.currentTimeMillis() - startTime < 80L)
            {
                Thread.yield();
            }
        }
        sMlt.exit();
    }

    public final void keyPressed(int keyCode)
    {
        sMlt.resources.keyPressed(keyCode);
    }

    protected final void keyReleased(int keyCode)
    {
        GameScreen.releaseKey(keyCode);
    }

    public final void pointerPressed(int x, int y)
    {
        sMlt.resources.pointerPressed(x, y);
    }

    public final void pointerReleased(int x, int y)
    {
        sMlt.resources.pointerReleased();
    }

    public final void pointerDragged(int x, int y)
    {
        sMlt.resources.pointerDragged(x, y);
    }

    public final void hideNotify()
    {
        sMlt.resources.hideNotify();
    }

    public final void setSoundEnabled(boolean enabled)
    {
        GameBase.buyScreen.setSoundEnabled(enabled);
    }
}
