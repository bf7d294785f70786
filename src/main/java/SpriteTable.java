/*
 * Builds a level's rooms, doors, entities and enemy lists from the static LevelData tables into
 * levelState, and loads or unloads the level's 29 tile images. The constructor makes one GameWorld
 * per room and turns each door row into two linked Units. It then places the shared entities and
 * then the level's own, fills containers with their contents and appends enemy pairs. entities and
 * rooms grow in step, so an index into the combined entity tables also finds that entity's room;
 * the contents and ToggleHolder lookups rely on this.
 */
import java.util.Vector;

// Builds the current level from LevelData and keeps the level's tile images (sprites 156..184).
final class SpriteTable extends Layout {
    /**
     * One row of 29 image ids per level (levelIndex & 3); apply loads row[i] into slot 156 + i.
     */
    static int[][] frameRows = new int[4][29];
    // the tiles a sweeper may cross, per level index (4 = the ending's level 0)
    static byte[][] levelMaps = new byte[][]{{10}, {10}, {10}, {10}, {10}};
    private Vector entities = new Vector();
    private Vector rooms = new Vector();

    // a new level (levelIndex; 4 = level 0 again for the ending): heroes bringing the egg or the armour keep them
    public SpriteTable(boolean carried, boolean shield) {
        // Masking with 3 turns index 4 back into 0, so the ending reuses level 0's tables.
        int level = levelIndex & 3;
        byte[][] rooms = LevelData.ROOMS;
        GameWorld[] worlds = new GameWorld[rooms.length];
        for (int i = 0; i < rooms.length; ++i) {
            byte[] room = rooms[i];
            GameWorld world = worlds[i] = new GameWorld(tiles(room));
            // Bits of room[2]: bit 0 clear means lit, bit 1 locked, bit 2 the kind (0 or 1);
            // room[3] counts tenths, so 15 gives a scale of 1.5.
            world.lit = (room[2] & 1) == 0;
            world.locked = (room[2] & 2) != 0;
            world.kind = (byte)((room[2] & 4) >> 2);
            world.scale = (double)room[3] / 10.0D;
        }

        levelState = new LevelState(worlds);
        Vector[] doors = new Vector[worlds.length];
        for (int i = 0; i < doors.length; ++i) {
            doors[i] = new Vector();
        }

        Unit[] sides = new Unit[LevelData.DOORS.length];
        for (int i = 0; i < LevelData.DOORS.length; ++i) {
            byte[] door = LevelData.DOORS[i];
            // A door row holds both ends: bytes 0-3 are room a and three values for a, bytes 4-7
            // the same for b, and byte 8 is shared; only side a goes into sides, which
            // UnitTemplate rows index by door row.
            Unit a = sides[i] = new Unit(worlds[door[0]], door[4], door[1], door[2], door[3], door[8]);
            Unit b = new Unit(worlds[door[4]], door[0], door[5], door[6], door[7], door[8]);
            // Both sizes are read before either addElement, so each side records the index its
            // opposite side gets in the other room's list.
            a.partnerIndex = doors[door[4]].size();
            b.partnerIndex = doors[door[0]].size();
            doors[door[0]].addElement(a);
            doors[door[4]].addElement(b);
            a.paintTile();
            b.paintTile();
        }

        // Each room's units array keeps door-table order, so the partnerIndex values recorded
        // above point at the right Unit.
        for (int i = 0; i < worlds.length; ++i) {
            worlds[i].units = new Unit[doors[i].size()];
            doors[i].copyInto(worlds[i].units);
        }

        // Shared entities come first and the level's own follow; both append to entities, so
        // contents rows index this combined order.
        this.place(worlds, LevelData.ENTITIES, sides, carried, shield);
        this.place(worlds, LevelData.LEVEL_ENTITIES[level], sides, carried, shield);
        short[][] contents = LevelData.CONTENTS[level];
        for (int i = 0; i < contents.length; ++i) {
            // Contents rows are (container entity index, item type); the item is made at 0,0.
            Entity item = item((byte)contents[i][1], 0.0D, 0.0D);
            Entity box = (Entity)this.entities.elementAt(contents[i][0]);
            // With the armour carried in (type 31), no second armour is put in a container or
            // noted.
            if (shield && item.type == 31) {
                continue;
            } else if (box instanceof ToggleButton) {
                ((ToggleButton)box).child = item;
            } else {
                ((EntityHolder)box).put(item);
            }

            // The container's room is found through the rooms vector kept in step with entities.
            this.note((GameWorld)this.rooms.elementAt(contents[i][0]), item);
        }

        byte[] enemies = LevelData.ENEMIES[level];
        // ENEMIES rows are triples: a room index, then two bytes appended to that room's enemies
        // array, which is copied into a new array two longer, so each triple adds one pair.
        for (int i = 0; i < enemies.length; i += 3) {
            GameWorld world = worlds[enemies[i]];
            byte[] list = new byte[world.enemies.length + 2];
            System.arraycopy(world.enemies, 0, list, 0, world.enemies.length);
            list[list.length - 2] = enemies[i + 1];
            list[list.length - 1] = enemies[i + 2];
            world.enemies = list;
        }

        // Rooms 0, 3 and 4 have fixed roles; hidingRoom is the same world as shopRoom.
        levelState.world = worlds[0];
        levelState.shopRoom = worlds[3];
        levelState.exitRoom = worlds[4];
        // the room of the hunter's other hiding place (the ending shows him there; not a room that ends the level)
        levelState.hidingRoom = worlds[3];
        levelState.currentRoom = levelState.world;
        TurretEnemy.initPatterns();
    }

