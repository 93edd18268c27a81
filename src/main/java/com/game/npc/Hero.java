/*
 * Controls the player's character. Key presses and releases set static direction and attack flags;
 * an attack press runs the setPhase combo, and a skill key spends mp and moves the hero into
 * states 90 to 93. think acts on the current state, then calls attack and idle once the animation
 * ends, while updateTimers repeats a held attack, counts down skill cooldowns and scrolls the map.
 * attack rolls hit and critical chances against each reachable enemy and passes the damage to
 * attackTarget, which pays gold and experience on a kill and calls levelUp. Each derived stat sums
 * base values, the shared equipment totals, suitBonus and any buy screen bonus, with percentage
 * gains cached by recalcGains.
 */
package com.game.npc;

import com.game.core.Actor;
import com.game.core.Engine;
import com.game.GameBase;
import com.game.KeyCodeMapper;
import com.game.inventory.GemAttr;
import com.game.inventory.Goods;
import com.game.render.Quest;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * 英雄角色类
 * 游戏中代表玩家控制的角色
 */
public final class Hero extends Npc {

    /** 暴击率基础值 */
    public byte critBase = 20;

    /** 攻击锁定标志 */
    private boolean attackLocked = false;

    /** 技能ID数组 */
    public static int[] skillIds = { 8,14,15,18 };

    /** 技能冷却总时长数组 */
    public static int[] cooldownTotals = { 0,0,0,0 };

    /** 技能冷却时间数组 */
    public static int[] skillCooldowns = new int[4];

    /** 技能冷却计时器 */
    private static int[] cooldownTimers = new int[4];

    /** 方向键按下标志 */
    private static boolean pressedUp;
    /**
     * These flags and pressedUp are static, so they outlast any one Hero; resetKeys clears them
     * and the constructor does not.
     */
    private static boolean pressedDown;
    private static boolean pressedLeft;
    private static boolean pressedRight;

    /** 角色升级属性数组 */
    public byte[] stats;

    /** 冷却时间周期 */
    private int cooldownPeriod = 20;

    /** 穿戴装备的属性合计 */
    public static Goods equipment = new Goods();

    /** 角色加成属性 */
    public GemAttr suitBonus = new GemAttr();

    /** 攻击按键按下标志 */
    private static boolean attackPressed = false;

    /** 关卡脚本已执行标志 */
    private static boolean introPlayed = false;

    // 缓存的各种属性增益值
    /** 按生命上限比例计算的增益 */
    private int hpGain;

    /** 法力上限增益 */
    private int mpGain;

    /** 暴击率增益 */
    private int critGain;

    /** 技能触发概率1 */
    private int skillChanceOne;

    /** 技能触发概率2 */
    private int skillChanceTwo;

    /** 技能触发概率3 */
    private int skillChanceThree;

    // 属性增益
    private int dodgeGain;
    /**
     * hitGain and dodgeGain are flat points added to the base rates of 90 and 20; like the other
     * cached gains, they change only when recalcGains runs.
     */
    private int hitGain;
    private int goldGain;

    /**
     * 构造函数
     * @param x 未使用
     * @param y 未使用
     */
    public Hero(int x, int y) {
        // The coordinates are ignored and the hero always starts at 0, 0; the starting stats below
        // apply only if level is still below 1 after the parent constructor.
        super(0, 0);
        // A new hero has not yet played the first level-up script, and wears nothing.
        introPlayed = false;
        equipment = new Goods();
        if (level < 1) {
            level = 1;
            hp = 30;
            mp = 20;
            strength = 10;
            defense = 8;
        }

        // One byte per SkillSprite entry. readState and writeState loop over this length, so the
        // count must match between save and load. recalcGains reads indices 2 to 11, so the count
        // must be at least 12.
        stats = new byte[SkillSprite.getCount()];
        // mp is the pool that castSkill spends from, and maxMp is what levelUp
        // refills it to. Both start equal, and hp starts at its cap.
        maxMp = mp;
        maxHp = hp;
        // This must run after maxHp and maxMp are set, because hpGain and mpGain are
        // percentages of them.
        recalcGains();
    }

