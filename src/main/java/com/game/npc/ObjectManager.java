/*
 * Keeps a game area's actors and its scripted player movement. drawObjects draws every registered
 * actor, then ticks each SkillSpawner and drops it once it is finished. loadRoute parses a
 * waypoint list and pauses the player. After that, updateRoute is called repeatedly to steer the
 * player tile by tile and unpause them on arrival. spawn, dropLoot and addIfVisible create actors
 * and register only visible ones, while the static lookups edit NPCs by id.
 */
package com.game.npc;

import com.game.GameBase;
import com.game.core.Actor;
import com.game.core.ActorRegistry;
import com.game.core.Engine;
import com.game.inventory.Goods;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ObjectManager extends GameBase {
	/**
	 * Only removeById, setNpcState and setNpcAction use this instance; adding, drawing and
	 * clearing go through ActorRegistry's static methods.
	 */
	private static ActorRegistry spriteRegistry = new ActorRegistry();
	/**
	 * SkillSpawner entries from addEntry, which live until drawObjects sees isFinished.
	 */
	private Vector objects = new Vector();
	private int routeId;
	private int[][] waypoints;
	/**
	 * Marks a waypoint whose target has been computed, so the target is set once and not
	 * recomputed every call.
	 */
	private boolean[] waypointDone;
	private int waypointIndex = 0;

	public final void drawObjects(Graphics g) {
		ActorRegistry.drawAll(g);
		for (int i = 0; i < objects.size(); i++) {
			SkillSpawner sp = (SkillSpawner) objects.elementAt(i);
			sp.spawnTick();
			if (sp.isFinished()) {
				// The i-- keeps the element that shifts down into slot i from being skipped.
				objects.removeElementAt(i--);
			}
		}
	}

	// Walks the player along the loaded waypoints; on arrival it takes the last waypoint's direction.
	public final void updateRoute() {
		boolean routeComplete = false;
		int nextDir = 0;
		// Only route id 0 moves the player; any other id makes this method do nothing.
		if (routeId == 0) {
			nextDir = waypoints[waypointIndex][2];
			if (!waypointDone[waypointIndex]) {
				if (waypoints[waypointIndex][0] > Engine.player.posX
						/ Engine.map.tileWidth) {
					// Integer division rounds the distance down to whole range steps. Example:
					// posX 40, tileWidth 16, waypoint x 5, range 4 gives (80-40+16+2)/4*4 = 56, so
					// targetX is 96.
					Engine.player.targetX = Engine.player.posX
							+ (waypoints[waypointIndex][0]
									* Engine.map.tileWidth
									- Engine.player.posX + Engine.map.tileWidth + 2)
							/ Engine.player.range * Engine.player.range;
				} else {
					// Example: posX 100, tileWidth 16, waypoint x 3, range 4 gives
					// (100-16+2-48)/4*4 = 36, so targetX is 64.
					Engine.player.targetX = Engine.player.posX
							- (Engine.player.posX - Engine.map.tileWidth
									+ 2 - waypoints[waypointIndex][0]
									* Engine.map.tileWidth)
							/ Engine.player.range * Engine.player.range;
				}
				if (waypoints[waypointIndex][1] > Engine.player.posY
						/ Engine.map.tileHeight) {
					Engine.player.targetY = Engine.player.posY
							+ (waypoints[waypointIndex][1]
									* Engine.map.tileHeight
									- Engine.player.posY
									- Engine.map.tileHeight + 2)
							/ Engine.player.range * Engine.player.range;
				} else {
					Engine.player.targetY = Engine.player.posY
							- (Engine.player.posY
									- Engine.map.tileHeight + 2 - waypoints[waypointIndex][1]
									* Engine.map.tileHeight)
							/ Engine.player.range * Engine.player.range;
				}
				waypointDone[waypointIndex] = true;
			}
			// Vertical movement comes first, and a horizontal direction is chosen only once y
			// already matches the target.
			if (Engine.player.targetY < Engine.player.posY) {
				Engine.player.direction = 0;
			} else if (Engine.player.targetY > Engine.player.posY) {
				Engine.player.direction = 1;
			} else if (Engine.player.targetY == Engine.player.posY) {
				if (Engine.player.targetX < Engine.player.posX) {
					Engine.player.direction = 2;
				} else if (Engine.player.targetX > Engine.player.posX) {
					Engine.player.direction = 3;
				}
				// The route moves to the next waypoint only when y matches and x falls in the same
				// range-sized cell as its target.
				if (Engine.player.targetX / Engine.player.range == Engine.player.posX
						/ Engine.player.range) {
					waypointIndex++;
				}
			}
			// The route is complete only after every waypoint has been passed and the player
			// stands in the target's cell on both axes.
			if (waypointIndex == waypoints.length) {
				if (Engine.player.targetY / Engine.player.range == Engine.player.posY
						/ Engine.player.range
						&& Engine.player.targetX / Engine.player.range == Engine.player.posX
								/ Engine.player.range) {
					routeComplete = true;
				}
			}
			Engine.map.scroll(Engine.player.direction);
			if (routeComplete) {
				// nextDir was read at the start of this call from the waypoint that was current
				// then.
				Engine.player.direction = (byte) nextDir;
				Engine.player.idle();
				nextScreen = 2;
				Engine.player.setPaused(false);
			}
		}
	}

	// Entries are separated by '；', their fields by '，': tile x, tile y, final direction.
	public final void loadRoute(int levelId, String routeData) {
		String[] segments = GameBase.splitByChar(routeData, '；');
		waypoints = new int[segments.length][3];
		routeId = levelId;
		waypointDone = new boolean[segments.length];
		for (int i = 0; i < segments.length; i++) {
			int[] wp = new int[3];
			String[] parts = GameBase.splitByChar(segments[i], '，');
			// Missing fields stay 0, and a field that is not a number throws
			// NumberFormatException.
			for (int j = 0; j < parts.length; j++) {
				wp[j] = Integer.parseInt(parts[j]);
			}
			waypoints[i] = wp;
		}
		waypointIndex = 0;
		// The player stays paused until updateRoute completes the route.
		Engine.player.setPaused(true);
		nextScreen = 7;
	}

	public static void spawn(int npcId, int column, int action, int row) {
		int[] levelRange = Engine.map.getLevelRange();
		int npcLevel = Engine.random(levelRange[0], levelRange[1]);
		switch (Npc.getTier(npcId)) {
		case 3:
			ItemLabel item = new ItemLabel(npcId);
			// Centers the actor in its column and puts it 2 pixels above the tile's bottom, so
			// column 3 with tileWidth 16 gives x 56.
			item.posX = (short) (column * Engine.map.tileWidth + Engine.map.tileWidth
					/ 2);
			item.posY = (short) (row * Engine.map.tileHeight + Engine.map.tileHeight
					- 2);
			item.setAction(action);
			addIfVisible(item);
			break;
		default:
			int offsetX = 0;
			int offsetY = 0;
			Npc npc = new Npc(npcId, npcLevel);
			// A boss always takes the top of the map's level range.
			if (npc.isBoss()) {
				npc.level = (short) levelRange[1];
			}
			// An NPC with state 1 is moved by a random tile offset on each axis.
			if (npc.state == 1) {
				offsetX = Engine.random(0, 3);
				offsetY = Engine.random(0, 3);
			}
			npc.posX = (short) ((column + offsetX) * Engine.map.tileWidth
					+ Engine.map.tileWidth / 2);
			npc.posY = (short) ((row + offsetY) * Engine.map.tileHeight
					+ Engine.map.tileHeight - 2);
			// Stats are recalculated after the level and position are final.
			npc.recalcStats();
			npc.setAction(action);
			addIfVisible(npc);
			break;
		}
	}

	public final void addEntry(int categoryId, Npc owner) {
		SkillSpawner entry = new SkillSpawner(categoryId, owner);
		objects.addElement(entry);
	}

	public static void addIfVisible(Actor actor) {
		if (actor.isVisible()) {
			ActorRegistry.add(actor);
		}
	}

	public final void reset() {
		// The player is registered again after the clear so it stays in the actor list.
		Actor.resetAll();
		objects.removeAllElements();
		// No quest giver of the last world stays hovered.
		Npc.hoveredNpc = null;
		addIfVisible(Engine.player);
	}

	public static void removeById(int id) {
		spriteRegistry.remove(id);
	}

	public static void clearAll() {
		ActorRegistry.clear();
	}

	public final void dropLoot(Npc victim) {
		// The drop is carried by an Npc with id 1 and level 20, and its hp holds the goods id.
		Npc dropItem = new Npc(1, 20);
		// The goods category comes from the victim's level, so level 37 picks category 3.
		int tier = victim.level / 10;
		int[] pool = Goods.listByCategory(tier);
		boolean shouldDrop = true;
		try {
			int index;
			if ((index = Engine.random(0, pool.length)) < pool.length) {
				int goodsId = pool[index];
				int kind;
				// Goods whose kind is 60–69 drop only when the roll is 60 or less.
				if ((kind = Goods.getKind(goodsId)) / 10 == 6) {
					int random = Engine
							.random(0, 100);
					if (random > 60) {
						shouldDrop = false;
					}
				}
			} else {
				index = 0;
			}
			byte setId;
			// Set items drop only when a separate roll is 20 or less, and this check is added on
			// top of the kind check.
			if ((setId = Goods.getSetId(pool[index])) > 0) {
				int random = Engine
						.random(0, 100);
				if (random > 20) {
					shouldDrop = false;
				}
			}
			dropItem.posX = victim.posX;
			dropItem.posY = victim.posY;
			dropItem.recalcStats();
			if (shouldDrop && pool.length > 0) {
				dropItem.setIcon(0,
						new Goods(pool[index], false).icon);
				dropItem.hp = pool[index];
				addIfVisible(dropItem);
			}
			return;
		} catch (Exception e) {
			System.out.println("给物品有问题");
			return;
		}
	}

	public static Vector getObjects() {
		return ActorRegistry.getAll();
	}

	public static void setNpcState(int id, byte value) {
		Actor npc;
		// An id that is not found changes nothing and only logs a message.
		if ((npc = spriteRegistry.find(id)) != null) {
			npc.state = value;
		} else {
			System.out.println(new StringBuffer().append(
					"***设置npc的属性的ID不对 ：：").append(id).toString());
		}
	}

	public static void setNpcAction(int id, int stateValue, int dir) {
		Npc npc;
		if ((npc = (Npc) spriteRegistry.find(id)) != null) {
			// Resetting the frame restarts the animation before the new state and action are
			// applied.
			npc.frame = 0;
			npc.setState(stateValue);
			npc.startAction(stateValue, dir);
		} else {
			System.out.println("设置npc的动作有问题");
		}
	}
}