    /**
     * Each row is (room, type, x, y, extra); types with their own class are built from the row,
     * and all others go through item.
     */
    private void place(GameWorld[] worlds, short[][] table, Unit[] doors, boolean carried, boolean shield) {
        for (int i = 0; i < table.length; ++i) {
            short[] spec = table[i];
            byte type = (byte)spec[1];
            double x = (double)spec[2];
            double y = (double)spec[3];
            Entity entity;
            switch (type) {
            case 2:
                entity = new UnitTemplate(x, y, doors[spec[4]]);
                break;
            case 3:
                LeverTile tile = new LeverTile(x, y);
                // A lever row with a nonzero extra is locked only on odd levels, 1 and 3.
                tile.leverLocked = spec[4] != 0 && (levelIndex & 1) != 0;
                entity = tile;
                break;
            case 14:
            case 15:
            case 16:
            case 17:
                // Grid cell from the position in steps of 80; x 250 gives column 3.
                entity = new GridSlot(type, x, y, (byte)(x / 80.0D), (byte)(y / 80.0D));
                break;
            case 18:
                Room room = new Room(x, y);
                room.tableKind = (byte)spec[4];
                entity = room;
                break;
            case 39:
                entity = new MarkerData(x, y, carried ? 0 : 1);
                break;
            case 63:
                entity = new EnemyData(x, y, (byte)0);
                break;
            case 64:
                entity = new EnemyFactory(x, y, (byte)spec[4]);
                break;
            case 69:
                entity = new BugSpawner(x, y, (byte)spec[4]);
                break;
            case 80:
                entity = new ToggleButton();
                // Built with no arguments, so its position is copied from the row here.
                entity.x = spec[2];
                entity.y = spec[3];
                break;
            case 102:
                // extra is the combined-order index of a ToggleButton, so that button's row must
                // come earlier.
                entity = new ToggleHolder(x, y, (ToggleButton)this.entities.elementAt(spec[4]));
                break;
            default:
                entity = item(type, x, y);
            }

            // Recorded in both vectors even when skipped below, so later indexes stay aligned.
            this.entities.addElement(entity);
            this.rooms.addElement(worlds[spec[0]]);
            // An extra armour is neither added to its world nor noted.
            if (!(shield && type == 31)) {
                worlds[spec[0]].addEntity(entity);
                this.note(worlds[spec[0]], entity);
            }
        }
    }

    // an item entity of the given kind (the key and the coins have their own classes)
    private static Entity item(byte type, double x, double y) {
        Entity item;
        // Type 27 gets SpriteFactory with its position truncated to short; 21 and 59 become Coin.
        if (type == 27) {
            item = new SpriteFactory();
            item.x = (short)((int)x);
            item.y = (short)((int)y);
        } else if (type == 21 || type == 59) {
            item = new Coin(type, x, y);
        } else {
            item = new Entity(type, x, y);
        }

        return item;
    }