    /**
     * 角色思考函数
     * 根据角色状态决定行动
     */
    public final void think() {
        // States 2, 10, 11 and 12 are the stages of the melee combo set by setPhase, 50 releases
        // the skill chosen in the hud, and 90 to 93 are the skill slots entered through castSkill.
        switch (state) {
            case 2:
                if (frame == 1) {
                    setPush(2, direction);
                }
                break;

            case 10:
                if (isAnimDone()) {
                    cooldown = 5;
                    setPush(4, direction);
                }
                break;

            case 11:
                if (isAnimDone()) {
                    cooldown = 10;
                    setPush(10, direction);
                }

                // A second check of the same end-of-animation condition adds a light shake only
                // when the 0 to 10 roll exceeds 8, with a duration drawn from 5 to 10.
                if (isAnimDone()) {
                    int shakeTicks = Engine.random(5, 10);
                    int randC;
                    if ((randC = Engine.random(0, 10)) > 8) {
                        Engine.map.shake(1, shakeTicks);
                    }
                }
                break;

            case 12: {
                if (frame == 2) {
                    setPush(8, direction);
                }

                if (frame > 2 && isAnimDone()) {
                    cooldown = 8;
                }

                // The roll is drawn on every call, but the heavier shake happens only when the
                // animation has ended and the roll is below 40.
                int roll = Engine.random(0, 100);
                if (isAnimDone() && roll < 40) {
                    Engine.map.shake(3, 7);
                }
                break;
            }

            case 50:
                if (Engine.hud.pendingSkill > -1) {
                    setAction(6);
                    if (isAnimDone()) {
                        releaseSkill(Engine.hud.pendingSkill);
                    }
                }
                break;

            case 90:
                useSkill(0);
                break;

            case 91:
                useSkill(1);
                break;

            case 92:
                useSkill(2);
                break;

            case 93:
                useSkill(3);
        }

        // After any state, a finished animation first triggers attack and then idle on the same
        // call, so every ended animation, skill casts included, also checks for melee hits.
        if (isAnimDone()) {
            attack();
        }

        if (isAnimDone()) {
            idle();
        }
    }

    /**
     * 使用技能
     * @param index 技能索引
     */
    private void useSkill(int index) {
        // A slot holding -1 is empty; otherwise the cast action plays, and the skill is released
        // once its animation is done.
        if (skillIds[index] > -1) {
            setAction(6);
            if (isAnimDone()) {
                releaseSkill(skillIds[index]);
            }
        }
    }

    /**
     * 角色的攻击处理函数
     */
    public final void attack() {
        // Every object is checked on each call, so several enemies in reach can be hit at once;
        // the cast to Npc assumes each object of kind 0 is an Npc.
        Vector objects = ObjectManager.getObjects();
        for (int i = 0; i < objects.size(); i++) {
            Actor target;
            Npc npc;
            int hitRoll;
            int damageType;
            if ((target = (Actor) objects.elementAt(i)).kind == 0
                    && target.hp > 0
                    && target.isVisible()
                    && (npc = (Npc) target) != this
                    && npc.isActive()
                    && canReach(npc)) {

                // calcHitRate returns the hit threshold, base 90. calcCritRate then decides a
                // critical hit, which doubles the damage and is passed as weaponFlag 2.
                if ((hitRoll = Engine.random(0, 100)) < calcHitRate()) {
                    damageType = Engine.random(0, 100);
                    int multiplier = 1;
                    if (damageType < calcCritRate()) {
                        multiplier = 2;
                    }
                    attackTarget(Npc.calcDamage(calcDamage(), npc.getDefense()) * multiplier, npc, multiplier, 0);
                } else {
                    // On a miss this method takes no hp, and the target's own takeHit is called
                    // with type 2 and source 1. For example, with a hit rate of 90, a roll of 95
                    // misses.
                    npc.takeHit(2, 10, this, 1);
                }
            }
        }
    }

