/*
 * A skill screen built as a small state machine: -1 is hidden, 10 browses the skill grid, 11 shows
 * an action menu for the chosen skill, 12 assigns it to one of four quick slots, and 13 shows its
 * description. `draw` lays out 19 skills: the first 12 in three columns of four, the next 6 in two
 * columns of three, and the last alone in a bottom row. `draw` also refreshes `selectedSkill` from
 * the cursor, and the key handling later reads that skill. `handleKey` moves between the states,
 * spends `GameBase.skillPoints` and writes the `Hero` slot arrays. `show` enters browsing, and
 * `close` hides the screen and resets the status screen.
 */
package com.game.render;

import com.game.GameBase;
import com.game.core.Engine;
import com.game.npc.ScrollText;
import com.game.npc.SkillSprite;
import com.game.npc.Hero;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class SkillScreen extends GameBase {
    private int x;
    private int y;
    /**
     * Index into `skills` for the highlighted cell, kept within 0..18 by the browse keys.
     */
    private int cursor;
    private Vector skills = new Vector();
    /**
     * Set from the cursor on each draw in state 10. The action menu, learning and slot assignment
     * all act on this object.
     */
    private SkillSprite selectedSkill = new SkillSprite();
    /**
     * Built with no items; its list is filled when the action menu is opened.
     */
    private OptionMenu titleMenu = new OptionMenu(null);
    private byte state;
    private ScrollText detailPanel = new ScrollText();
    /**
     * Width and height of the centred quick-slot panel shown in state 12.
     */
    private byte panelWidth = 127;
    private byte panelHeight = 76;
    private byte selectedSlot;
    /**
     * Number labels drawn under the four quick slots, in slot order.
     */
    private byte[] slotKeys = new byte[]{1, 3, 7, 9};

    public SkillScreen(int x, int y) {
        this.x = x;
        this.y = y;
        this.loadSkills();
        // Starts hidden; `show` must be called before keys are handled.
        this.state = -1;
    }

    public final void draw(Graphics g) {
        FrameDrawer.drawBox(g, this.x + 5, this.y, 165, 162, 1);
        int startX = this.x + 18;
        int startY = this.y + 20;
        int iconSize = Engine.screen.skillIcons.cellHeight + 3;

        // 绘制分隔线
        g.setColor(0);
        // Vertical dividers between columns: three rows tall between the first columns, two rows
        // tall beside the last two columns.
        g.fillRect(startX + 30 + 8, startY, 4, (iconSize + 10) * 3);
        g.fillRect(startX + 60 + 8, startY, 4, (iconSize + 10) * 3);
        g.fillRect(startX + 90 + 8, startY, 4, (iconSize + 10) << 1);
        g.fillRect(startX + 120 + 8, startY, 4, (iconSize + 10) << 1);

        // The loop reads 19 entries, so `loadSkills` must have produced at least that many.
        for (int i = 0; i < 19; ++i) {
            SkillSprite skill = (SkillSprite) this.skills.elementAt(i);
            // The player's level in a skill is read from `stats` at the skill's type. The number
            // is drawn only when it is above 0.
            byte skillLevel =  Engine.player.stats[skill.type];

            if (i < 12) {
                // Column is i / 4 and row is i % 4, e.g. i = 6 gives column 1, row 2: x = startX +
                // 30, y = startY + 2 * (iconSize + 10).
                g.drawImage( FrameDrawer.frameImages[4], startX + i / 4 * 30, startY + (iconSize + 10) * (i % 4), 0);
                 Engine.screen.skillIcons.drawCell(g, startX + 3 + i / 4 * 30, startY + 3 + (iconSize + 10) * (i % 4), i);
                if (skillLevel > 0) {
                    GameBase.drawNumber(g,  Engine.screen.status.numberImage, skillLevel, startX + 12 + i / 4 * 30, startY + 10 + (iconSize + 10) * (i % 4), 10);
                }
            } else if (i < 18) {
                // Columns continue at 3 and 4: i = 13 gives column 13 / 3 - 1 = 3 and row 13 % 3 =
                // 1.
                g.drawImage( FrameDrawer.frameImages[4], startX + (i / 3 - 1) * 30, startY + (iconSize + 10) * (i % 3), 0);
                 Engine.screen.skillIcons.drawCell(g, startX + 3 + (i / 3 - 1) * 30, startY + 3 + (iconSize + 10) * (i % 3), i);
                if (skillLevel > 0) {
                    GameBase.drawNumber(g,  Engine.screen.status.numberImage, skillLevel, startX + 12 + i / 3 * 30 - 30, startY + 10 + (iconSize + 10) * (i % 3), 10);
                }
            } else {
                // Only i = 18 reaches here: (18 / 3 - 3) << 5 = 96, so the frame is at startX +
                // 104, below the fourth row.
                g.drawImage( FrameDrawer.frameImages[4], startX + 8 + (i / 3 - 3 << 5), startY + (iconSize + 10) * 3, 0);
                 Engine.screen.skillIcons.drawCell(g, startX + 16 + (i / 3 - 3) * 30, startY + 3 + (iconSize + 10) * 3, i);
                if (skillLevel > 0) {
                    GameBase.drawNumber(g,  Engine.screen.status.numberImage, skillLevel, startX + 16 + (i / 3 - 3) * 30 + 12, startY + 13 + (iconSize + 10) * 3, 10);
                }
            }
        }

        if (this.state == 10) {
            // Refreshing `selectedSkill` here is what makes the confirm key in state 10 open the
            // menu for the cell under the cursor.
            this.selectedSkill = (SkillSprite) this.skills.elementAt(this.cursor);
            if (this.cursor < 12) {
                 FrameDrawer.handAnimation.draw(g, startX + 8 + this.cursor / 4 * 30, startY + 5 + (iconSize + 10) * (this.cursor % 4));
                 FrameDrawer.drawTooltip(g, startX + 8 + this.cursor / 4 * 30, startY + 10 + (iconSize + 10) * (this.cursor % 4), this.selectedSkill.name);
            } else if (this.cursor < 18) {
                 FrameDrawer.handAnimation.draw(g, startX + 8 + (this.cursor / 3 - 1) * 30, startY + 5 + (iconSize + 10) * (this.cursor % 3));
                 FrameDrawer.drawTooltip(g, startX + 8 + (this.cursor / 3 - 1) * 30, startY + 10 + (iconSize + 10) * (this.cursor % 3), this.selectedSkill.name);
            } else {
                 FrameDrawer.handAnimation.draw(g, startX + 13 + (this.cursor / 3 - 3 << 5), startY + 5 + (iconSize + 10) * 3);
                 FrameDrawer.drawTooltip(g, startX + 13 + (this.cursor / 3 - 3 << 5), startY + 10 + (iconSize + 10) * 3, this.selectedSkill.name);
            }
        }

        if (this.state == 13) {
             // Redrawing the full frame covers the grid so that only the description is visible.
             FrameDrawer.drawBox(g, this.x + 5, this.y, 165, 162, 1);
            // Auto-scroll is turned off and the view area is set again on every frame while the
            // description is shown.
            this.detailPanel.setAutoScroll(false, 165, 160);
            this.detailPanel.paint(g, this.x + 10, this.y + 5);
        } else if (this.state == 11) {
            this.titleMenu.draw(g);
        } else if (this.state == 12) {
             FrameDrawer.drawCenteredBox(g, this.panelWidth, this.panelHeight);
            int panelWorldX =  (Engine.screenWidth - this.panelWidth) / 2;
            int panelWorldY =  (Engine.screenHeight - this.panelHeight) / 2;

            for (int i = 0; i < 4; ++i) {
                // The four slots are spaced by the frame image width plus 7 px. An empty slot (id
                // -1) shows only its frame and label.
                g.drawImage( FrameDrawer.frameImages[4], panelWorldX + 13 + ( FrameDrawer.frameImages[4].getWidth() + 7) * i, panelWorldY + 10, 0);
                if ( Hero.skillIds[i] > -1) {
                     Engine.screen.skillIcons.drawCell(g, panelWorldX + 16 + ( FrameDrawer.frameImages[4].getWidth() + 7) * i, panelWorldY + 13,  Hero.skillIds[i]);
                }
                g.drawString(this.slotKeys[i] + "", panelWorldX + 13 + ( FrameDrawer.frameImages[4].getWidth() + 7) * i +  FrameDrawer.frameImages[4].getWidth() / 2, panelWorldY + 10 +  FrameDrawer.frameImages[4].getHeight() + 3, 17);
            }

             FrameDrawer.handAnimation.draw(g, panelWorldX + 20 + ( FrameDrawer.frameImages[4].getWidth() + 7) * this.selectedSlot, panelWorldY + 15);
        }

        // The clip is reset to the whole screen so that the skill-point line is drawn whatever
        // clip the drawing above left behind.
        g.setClip(0, 0,  Engine.screenWidth,  Engine.screenHeight);
        g.setColor(0xFFFF00);
        g.drawString("技能点:" + GameBase.skillPoints, startX - 5, this.y + 135, 0);
    }

    public final void handleKey(int key) {
        switch (this.state) {
            case 10:
                switch (key) {
                    case 7:
                        this.close();
                        return;
                    case 1:
                    case 50:
                        --this.cursor;
                        // moving up past the top of a column resets the cursor and closes the screen
                        if (this.cursor < 0 || this.cursor == 3 || this.cursor == 7 || this.cursor == 11 || this.cursor == 14) {
                            this.cursor = 0;
                            this.close();
                        }
                        return;
                    case 2:
                    case 56:
                        ++this.cursor;
                        // Down simply steps to the next index, stopping at the last skill, 18.
                        if (this.cursor > 18) {
                            this.cursor = 18;
                        }
                        return;
                    case 3:
                    case 52:
                        // Left moves one column back: 4 indices within the first group (13 → 9)
                        // and 3 within the second (16 → 13). Cursor 18 does not move, and negative
                        // results clamp to 0.
                        if (this.cursor < 15) {
                            this.cursor -= 4;
                        } else if (this.cursor < 18) {
                            this.cursor -= 3;
                        }
                        if (this.cursor < 1) {
                            this.cursor = 0;
                        }
                        return;
                    case 4:
                    case 54:
                        // Right moves one column forward: +4 in the first group (9 → 13), except
                        // 11, which steps to 12. It is +3 from 12–14 (12 → 15). Results are capped
                        // at 18, e.g. 10 + 4 = 14 and 16 stays 16.
                        if (this.cursor < 12) {
                            if (this.cursor == 11) {
                                ++this.cursor;
                            } else {
                                this.cursor += 4;
                            }
                        } else if (this.cursor < 15) {
                            this.cursor += 3;
                        }
                        if (this.cursor > 18) {
                            this.cursor = 18;
                        }
                        return;
                    case 5:
                    case 6:
                    case 53:
                        // The menu items come from the skill set during the last draw.
                        this.titleMenu.setItems(this.selectedSkill.getMenuItems());
                        this.state = 11;
                        return;
                    default:
                        return;
                }
            case 11:
                // The menu reads the key from `GameScreen.keyAction`, not from `key`, and it moves
                // on every key press in this state before confirm is checked.
                this.titleMenu.moveSelection();
                switch (key) {
                    case 7:
                        this.state = 10;
                        return;
                    case 5:
                    case 6:
                    case 53:
                        String selectedOption;
                        // The four menu labels are checked in order: learn, upgrade, assign to a
                        // slot, describe.
                        if ((selectedOption = this.titleMenu.getSelectedItem()).equals(SkillSprite.menuLabels[0])) {
                            // Learning needs the player level to reach the skill's required level
                            // and at least one point. The point is spent before `levelUp`, and its
                            // result is not checked.
                            if (SkillSprite.getRequiredLevel(this.selectedSkill.type) <=  Engine.player.level) {
                                if (GameBase.skillPoints > 0) {
                                    --GameBase.skillPoints;
                                    this.selectedSkill.levelUp();
                                    this.state = 10;
                                    GameBase.showMessage("学习成功");
                                    Engine.player.recalcGains();
                                } else {
                                    GameBase.showMessage("技能点不足");
                                }
                                return;
                            }
                            GameBase.showMessage("等级不足");
                            return;
                        }
                        if (selectedOption.equals(SkillSprite.menuLabels[1])) {
                            if (GameBase.skillPoints > 0) {
                                // Upgrading spends a point only when `levelUp` reports success.
                                // Otherwise nothing changes and no message is shown.
                                if (this.selectedSkill.levelUp()) {
                                    --GameBase.skillPoints;
                                    this.state = 10;
                                    GameBase.showMessage("升级成功");
                                    Engine.player.recalcGains();
                                }
                            } else {
                                GameBase.showMessage("技能点不足");
                            }
                            return;
                        }
                        if (selectedOption.equals(SkillSprite.menuLabels[2])) {
                            this.state = 12;
                            return;
                        }
                        if (selectedOption.equals(SkillSprite.menuLabels[3])) {
                            // The description is built for the player's current level in this
                            // skill and wrapped at width 150.
                            this.detailPanel.setText(this.selectedSkill.getDescription( Engine.player.stats[this.selectedSkill.type]), 150);
                            this.state = 13;
                            return;
                        }
                        return;
                    default:
                        return;
                }
            case 12:
                switch (key) {
                    case 7:
                        this.state = 10;
                        return;
                    case 3:
                    case 52:
                        --this.selectedSlot;
                        // The slot index is clamped to 0..3 in both directions.
                        if (this.selectedSlot < 1) {
                            this.selectedSlot = 0;
                        }
                        return;
                    case 4:
                    case 54:
                        ++this.selectedSlot;
                        if (this.selectedSlot > 3) {
                            this.selectedSlot = 3;
                        }
                        return;
                    case 5:
                    case 6:
                    case 53:
                        // First the skill is removed from any slot that already holds it, so each
                        // skill sits in at most one slot. Then it is written into the chosen slot,
                        // and the screen stays on the slot panel.
                        for (int i = 0; i <  Hero.skillIds.length; ++i) {
                            if ( Hero.skillIds[i] == this.selectedSkill.type) {
                                 Hero.skillIds[i] = -1;
                            }
                        }

                        Hero.skillIds[this.selectedSlot] = this.selectedSkill.type;
                        // The slot's cooldownTotals entry receives the skill's cooldown value.
                        Hero.cooldownTotals[this.selectedSlot] = SkillSprite.getCooldown(this.selectedSkill.type);
                        return;
                    default:
                        return;
                }
            case 13:
                switch (key) {
                    // Only the back key leaves the description, returning to browsing.
                    case 7:
                        this.state = 10;
                        break;
                    case 5:
                    case 6:
                    case 53:
                        return;
                }
            default:
        }
    }

    private void loadSkills() {
        // Clearing first lets a reload produce one `SkillSprite` per skill index from 0 to
        // `getCount() - 1`, without duplicates.
        this.skills.removeAllElements();
        int skillCount = SkillSprite.getCount();

        for (int i = 0; i < skillCount; i++) {
            SkillSprite skill = new SkillSprite(i);
            this.skills.addElement(skill);
        }
    }

    public final void show() {
        // Each opening starts browsing at the first skill.
        this.state = 10;
        this.cursor = 0;
    }

    /**
     * Closing also sets the status screen back to its tab row.
     */
    private void close() {
         Engine.screen.status.resetState();
        // After this, `draw` shows only the grid and point count, and `handleKey` ignores every
        // key.
        this.state = -1;
    }
}