    // the level remembers where its keys, food and armour lie
    private void note(GameWorld world, Entity entity) {
        // Type 27 may appear many times and is collected; 28, 30 and 31 keep only the last room
        // seen.
        switch (entity.type) {
        case 27:
            levelState.keyRooms.addElement(world);
            levelState.keyEntities.addElement(entity);
            break;
        case 28:
            levelState.foodRoom = world;
            break;
        case 30:
            levelState.keyRoom = world;
            break;
        case 31:
            levelState.armorRoom = world;
        }
    }

    // the room's tiles: walls round a floor (windows in the top wall, a grate row across the middle, the entrance (an
    // open doorway, code 12) in the top wall when flagged)
    private static byte[][] tiles(byte[] room) {
        // The grid is indexed [column][row], and later checks overwrite earlier ones: the floor
        // pattern, the grate row, the top and bottom walls, then the side columns, so the corners
        // come from the side checks.
        int columns = room[0];
        int rows = room[1];
        byte[][] grid = new byte[columns][rows];
        for (int c = 0; c < columns; ++c) {
            for (int r = 0; r < rows; ++r) {
                // Floor 11 where column + row is a multiple of 4, otherwise 9; (1,3) gives 11.
                byte code = (byte)((c + r) % 4 == 0 ? 11 : 9);
                if ((room[2] & 16) != 0 && r == rows / 2) {
                    code = 10;
                }

                if (r == 0) {
                    // With bit 3, odd columns of the top wall become windows that alternate:
                    // column 1 gives 51, column 3 gives 52.
                    code = (byte)((room[2] & 8) != 0 && (c & 1) != 0 ? 51 + (c >> 1 & 1) : 0);
                    // Bit 5 puts the doorway in the middle column; 9 columns give column 4.
                    if ((room[2] & 32) != 0 && c == columns / 2) {
                        code = 12;
                    }
                } else if (r == rows - 1) {
                    code = 2;
                }

                if (c == 0) {
                    code = (byte)(r == 0 ? 4 : (r == rows - 1 ? 7 : 3));
                } else if (c == columns - 1) {
                    code = (byte)(r == 0 ? 5 : (r == rows - 1 ? 6 : 1));
                }

                grid[c][r] = code;
            }
        }

        return grid;
    }

    // tile code -> tile image (0..28): 0-11 walls and floors, doors by side (closed 12-15, open 16-19), 44-52 the rest
    static int tileImage(byte code) {
        // Codes 0-11 map to themselves.
        if (code < 12) {
            return code;
        } else if (code < 44) {
            // Codes 12-43 fall into groups of eight: groups 1 and 2 (20-35) give closed images
            // 12-15, and groups 0 and 3 give open images 16-19, with code & 3 picking the side.
            // Code 22 is group 1, side 2, image 14.
            int group = code - 12 >> 3;
            return (group == 1 || group == 2 ? 12 : 16) + (code & 3);
        } else if (code < 53) {
            // Codes 44-52 shift down onto images 20-28; any unlisted code gives -1.
            return code - 24;
        } else if (code >= 64 && code < 68) {
            return 16 + (code & 3);
        } else if (code >= 102 && code < 106) {
            return 12 + (code - 102 & 3);
        } else if (code >= 106 && code < 110) {
            return 16 + (code - 106 & 3);
        } else {
            return -1;
        }
    }

    // tile code -> collision cell: walls, corners, solid and windows block (CollisionMap also gives each such cell a
    // wall box in its walls, the list that heroes, hunter and walking enemies bump into)
    static byte cellFor(byte code) {
        // Codes 0-8 and the windows 51 and 52 give -1 (blocking); every other code, floors and
        // doorways included, gives 0.
        return (byte)(code >= 0 && code < 9 || code == 51 || code == 52 ? -1 : 0);
    }

    public static void apply() {
        apply((Transform)null);
    }

    // loads the level's tile images, recoloured for levels 2 and 3
    public static void apply(Transform transform) {
        // Each of the level's 29 ids is loaded through the transform when one is given, or plainly
        // when it is null.
        int[] row = frameRows[levelIndex & 3];
        for (int i = 0; i < row.length; ++i) {
            if (transform == null) {
                canvas.load(156 + i, row[i]);
            } else {
                canvas.load(156 + i, row[i], transform);
            }
        }
    }

    /**
     * Frees all 29 slots, 156 to 184.
     */
    public static void clear() {
        for (int i = 0; i < 29; ++i) {
            canvas.unload(156 + i);
        }
    }
}