    /**
     * 计算含各项加成的防御值
     * @return 防御值
     */
    public final int calcDefense() {
        // The base comes from getDefense(). The buy screen bonus is added only while a buy screen
        // exists.
        int defense = getDefense() + equipment.defense +
                suitBonus.defenseBonus;
        if (GameBase.buyScreen != null) {
            defense += GameBase.buyScreen.getDefenseBonus();
        }
        return defense;
    }

    /**
     * 计算伤害值
     * @return 伤害值
     */
    public final int calcDamage() {
        int damage = getAttack() + equipment.attack + suitBonus.attackBonus;
        if (GameBase.buyScreen != null) {
            damage += GameBase.buyScreen.getAttackBonus();
        }
        return damage;
    }

    /**
     * 计算含加成的生命上限
     * @return 生命上限
     */
    public final int calcMaxHp() {
        // hpGain is already scaled from maxHp in recalcGains.
        int total = maxHp + hpGain + suitBonus.hpBonus;
        if (GameBase.buyScreen != null) {
            total += GameBase.buyScreen.getHpBonus();
        }
        return total;
    }

    /**
     * 计算含加成的法力上限
     * @return 法力上限
     */
    public final int calcMaxMp() {
        // Unlike the other totals, this one has no buy screen bonus.
        return maxMp + mpGain + suitBonus.mpBonus;
    }

    /**
     * 计算躲闪率
     * @return 躲闪率
     */
    public final int calcDodgeRate() {
        // The dodge rate is capped at 100 but has no lower bound; for example, dodgeGain 70 and a
        // suit bonus of 15 give 105, which is returned as 100.
        int dodge = 20 + dodgeGain + suitBonus.dodgeBonus;
        if (dodge > 100) {
            dodge = 100;
        }
        return dodge;
    }

    /**
     * 计算攻击命中的概率
     * @return 命中概率
     */
    public final int calcHitRate() {
        int hit = 90 + hitGain + suitBonus.hitBonus;
        if (hit > 100) {
            hit = 100;
        }
        return hit;
    }

    /**
     * 计算暴击率
     * @return 暴击率
     */
    public final int calcCritRate() {
        // critBase is the base critical chance. The result is compared with a 0..100 roll in
        // attack.
        int crit = critBase + critGain + suitBonus.critBonus;
        if (GameBase.buyScreen != null) {
            crit += GameBase.buyScreen.getCritRate();
        }
        if (crit > 100) {
            crit = 100;
        }
        return crit;
    }

    /**
     * 获取第一属性比率
     * @return 第一比率值
     */
    public static int getFirstRatio() {
        // These getters assume equipment.bonuses has at least four entries.
        return equipment.bonuses[0];
    }

    /**
     * 获取第二属性比率
     * @return 第二比率值
     */
    public static int getSecondRatio() {
        return equipment.bonuses[1];
    }

    /**
     * 获取第三属性比率
     * @return 第三比率值
     */
    public static int getThirdRatio() {
        return equipment.bonuses[2];
    }

    /**
     * 获取第四属性比率
     * @return 第四比率值
     */
    public static int getFourthRatio() {
        return equipment.bonuses[3];
    }

    /**
     * 获取击退加成
     * @return 击退加成
     */
    public final int getKnockback() {
        return suitBonus.knockbackBonus;
    }

