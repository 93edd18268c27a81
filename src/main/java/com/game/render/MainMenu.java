/*
 * Runs the title flow as a small state machine keyed on the shared nextScreen value: a splash at
 * -1, a sound prompt at -2, the main menu at -3, help at -4 and -10, settings at -5, about at -6
 * and a pause screen at -9. paint draws whichever state is current each frame, and handleKey reads
 * the same value to choose a reaction, often by writing a new state. loadResources must run before
 * the menu is painted, because the menu, arrow and ball sprites all come from a
 * screen-width-specific resource pack. releaseResources drops those images again, and pauseGame
 * parks the current state in previousScreen so that any key on the pause screen returns to it.
 */
package com.game.render;

import com.game.GameBase;
import com.game.SpriteSheet;
import com.game.core.Actor;
import com.game.core.DataSource;
import com.game.core.Engine;
import com.game.core.GameInfo;
import com.game.core.MusicPlayer;
import com.game.npc.ScrollText;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class MainMenu extends GameBase {
    /**
     * Order matters: the index into this array is also the cell drawn from menuSprite and the
     * value that the confirm handler switches on, so there are six entries for six actions.
     */
    private String[] menuItems = {"开始游戏", "读取记录", "设置游戏", "游戏帮助", "游戏关于", "退出"};
    private int selected;
    private Image logo;
    /**
     * One ScrollText is shared by the help screen and the settings label, and each of them sets
     * its text again every frame.
     */
    private ScrollText helpView = new ScrollText();
    private Actor arrowSprite;
    private SpriteSheet ballSprite;
    /**
     * Static, so every MainMenu shares it; releaseResources sets it to null, and the menu branch
     * of paint then draws nothing.
     */
    private static SpriteSheet menuSprite;
    /**
     * Records whether music was playing when pauseGame ran, so that leaving the pause screen
     * restarts it only in that case.
     */
    private boolean soundWasOn = false;
    private Image menuBg;
    /**
     * Each element is an int[4] built by addSpark; paint moves and removes them.
     */
    private Vector sparks = new Vector();

    /**
     * GameBase.music is static, so building a menu replaces the shared music player.
     */
    public MainMenu() {
        music = new MusicPlayer("/bg.mid");
    }

    public final void loadResources() {
        this.logo = loadImage("/logo.png");
        MainMenu menu = this;
        // The pack name carries the screen width; a width of 240 gives "/befor_240.z1".
        DataSource resources = new DataSource(new StringBuffer().append("/befor_").append(Engine.screenWidth).append(".z1").toString());
        menu.arrowSprite = new Actor();
        menu.arrowSprite.loadAnimation("/arrows.at", resources);
        menu.menuBg = resources.loadImage("/mn.png");
        Image menuImage = resources.loadImage("/menu.png");
        // Each cell is 95 by 22 pixels and holds one menu label, drawn by the selected index.
        menuSprite = new SpriteSheet(menu, menuImage, 95, 22);
        // loaded but not kept
        resources.loadImage("/bg1.png");
        Image ballImage = resources.loadImage("/ball.png");
        menu.ballSprite = new SpriteSheet(menu, ballImage, 18, 25);
        menu.helpView.setScrollSpeed(8);
        menu.helpView.reset();
        // Goes straight to the main menu state once everything is loaded.
        nextScreen = -3;
    }

    public final void paint(Graphics graphics) {
        switch (nextScreen) {
            case -10:
            case -4:
                graphics.setColor(0);
                graphics.fillRect(0, 0, Engine.screenWidth, Engine.screenHeight);
                drawOutlinedString(graphics, "帮助", Engine.screenWidth >> 1, 5, 16776960, 0, 17);
                // The clip starts below the title row and leaves a band of one font height at the
                // bottom, where the cursor and soft key are drawn over the scrolling text.
                graphics.setClip(0, fontHeight + 5, Engine.screenWidth, Engine.screenHeight - (fontHeight << 1) - 5);
                // The text is wrapped to 20 pixels less than the screen width, matching the
                // 5-pixel left inset with a margin on the right.
                this.helpView.setText("<4操作说明:>\n<6上键>或<62>键:<2向上>移动\n<6下键>或<68>键:<2向下>移动\n<6左键>或<64>键:<2向左>移动\n<6右键>或<66>键:<2向右>移动\n<6确定>或<65>键:攻击\n按住<6确定>或者<65键>会可以连续进行<22>，<23>，<24段>攻击。\n\n<4异常状态:>\n<6缓慢：>移动速度减半。\n<6中毒:>每秒减少生命2%。\n<6混乱:>方向相反，攻击力减少3%。\n<6眩晕:>不能进行攻击。\n<6定身:>不能攻击，不能移动。\n\n<4套装收集:>\n每件套装都有自己的特性，收集起之后他的<2附加属性>会<2激活>，进行额外攻击，是普通装备所没有的。\n\n<4宝石抗性,合成,镶嵌:>\n<6红宝石:> 抗眩晕。\n<6绿宝石:> 抗毒。\n<6黄宝石:> 抗混乱。\n<6蓝宝石:> 抗缓慢。\n<4合成:>\n3个<2三级宝石>合成1个<2二级宝石。>\n3个<2二级宝石>合成1个<2一级宝石。>\n\n<4镶嵌>\n打怪时掉落的物品有<2镶嵌孔>的就可以镶嵌宝石，镶嵌宝石后会大大增加主角的<2抗性>，降低<2异常状态>的攻击", Engine.screenWidth - 20);
                this.helpView.paint(graphics, 5, 5 + fontHeight);
                // Cursor action 1 is shown once the text has scrolled to its end, and action 0
                // while more remains.
                if (this.helpView.isAtEnd()) {
                    FrameDrawer.cursorAnimation.setAction(1);
                } else {
                    FrameDrawer.cursorAnimation.setAction(0);
                }
                FrameDrawer.cursorAnimation.draw(graphics, Engine.screenWidth / 2, Engine.screenHeight - 6);
                softKeys.drawCell(graphics, Engine.screenWidth - softKeys.cellWidth, Engine.screenHeight - softKeys.cellHeight - 4, endOption);
                return;
            case -9:
                graphics.setColor(0);
                graphics.fillRect(0, 0, Engine.screenWidth, Engine.screenHeight);
                graphics.setColor(16776960);
                graphics.drawString("按任意键返回", Engine.screenWidth / 2, Engine.screenHeight / 2, 17);
                return;
            case -6:
                graphics.setColor(0);
                graphics.fillRect(0, 0, Engine.screenWidth, Engine.screenHeight);
                graphics.setColor(16776960);
                // The title is the selected menu label, which is the about entry when this screen
                // is reached from the menu.
                drawOutlinedString(graphics, this.menuItems[this.selected], Engine.screenWidth >> 1, 5, 16776960, 0, 17);
                String[] lines = splitByWidth(GameInfo.aboutText, Engine.screenWidth - 20);
                for (int i = 0; i < lines.length; i++) {
                    graphics.setColor(16776960);
                    // Each line sits one pixel below the last: line i is drawn at y = 25 +
                    // (fontHeight + 1) * i.
                    graphics.drawString(lines[i], 5, 25 + ((fontHeight + 1) * i), 0);
                }
                softKeys.drawCell(graphics, Engine.screenWidth - softKeys.cellWidth, Engine.screenHeight - softKeys.cellHeight - 4, endOption);
                return;
            case -5:
                graphics.setColor(0);
                graphics.fillRect(0, 0, Engine.screenWidth, Engine.screenHeight);
                drawOutlinedString(graphics, "设置", Engine.screenWidth >> 1, 5, 16776960, 0, 17);
                graphics.setColor(16776960);
                // The label shows the live music.playing flag, so toggling in handleKey shows up
                // on the next frame.
                String soundLabel = new StringBuffer().append("声音: <2").append(music.playing ? "开" : "关").append(">").toString();
                this.helpView.setText(soundLabel, Engine.screenWidth);
                // Centres the first wrapped line horizontally, using its measured string width.
                this.helpView.paint(graphics, (Engine.screenWidth - stringWidth(this.helpView.lines[0])) / 2, Engine.screenHeight / 2);
                softKeys.drawCell(graphics, 0, Engine.screenHeight - softKeys.cellHeight - 4, startOption);
                softKeys.drawCell(graphics, Engine.screenWidth - softKeys.cellWidth, Engine.screenHeight - softKeys.cellHeight - 4, endOption);
                return;
            case -3:
                if (menuSprite != null) {
                    // The menu strip is placed 11 pixels above the point where one cell would
                    // touch the bottom edge.
                    int bottom = Engine.screenHeight - menuSprite.cellHeight;
                    int menuY = bottom - 11;
                    graphics.drawImage(this.menuBg, 0, 0, 0);
                    menuSprite.drawCell(graphics, (Engine.screenWidth - menuSprite.cellWidth) / 2, menuY - 2, this.selected);
                    this.arrowSprite.setAction(0);
                    // Arrow actions 0 and 1 are drawn 10 pixels outside the left and right edges
                    // of the label cell.
                    this.arrowSprite.draw(graphics, ((Engine.screenWidth - menuSprite.cellWidth) / 2) - 10, menuY + 10);
                    this.arrowSprite.setAction(1);
                    this.arrowSprite.draw(graphics, ((Engine.screenWidth + menuSprite.cellWidth) / 2) + 10, menuY + 10);
                    Graphics canvas = graphics;
                    MainMenu menu = this;
                    // The width is cut into fifths, and each band spawns on its own tick period:
                    // the outer fifths every 25 ticks, the second and fourth every 18 and the
                    // centre every 10. With a width of 240 the fifth is 48, so the centre band
                    // runs from 96 to 144.
                    if (GameBase.ticks % 25 == 0) {
                        menu.addSpark(0, Engine.screenWidth / 5, Engine.screenHeight);
                        menu.addSpark((Engine.screenWidth / 5) << 2, Engine.screenWidth, Engine.screenHeight);
                    }
                    if (GameBase.ticks % 18 == 0) {
                        menu.addSpark(Engine.screenWidth / 5, (Engine.screenWidth / 5) << 1, Engine.screenHeight);
                        menu.addSpark((Engine.screenWidth / 5) * 3, (Engine.screenWidth / 5) << 2, Engine.screenHeight);
                    }
                    if (GameBase.ticks % 10 == 0) {
                        menu.addSpark((Engine.screenWidth / 5) << 1, (Engine.screenWidth / 5) * 3, Engine.screenHeight);
                    }
                    if (menu.sparks.size() > 0) {
                        for (int index = 0; index < menu.sparks.size(); index++) {
                            int[] spark = (int[]) menu.sparks.elementAt(index);
                            if (menu.ballSprite != null) {
                                // spark[3] picks the ball cell, and spark[1] is the current y,
                                // which starts at the screen bottom.
                                menu.ballSprite.drawCell(canvas, spark[0], spark[1], spark[3]);
                            }
                            // Sparks rise by their own speed each frame, so a spark moving 5 per
                            // frame crosses a 320-pixel screen in 64 frames.
                            spark[1] = spark[1] - spark[2];
                            if (spark[1] < 0) {
                                // The post-decrement keeps the loop on the element that slid into
                                // this slot, so no spark is skipped in the frame when another is
                                // removed.
                                menu.sparks.removeElementAt(index--);
                            }
                        }
                        return;
                    }
                    return;
                }
                return;
            case -2:
                graphics.setColor(0);
                graphics.fillRect(0, 0, Engine.screenWidth, Engine.screenHeight);
                graphics.setColor(16777215);
                graphics.drawString("是否开启声音", Engine.screenWidth >> 1, Engine.screenHeight >> 1, 17);
                softKeys.drawCell(graphics, 2, Engine.screenHeight - softKeys.cellHeight - 4, startOption);
                softKeys.drawCell(graphics, (Engine.screenWidth - softKeys.cellWidth) - 2, Engine.screenHeight - softKeys.cellHeight - 4, endOption);
                return;
            case -1:
                graphics.setClip(0, 0, Engine.screenWidth, Engine.screenHeight);
                graphics.setColor(16777215);
                graphics.fillRect(0, 0, Engine.screenWidth, Engine.screenHeight);
                if (GameBase.ticks > 0 && GameBase.ticks < 0 && GameInfo.splashCount > 1) {
                    this.logo = loadImage("/sp2.png");
                } else if (GameBase.ticks > 0 && GameInfo.splashCount > 2) {
                    this.logo = loadImage("/sp3.png");
                }
                // The splash lasts 15 ticks per splash image; with splashCount 2 the sound prompt
                // appears once ticks passes 30.
                if (GameBase.ticks > GameInfo.splashCount * 15) {
                    nextScreen = -2;
                }
                if (this.logo != null) {
                    // The logo is centred by halving the free space on each axis.
                    graphics.drawImage(this.logo, (Engine.screenWidth - this.logo.getWidth()) >> 1, (Engine.screenHeight - this.logo.getHeight()) >> 1, 0);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Spawns one spark at a random x between the bounds, starting at startY.
     */
    private void addSpark(int minX, int maxX, int startY) {
        int startX = Engine.random(minX, maxX);
        // The type picks both the ball frame and the speed band: type 1 gets the smaller random(1,
        // 3) rise, while any other type gets random(4, 6).
        int type = Engine.random(0, 2);
        Engine.random(1, 4);
        int pad = 0;
        int len;
        if (type != 1) {
            len = Engine.random(4, 6);
        } else {
            len = Engine.random(1, 3);
        }
        // x, y, rise per frame, ball frame
        int[] spark = {startX, startY, len, type};
        this.sparks.addElement(spark);
    }

    public final void handleKey(int keyCode) {
        switch (nextScreen) {
            case -10:
                switch (keyCode) {
                    case 1:
                    // 50, 52, 53, 54 and 56 are the MIDP key codes of digit keys 2, 4, 5, 6 and 8,
                    // accepted next to the engine's own key codes.
                    case 50:
                        ScrollText.scrollDown();
                        return;
                    case 2:
                    case 56:
                        ScrollText.scrollUp();
                        return;
                    case 7:
                        // Only this help variant opens the buy screen on key 7; the plain help
                        // screen uses 7 to return to the menu.
                        GameBase.buyScreen.open();
                        return;
                    default:
                        return;
                }
            case -9:
                // Returns to whatever state pauseGame saved, whatever key was pressed.
                nextScreen = previousScreen;
                if (this.soundWasOn && music != null) {
                    music.play();
                    return;
                }
                return;
            case -6:
                nextScreen = -3;
                return;
            case -5:
                switch (keyCode) {
                    case 5:
                    case 6:
                    case 53:
                        // Confirm toggles the shared music player on and off.
                        if (GameBase.music.playing) {
                            GameBase.music.stop();
                            return;
                        } else {
                            GameBase.music.play();
                            return;
                        }
                    case 7:
                        nextScreen = -3;
                        return;
                    default:
                        return;
                }
            case -4:
                switch (keyCode) {
                    case 1:
                    case 50:
                        ScrollText.scrollDown();
                        return;
                    case 2:
                    case 56:
                        ScrollText.scrollUp();
                        return;
                    case 7:
                        nextScreen = -3;
                        return;
                    default:
                        return;
                }
            case -3:
                switch (keyCode) {
                    case 3:
                    case 52:
                        this.selected--;
                        // Left and right wrap around: from item 0 the left key goes to item 5, and
                        // from item 5 the right key goes to item 0.
                        if (this.selected < 0) {
                            this.selected = this.menuItems.length - 1;
                            return;
                        }
                        return;
                    case 4:
                    case 54:
                        this.selected++;
                        if (this.selected > this.menuItems.length - 1) {
                            this.selected = 0;
                            return;
                        }
                        return;
                    case 5:
                    case 6:
                    case 53:
                        switch (this.selected) {
                            case 0:
                                Engine.mainGame.start(false);
                                return;
                            case 1:
                                // Loading a game is attempted only when the save store holds at
                                // least one record; otherwise a message is shown and the menu
                                // stays.
                                if (hasSaveRecord()) {
                                    Engine.mainGame.start(true);
                                    return;
                                } else {
                                    showMessage("没有存档");
                                    return;
                                }
                            case 2:
                                nextScreen = -5;
                                return;
                            case 3:
                                nextScreen = -4;
                                return;
                            case 4:
                                nextScreen = -6;
                                return;
                            case 5:
                                // The exit entry sets state -8, which has no case in paint or
                                // handleKey of this class.
                                nextScreen = -8;
                                return;
                            default:
                                return;
                        }
                    default:
                        return;
                }
            case -2:
                switch (keyCode) {
                    case 6:
                        nextScreen = -3;
                        // Key 6 accepts sound and starts the music, and key 7 goes to the menu
                        // with it off.
                        music.play();
                        return;
                    case 7:
                        nextScreen = -3;
                        return;
                    default:
                        return;
                }
            default:
                return;
        }
    }

    public final void releaseResources() {
        this.logo = null;
        this.ballSprite = null;
        this.arrowSprite = null;
        menuSprite = null;
        this.menuBg = null;
    }

    /**
     * Opening with createIfNecessary true creates an empty store when none exists, which then
     * reports zero records and gives false. Any exception also leaves the result false.
     */
    private static boolean hasSaveRecord() {
        boolean hasRecords = false;
        try {
            RecordStore store;
            if ((store = RecordStore.openRecordStore(GameBase.saveStore, true)).getNumRecords() > 0) {
                hasRecords = true;
            } else {
                hasRecords = false;
            }
            store.closeRecordStore();
        } catch (Exception ex) {
        }
        return hasRecords;
    }

    public final void pauseGame() {
        // The guard keeps a second pause from saving -9 as previousScreen, which would make the
        // pause screen return to itself.
        if (nextScreen != -9) {
            previousScreen = nextScreen;
            nextScreen = -9;
            if (music.playing) {
                this.soundWasOn = true;
                music.stop();
                return;
            }
            this.soundWasOn = false;
        }
    }
}
