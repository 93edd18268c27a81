/*
 * Runs one scripted command. runCommand first clears the subStage and stageIndex counters, then
 * switches on the command number and reads that command's arguments from Engine.script by position
 * with intArg, stringArg and boolArg. Each case changes shared game state directly: it spawns or
 * removes world objects, adds gold, items or mission states, drives the hud, or requests another
 * screen through GameBase.nextScreen before opening that screen's panel. A number with no case
 * does nothing after the reset.
 */
package com.game.npc;

import com.game.core.Engine;
import com.game.BuyScreen;
import com.game.DialogPanel;
import com.game.GameBase;
import com.game.GameScreen;
import com.game.inventory.Goods;
import com.game.render.Quest;

/**
 * 脚本命令执行器类
 * 用于执行游戏中的各种脚本命令
 */
public final class CommandRunner extends GameBase {

    /**
     * 执行指定的脚本命令
     * @param command 命令ID
     */
    public final void runCommand(int command) {

        // Both counters are cleared on every call, before the switch, so they are reset even for a
        // command number with no matching case.
        subStage = 0;
        stageIndex = 0;

                switch (command) {
                    case 0:
                        ObjectManager.spawn(Engine.script.intArg(0), Engine.script.intArg(1), Engine.script.intArg(2), Engine.script.intArg(3));
                        break;

                    case 1: {
                        DialogPanel dialog = GameBase.dialogHelper;
                        int textId = Engine.script.intArg(0);
                        String text = Engine.script.stringArg(1);
                        Engine.script.intArg(2);
                        dialog.loadText(textId, text);
                        break;
                    }

                    case 2:
                        GameBase.nextScreen = 101;
                        GameBase.shopPanel.open(Engine.script.intArg(0), Engine.script.intArg(1),
                                Engine.script.intArg(2));
                        break;

                    case 3:
                        GameBase.nextScreen = 3;
                        GameBase.dialogHelper.prepare();
                        break;

                    case 4:
                        // The argument is added with no bound, so a negative value takes gold away
                        // and nothing stops the total from going below zero.
                        Engine.player.gold += Engine.script.intArg(0);
                        break;

                    case 5:
                        int arg = Engine.script.intArg(0);
                        int count = Engine.script.intArg(1);
                        boolean flag = Engine.script.boolArg(2);
                        // A count below 1 is raised to 1, so this command always adds at least one
                        // item; for example, a count of 0 or -3 adds exactly one, with the same
                        // flag passed each time.
                        if (count < 1) {
                            count = 1;
                        }

                        for (int i = 0; i < count; ++i) {
                            GameBase.bag.addItem(arg, flag);
                        }
                        break;

                    case 6: {
                        int missionId = Engine.script.intArg(0);
                        String message =
                                Quest.getMissionDescription(missionId);
                        if (Engine.script != null) {
                            // State 1 is recorded for the mission before its description is shown;
                            // case 7 later sets the same mission to state 3.
                            Engine.missions.setState(missionId, 1);
                        }

                        GameBase.showMessageWithFlag(message, true);
                        break;
                    }

                    case 7: {
                        int missionId = Engine.script.intArg(0);
                        Quest quest;
                        (quest = new Quest((byte) 0)).loadMission(missionId);
                        GameBase.bag.addItem(quest.getRewardItemId(), false);
                        Engine.player.gold += quest.getRewardGold();
                        Engine.player.experience += quest.getRewardExp();
                        Engine.player.levelUp();
                        // The mission is marked state 3 only after the rewards are granted, and
                        // the message below reports the same item name, gold and experience
                        // values.
                        Engine.missions.setState(missionId, 3);
                        GameBase.showMessage("获得:<2" +
                                Goods.getName(quest.getRewardItemId()) +
                                ">\n金钱：<2" + quest.getRewardGold() +
                                ">\n经验增加:<2" +
                                quest.getRewardExp() + ">\n<6" +
                                Quest.getMissionName(missionId) + "完成>");
                        break;
                    }

                    case 8:
                        // arg is the variable declared under case 5; all cases share the switch
                        // block's scope, so each later case assigns it before reading it.
                        arg = Engine.script.intArg(0);
                        Engine.effects.loadRoute(arg, Engine.script.stringArg(1));
                        break;

                    case 9:
                        if (GameBase.buyScreen != null) {
                            GameBase.buyScreen.openFromWorld();
                        }
                        break;

                    case 10:
                        Engine.hud.select(Engine.script.intArg(0));
                        break;

                    case 11:
                        arg = Engine.script.intArg(0);
                        ObjectManager.removeById(arg);
                        break;

                    case 12:
                        arg = Engine.script.intArg(0);
                        Engine.hud.setEnabled(arg, true);
                        break;

                    case 13:
                        GameBase.nextScreen = 401;
                        Engine.hud.crafting.enter();
                        break;

                    case 14:
                        ObjectManager.clearAll();
                        break;

                    case 15:
                        Engine.hud.hide();
                        break;

                    case 16:
                        Engine.hud.show();
                        break;

                    case 17:
                        Engine.hud.clear();
                        break;

                    case 18:
                        GameScreen.refresh();
                        break;

                    case 19:
                        Hero.resetSkills();
                        break;

                    case 20:
                        if (GameBase.buyScreen != null) {
                            BuyScreen.showStoryNotice();
                        }
                }
            }

}