    /**
     * 角色升级
     */
    public final void levelUp() {
        // Only one level is gained per call, and experience is reset to 0, so any surplus is
        // discarded.
        if (experience >= xpForNextLevel()) {
            if (level >= 100) {
                level = 100;
            } else {
                experience = 0;

                // The tier is chosen by the level before it is raised, so a hero at level 30 still
                // gets the smallest gains and a hero at level 31 gets the middle tier.
                if (level > 50) {
                    maxHp += 60;
                    maxMp += 50;
                    strength += 80;
                    defense += 60;
                } else if (level > 30) {
                    maxHp += 40;
                    maxMp += 30;
                    strength += 60;
                    defense += 35;
                } else {
                    maxHp += 30;
                    maxMp += 20;
                    strength += 16;
                    defense += 20;
                }

                // Leveling up refills hp to the new cap and the skill pool to maxMp.
                hp = maxHp;
                mp = maxMp;
                ++level;

                Engine.effects.addEntry(23, this);
                addHitNumber(3, 0, Engine.player);

                ++GameBase.skillPoints;

                // 首次满足条件时执行关卡脚本
                if (!introPlayed && GameBase.nextScreen == 2) {
                    Engine.script.runScript("/level_1.s");
                    // introPlayed is saved by writeState, so once the script has played it does
                    // not run again after a reload.
                    introPlayed = true;
                }
            }
        }
    }

    /**
     * 距离升级还需要的经验值
     * @return 所需经验值
     */
    public final int xpForNextLevel() {
        // At the cap this also zeroes experience and returns 1.
        if (level >= 100) {
            level = 100;
            experience = 0;
            return 1;
        } else {
            int nextLevel;
            // The value is the full threshold that experience must reach, not a remainder, since
            // levelUp restarts experience at 0. For example, level 1 gives next level 2 and 8 * (4
            // + 4) - 20 = 44; level 15 gives 13 * (256 + 32) - 20 = 3724; level 30 gives 18 * (961
            // + 62) - 20 = 18394.
            if ((nextLevel = level + 1) > 45) {
                return 13 * (nextLevel * nextLevel + nextLevel * 3) - 20;
            } else if (nextLevel > 30) {
                return 18 * (nextLevel * nextLevel + nextLevel * 2) - 20;
            } else {
                return nextLevel > 15
                        ? 13 * (nextLevel * nextLevel + nextLevel * 2) - 20
                        : 8 * (nextLevel * nextLevel + nextLevel * 2) - 20;
            }
        }
    }

    /**
     * 设置角色阶段
     * @param phase 阶段ID
     */
    private void setPhase(int phase) {
        // Skill phases always restart the animation at frame 0, while the attack phase 0 resets
        // the frame only when it moves to a new state.
        if (phase != 0) {
            frame = 0;
        }

        switch (phase) {
            case 0:
                // While an Npc is hovered, the attack key clears scriptTriggered and starts no
                // attack.
                if (Npc.hoveredNpc != null) {
                    scriptTriggered = false;
                    return;
                }

                Hero self = this;
                int roll;
                // The checks run from the last stage back to the first, so one call advances the
                // combo by at most one stage: a promotion from 2 to 10 resets frame to 0 after the
                // check for state 10 has already run.
                if (state == 11 && self.frame >= 4) {
                    roll = Engine.random(0, 100);
                    if (self.skillChanceThree > roll) {
                        self.frame = 0;
                        self.setAction(6);
                        self.state = 12;
                    }
                }

                if (state == 10 && self.frame >= 4) {
                    roll = Engine.random(0, 100);
                    if (self.skillChanceTwo > roll) {
                        self.frame = 0;
                        self.setAction(4);
                        self.state = 11;
                    }
                }

                if (state == 2 && self.frame >= 3) {
                    // The first step rolls Engine.random(0, 20) while the later steps roll
                    // Engine.random(0, 100), so the same chance value counts for more here.
                    roll = Engine.random(0, 20);
                    if (self.skillChanceOne > roll) {
                        self.frame = 0;
                        self.setAction(3);
                        self.state = 10;
                    }
                }

                // From any state outside the combo, the attack key starts it at state 2 with
                // action 2; a combo stage whose roll failed stays where it is.
                if (state != 2 && self.state != 10
                        && self.state != 11 && self.state != 12) {

                    self.frame = 0;
                    self.setAction(2);
                    self.state = 2;
                }
                break;

            case 1:
                // Phases 1 to 4 map to states 90 to 93, which think turns into useSkill for slots
                // 0 to 3.
                state = 90;
                break;

            case 2:
                state = 91;
                break;

            case 3:
                state = 92;
                break;

            case 4:
                state = 93;
                break;

        }
    }

