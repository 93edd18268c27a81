/*
 * Creates the sprites for one cast of a skill, picking a pattern from the skill's motion type in
 * the skill table. Immediate patterns add one, three or sixteen SkillSprite objects in the
 * constructor through addIfVisible. Repeating patterns only set spawning, spawnInterval,
 * spawnLimit and a minimum position; after that, each spawnTick call drops one sprite at a random
 * on-screen point until spawnLimit have been made. isFinished turns true once no more sprites are
 * due, so callers can keep ticking until then.
 */
package com.game.npc;

import com.game.core.Engine;

/**
 * 技能产生器
 */
public final class SkillSpawner extends ObjectManager {
    //帧计数器
    private int tickCount = 0;
    //各朝向对应的三个发射方向
    private static byte[][] slotTable = {
            {0, 8, 9},
            {1, 10, 11},
            {2, 12, 13},
            {3, 14, 15}
        };
    /** 是否持续产生 */
    private boolean spawning = false;
    //已产生数量
    private int spawnedCount = 0;
    //产生数量上限
    private int spawnLimit = 0;
    /**
     * This is the row in SkillSprite's skill table; every sprite made here uses it.
     */
    private int skillId;
    //生成间隔
    private int spawnInterval = 4;
    //X坐标最小值
    private int minX = 30;
    //Y坐标最小值
    private int minY = 80;
    //施放者
    private Npc owner;

    /**
     * basetype is built before the pattern is known, using the owner's direction as its switcher;
     * the three- and sixteen-sprite patterns replace it.
     */
    public SkillSpawner(int type, Npc owner) {
        this.skillId = type;
        this.owner = owner;
        SkillSprite basetype = new SkillSprite(skillId, this.owner, owner.direction);

        // 根据运动方式产生特效
        switch (SkillSprite.getMotionType(skillId)) {
            case 0:
                addIfVisible(basetype);
                break;

            case 1:
                addIfVisible(basetype);
                break;

            //三个方向飞出
            case 2:
                // Each owner direction picks a row of slotTable; for example, direction 1 fires
                // sprites with switchers 1, 10 and 11, which is straight down plus two slants.
                for (int i = 0; i < 3; i++) {
                    addIfVisible(
                    	basetype = new SkillSprite(skillId, this.owner, slotTable[owner.direction][i]));
                }
                break;

            case 3:
                // An owner of type 0 gets a timed burst of 5 sprites, one every 10 ticks, instead
                // of a single sprite.
                if (owner.type == 0) {
                    spawning = true;
                    spawnInterval = 10;
                    spawnLimit = 5;
                } else {
                    addIfVisible(basetype);
                }

                break;

            case 4:
                // Switchers 0 to 15 cover every step direction; with loops set to 1, advance moves
                // each sprite 8 steps out before it is added, which forms a ring.
                for (int i = 0; i < 16; i++) {
                    basetype = new SkillSprite(skillId, this.owner, i);
                    basetype.loops = 1;
                    basetype.advance();
                    addIfVisible(basetype);
                }
                break;

            case 5:
                for (int i = 0; i < 3; i++) {
                    addIfVisible(
                    	basetype = new SkillSprite(skillId, this.owner, slotTable[owner.direction][i]));
                }

                break;

            case 6:
                spawning = true;

                // The minimum position bounds the random spawn area; -40 lets sprites appear above
                // the top edge, and skill 26 keeps the default bounds but spawns every 5 ticks.
                if (skillId == 24) {
                    minX = 30;
                    minY = 80;
                } else if (skillId == 26) {
                    spawnInterval = 5;
                } else {
                    minX = 30;
                    minY = -40;
                }

                // Each spawned sprite also reads this same column for its lifetime, in initStats.
                spawnLimit = SkillSprite.getRepeatCount(skillId);

                break;

            case 7:
                // This uses the default interval of 4 ticks and the default minimum of (30, 80).
                spawning = true;

                spawnLimit = SkillSprite.getRepeatCount(skillId);

                break;

            default:
                break;
        }
    }

    public final void spawnTick() {
        tickCount++;

        // Wrapping the counter keeps it from overflowing; the modulo test below only needs its
        // residue.
        if (tickCount > 100000) {
            tickCount = 0;
        }

        //每隔固定帧数在随机位置产生一个
        if (spawning && (tickCount % spawnInterval) == 0) {
            // The point is picked in screen coordinates, at least 30 pixels from the right and
            // bottom edges. Subtracting the map offset turns it into map coordinates, because
            // SkillSprite.paint adds the offset back.
            int px = Engine.random(minX, Engine.screenWidth - 30);
            int py = Engine.random(minY, Engine.screenHeight - 30);
            addIfVisible(
            	new SkillSprite(skillId, owner, px - Engine.map.offsetX,py - Engine.map.offsetY,1));

            spawnedCount++;

            // The count is reset so that a later repeat could start from zero.
            if (spawnedCount == spawnLimit) {
                spawning = false;
                spawnedCount = 0;
            }
        }
    }

    /** 当结束时返回true */
    public final boolean isFinished() {
        // Patterns that spawn everything in the constructor never set spawning, so they report
        // finished at once.
        if (spawning == false) {
            return true;
        }

        return false;
    }
}