    /**
     * 处理按键按下事件
     * @param keyCode 按键代码
     */
    public final void handleKeyPress(int keyCode) {
        // While paused, every key is ignored, including the confusion swap below.
        if (paused){
            return ;
        }
        switch (keyCode) {
            // Each action accepts two codes, a small code from 1 to 5 or an ASCII character: '2'
            // up, '8' down, '4' left, '6' right, '5' attack, '#' and '*' for potions, and '1',
            // '3', '7', '9' for skill slots 0 to 3.
            case 1:
            case 50:
                pressedUp = true;
                break;
            case 2:
            case 56:
                pressedDown = true;
                break;
            case 3:
            case 52:
                pressedLeft = true;
                break;
            case 4:
            case 54:
                pressedRight = true;
                break;
            case 5:
            case 53:
                attackPressed = true;
                // attackLocked stops map scrolling in updateTimers until the hero is back in state
                // 0.
                attackLocked = true;
                setPhase(0);
                break;
            case 35:
                GameBase.bag.useHpPotion();
                break;
            case 42:
                GameBase.bag.useMpPotion();
                break;
            case 49:
                castSkill(0);
                break;
            case 51:
                castSkill(1);
                break;
            case 55:
                castSkill(2);
                break;
            case 57:
                castSkill(3);
        }

        // 处理混乱状态下的方向键交换
        if (confused) {
            // The swap runs after every key while confused and flips only the first set flag,
            // checked in the order up, down, left, right.
            if (pressedUp) {
                pressedUp = false;
                pressedDown = true;
            } else if (pressedDown) {
                pressedDown = false;
                pressedUp = true;
            } else if (pressedLeft) {
                pressedLeft = false;
                pressedRight = true;
            } else if (pressedRight) {
                pressedLeft = true;
                pressedRight = false;
            }
        }

    }

    /**
     * 施放技能
     * @param skillIndex 技能索引
     */
    private void castSkill(int skillIndex) {
        int flag = 0;
        if (skillIds[skillIndex] > -1) {
            int skillValue = SkillSprite.getSkillValue(skillIds[skillIndex]);
            System.out.println("value==========>>" + skillValue);

            // A skill that is still cooling down is skipped with no message.
            if (skillCooldowns[skillIndex] == 0) {

                // mp must be strictly greater than the cost, so a cost of 10 needs at least 11 mp.
                if (mp > skillValue) {
                    // Remaining and total cooldown both start at the skill's cooldown, and
                    // updateTimers then counts the remaining value down.
                    skillCooldowns[skillIndex] =
                    cooldownTotals[skillIndex] = SkillSprite.getCooldown(skillIds[skillIndex]);
                    mp -= skillValue;
                    setPhase(skillIndex + 1);

                } else {
                    GameBase.showMessage("法力不足");
                }
            }
        }
    }

    /**
     * 处理按键释放事件
     * @param keyCode 按键代码
     */
    public final void handleKeyRelease(int keyCode) {
        // Release codes pass through KeyCodeMapper.mapKeyCode first, while handleKeyPress compares
        // its code as given.
        switch (KeyCodeMapper.mapKeyCode(keyCode)) {
            case 1:
            case 50:
                pressedUp = false;
                // Releasing a key also clears the opposite flag, since a press under confusion set
                // that one instead.
                if (confused) {
                    pressedDown = false;
                }
                break;
            case 2:
            case 56:
                pressedDown = false;
                if (confused) {
                    pressedUp = false;
                }
                break;
            case 3:
            case 52:
                pressedLeft = false;
                if (confused) {
                    pressedRight = false;
                }
                break;
            case 4:
            case 54:
                pressedRight = false;
                if (confused) {
                    pressedLeft = false;
                }
                break;
            case 5:
            case 53:
                attackPressed = false;
        }

        if (state == 1) {
            idle();
        }
    }

    /**
     * 重置所有按键状态
     */
    public static void resetKeys() {
        pressedUp = pressedDown = pressedLeft = pressedRight = attackPressed = false;
    }

    /**
     * 更新计时器和状态
     */
    public final void updateTimers() {
        // A held attack key is replayed through Engine.player on each call, so the combo keeps
        // being driven while the key stays down.
        if (attackPressed) {
            Engine.player.handleKeyPress(5);
        }

        // Each slot's timer ticks once per call, and the remaining cooldown drops by one whenever
        // the timer is a multiple of cooldownPeriod (20). The timer is not reset when a skill is
        // cast, so a cooldown of 3 ends after about 41 to 60 calls; once past 400, the timer wraps
        // to 0.
        for (int skillIndex = 0; skillIndex < skillCooldowns.length; ++skillIndex) {
            ++cooldownTimers[skillIndex];
            if (skillCooldowns[skillIndex] > 0
                    && cooldownTimers[skillIndex] % cooldownPeriod == 0) {
                --skillCooldowns[skillIndex];
            }

            if (cooldownTimers[skillIndex] > 400) {
                cooldownTimers[skillIndex] = 0;
            }
        }

        if (!attackLocked && canMove()) {
            if (pressedDown) {
                Engine.map.scroll(1);
            }

            if (pressedUp) {
                Engine.map.scroll(0);
            }

            if (pressedLeft) {
                Engine.map.scroll(2);
            }

            if (pressedRight) {
                Engine.map.scroll(3);
            }
        }

        // The lock clears after the scroll check, so movement resumes on the call after the hero
        // returns to state 0.
        if (state == 0) {
            attackLocked = false;
        }

    }

    /**
     * 触发技能事件
     * @param skillId 技能ID
     */
    private void releaseSkill(int skillId) {
        if (skillId < 0) {
            return;
        }

        // Ids 0 and 1 become effects on the hero through addEffect, id 18 adds three engine effect
        // entries, and any other id adds an entry with its own number.
        switch (skillId) {
            case 0:
                addEffect(1);
                break;
            case 1:
                addEffect(2);
                break;
            case 18:
                Engine.effects.addEntry(12, this);
                Engine.effects.addEntry(18, this);
                Engine.effects.addEntry(22, this);
                break;
            default:
                Engine.effects.addEntry(skillId, this);
                break;
        }
    }

    /**
     * 从数据流读取状态
     * @param stream 数据输入流
     */
    public final void readState(DataInputStream stream) throws IOException {
        // The read order must mirror writeState field by field. An IOException goes to the caller,
        // and recalcGains runs only after a whole read.
        try {
            // Field widths mirror writeState: level, posX and posY are shorts; direction and each
            // stat and skill id are single bytes; the rest are ints.
            level = stream.readShort();
            experience = stream.readInt();
            hp = stream.readInt();
            maxHp = stream.readInt();
            mp = stream.readInt();
            maxMp = stream.readInt();
            strength = stream.readInt();
            defense = stream.readInt();
            gold = stream.readInt();

            posX = stream.readShort();
            posY = stream.readShort();
            direction = stream.readByte();

            // stats keeps the length set in the constructor, so exactly one byte is read per
            // SkillSprite entry.
            for (int i = 0; i < stats.length; ++i) {
                stats[i] = stream.readByte();
            }

            for (int i = 0; i < skillIds.length; ++i) {
                // Remaining cooldowns are not in the save and keep their current values; only the
                // total is refreshed for each non-empty slot.
                skillIds[i] = stream.readByte();
                if (skillIds[i] > -1) {
                    cooldownTotals[i] = SkillSprite.getCooldown(skillIds[i]);
                }
            }

            GameBase.skillPoints = stream.readInt();
            introPlayed = stream.readBoolean();
        } catch (IOException ex) {
            System.out.println("读入主角的属性有问题");
            throw ex;
        }
        recalcGains();
    }

    /**
     * 将状态写入数据流
     * @param stream 数据输出流
     */
    public final void writeState(DataOutputStream stream) throws IOException {
        try {
            // level, posX and posY are written as shorts, and direction and skill ids as bytes, so
            // values outside those ranges do not survive a save and reload.
            stream.writeShort(level);
            stream.writeInt(experience);
            stream.writeInt(hp);
            stream.writeInt(maxHp);
            stream.writeInt(mp);
            stream.writeInt(maxMp);
            stream.writeInt(strength);
            stream.writeInt(defense);
            stream.writeInt(gold);
            stream.writeShort(posX);
            stream.writeShort(posY);
            stream.writeByte(direction);

            for (int i = 0; i < stats.length; ++i) {
                stream.writeByte(stats[i]);
            }

            for (int i = 0; i < skillIds.length; ++i) {
                stream.writeByte(skillIds[i]);
            }

            stream.writeInt(GameBase.skillPoints);
            stream.writeBoolean(introPlayed);
        } catch (IOException ex) {
            System.out.println("保存主角的属性有问题");
            throw ex;
        }
    }

    /**
     * 攻击目标
     * @param damage 伤害值
     * @param target 目标角色
     * @param weaponFlag 伤害类型（1普通，2暴击）
     * @param hitSource 传递给受击处理的来源标志
     */
    public final void attackTarget(int damage, Npc target, int weaponFlag, int hitSource) {
        int randomRoll;
        // A roll below 30 gives a short map shake on every hit, whether or not it kills.
        if ((randomRoll = Engine.random(0, 100)) < 30) {
            Engine.map.shake(1, 2);
        }

        Engine.hud.setTarget(target);
        // Damage is taken off hp directly here with no defense applied; attack has already reduced
        // it through Npc.calcDamage.
        target.hp -= damage;

        if (target.hp < 1) {
            Npc victim = target;
            Hero hero = this;
            byte goldMultiplier = 0;
            if (GameBase.buyScreen != null) {
                goldMultiplier = GameBase.buyScreen.goldMultiple;
            }

            // For example, victim gold 10, goldGain 5 and goldMultiple 0 give
            // 10*5/10 = 5 plus 10*1 = 15. It is paid only when the roll is below 60.
            int goldBonus = victim.gold * hero.goldGain / 10;
            int goldReward = victim.gold * (goldMultiplier + 1) + goldBonus;
            int randomChance;
            if ((randomChance = Engine.random(0, 100)) < 60) {
                hero.gold += goldReward;
                Engine.hud.showTip("得到: " + goldReward + "金币");
            }

            byte expMultiplier = 0;
            if (GameBase.buyScreen != null) {
                expMultiplier = GameBase.buyScreen.expMultiple;
            }

            // A victim at any level above the hero, or at most 4 levels below, gives its full
            // experience times the multiplier plus one; a victim more than 4 levels below gives 1.
            // For example, a level 20 hero gets 1 from a level 15 victim but full experience from
            // a level 16 one.
            if (victim.level > hero.level + 5) {
                hero.experience += victim.experience * (expMultiplier + 1);
            } else if (victim.level < hero.level - 5) {
                ++hero.experience;
            } else if (victim.level < hero.level - 4) {
                ++hero.experience;
            } else {
                hero.experience += victim.experience * (expMultiplier + 1);
            }

            hero.levelUp();
            int lootChance;
            if ((lootChance = Engine.random(0, 100)) < 60) {
                Engine.effects.dropLoot(victim);
            }

            Engine.effects.addEntry(19, victim);
            Engine.effects.addEntry(21, victim);
            Engine.script.runScript(victim.dieScript);
            new Quest(victim.id, victim.level);
        } else {
            int successChance = Engine.random(0, 100);
            // Status effects are tried only for hitSource 0 and non-boss targets: a roll below 4
            // adds effect 7, a roll of 4 to 9 adds effect 8, and a roll of 10 to 14 adds effect 9.
            if (hitSource == 0 && !target.isBoss()) {
                if (successChance < 4) {
                    target.addEffect(7);
                } else if (successChance < 10) {
                    target.addEffect(8);
                } else if (successChance < 15) {
                    target.addEffect(9);
                }
            }

            // attack passes its multiplier here, so 1 reports a normal hit as type 0 and 2 reports
            // a critical hit as type 1; any other value calls no takeHit.
            switch (weaponFlag) {
                case 1:
                    target.takeHit(0, damage, Engine.player, hitSource);
                    break;
                case 2:
                    target.takeHit(1, damage, Engine.player, hitSource);
            }

            Engine.effects.addEntry(20, target);
            int effectChance;
            if ((effectChance = Engine.random(0, 100)) > 90) {
                Engine.effects.addEntry(19, target);
            }
        }

        Engine.hud.refresh();
    }

    /**
     * 承受攻击
     * @param type 攻击类型
     * @param damage 伤害值
     * @param attacker 攻击者
     * @param hitSource 来源标志
     */
    public final void takeHit(int type, int damage, Npc attacker, int hitSource) {
        // Up to level 20 the incoming damage is ignored, and hp changes by Engine.random(-1, 5)
        // instead.
        if (level > 20) {
            hp -= damage;
        } else {
            hp -= Engine.random(-1, 5);
        }

        addHitNumber(type, damage, attacker);
        // hp that falls below 1 is refilled to maxHp, without the bonuses that calcMaxHp adds.
        if (hp < 1) {
            hp = maxHp;
        }
    }

    /**
     * 重置所有技能
     */
    public static void resetSkills() {
        // -1 marks an empty slot, which useSkill, castSkill and releaseSkill all skip.
        for (int skillIndex = 0; skillIndex < skillIds.length; ++skillIndex) {
            skillIds[skillIndex] = -1;
        }
    }

    /**
     * 重新计算各种属性增益值
     */
    public final void recalcGains() {
        // 重新计算各种属性增益值
        hpGain = SkillSprite.getScale(2) * stats[2] * maxHp / 100;
        // Like hpGain, this is a percentage with truncation. Scale 2, stat 5 and maxMp 100
        // give 2*5*100/100 = 10.
        mpGain = SkillSprite.getScale(3) * stats[3] * maxMp / 100;
        // The crit, dodge, hit and gold gains are flat points, not scaled by a maximum. hpGain and
        // mpGain use maxHp and maxMp as they stand now, so the new maxima from levelUp count only
        // after the next call.
        critGain = SkillSprite.getScale(4) * stats[4];
        this.dodgeGain = SkillSprite.getScale(5) * stats[5];
        this.hitGain = SkillSprite.getScale(6) * stats[6];
        this.goldGain = SkillSprite.getScale(7) * stats[7];
        // The three combo chances start at 30, 20 and 10 and grow with stats 9 to 11; for example,
        // a scale of 2 and a stat of 5 raise the first chance to 40, which setPhase compares with
        // its roll.
        skillChanceOne = 30 + SkillSprite.getScale(9) * stats[9];
        skillChanceTwo = 20 + SkillSprite.getScale(10) * stats[10];
        skillChanceThree = 10 + SkillSprite.getScale(11) * stats[11];
    }
}
