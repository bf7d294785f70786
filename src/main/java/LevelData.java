// The levels: five small rooms joined by doors, the same plan in every level, each level with its own
// items, recipe, treasure and enemies (GameCore loads the images of exactly these).
final class LevelData {
    // floor tiles each kind of mover may start on (see SpriteTable.tiles)
    static final byte[] wanderRoute = new byte[]{9, 10, 11};
    /**
     * Masks like these hold the tile codes that pickSpawn matches grid cells against.
     */
    static final byte[] ground = new byte[]{9, 11};
    static final byte[] FLYING = new byte[]{9, 10, 11};
    static final byte[] bossPath = new byte[]{9, 11};
    static final byte[] spawnMask = new byte[]{9, 11};
    // rooms: columns, rows, flags (1 dark, 2 locked, 4 shop, 8 windows, 16 grate row, 32 entrance: the middle cell of the
    // top wall is open; the heroes come in through it at a level's start and leave through it in the ending),
    // scale x 10 (> 17 finishes the level)
    // 0 home (start), 1 hall, 2 kitchen, 3 shop, 4 courtyard (exit)
    static final byte[][] ROOMS = new byte[][]{{9, 7, 40, 10}, {9, 7, 0, 10}, {9, 7, 1, 10}, {7, 6, 4, 10}, {7, 6, 16, 20}};
    // doors: room, column, row, facing (0 top wall, 2 right, 3 left) of both sides, type (1 open, 3 shop door, 6 gate)
    static final byte[][] DOORS = new byte[][]{{0, 8, 3, 2, 1, 0, 3, 3, 1}, {1, 8, 3, 2, 2, 0, 3, 3, 1}, {1, 0, 1, 3, 3, 6, 1, 2, 3}, {1, 4, 0, 0, 4, 0, 2, 3, 6}};
    // entities of every level: room, type, x, y, arg (lever: locked in levels 1 and 3; table: 1 = cauldron; toggle: door; decoration: mode)
    static final short[][] ENTITIES = new short[][]{
        {1, 3, 360, 400, 1},
        {1, 10, 600, 140, 0},
        {1, 65, 120, 440, 0},
        {1, 68, 600, 440, 0},
        {1, 14, 520, 100, 0},
        {1, 69, 200, 200, 0},
        {1, 21, 600, 300, 0},
        {1, 27, 280, 180, 0},
        {2, 18, 360, 177, 1},
        {2, 18, 360, 417, 0},
        {2, 2, 600, 420, 3},
        {2, 39, 160, 420, 0},
        {2, 63, 600, 130, 0},
        {2, 15, 520, 300, 0},
        {3, 1, 240, 120, 0},
        {3, 16, 400, 100, 0},
        {3, 17, 120, 340, 0},
        {3, 11, 400, 340, 0},
        {3, 15, 300, 340, 0},
        {3, 14, 200, 300, 0},
        {3, 14, 440, 280, 0},
        {4, 64, 120, 120, 1},
        {4, 36, 280, 360, 0},
        {4, 59, 400, 360, 0},
        {4, 12, 400, 140, 0},
        {4, 45, 360, 200, 0},
        {0, 19, 500, 90, 0},
        {0, 64, 600, 430, 0},
        {0, 22, 520, 400, 0},
        {0, 28, 440, 440, 0},
        {0, 33, 600, 250, 0}};
    // entities of each level (102 = the toggle of the box at the given index; last: the hunter's hiding place at the exit,
    // which CombatBot.tryHide looks for when a hero comes into the exit room)
    static final short[][][] LEVEL_ENTITIES = new short[][][]{
        {{0, 80, 200, 330, 0}, {0, 102, 200, 440, 31}, {0, 67, 120, 120, 0}, {4, 55, 200, 200, 0}, {2, 49, 160, 130, 0}, {4, 1, 160, 280, 0}},
        {{0, 66, 120, 120, 0}, {0, 40, 520, 200, 0}, {2, 37, 160, 130, 0}, {4, 56, 200, 200, 0}, {0, 31, 600, 340, 0}, {4, 1, 160, 280, 0}},
        {{0, 32, 520, 200, 0}, {4, 1, 160, 280, 0}},
        {{0, 66, 120, 120, 0}, {0, 29, 520, 200, 0}, {2, 53, 160, 130, 0}, {4, 47, 200, 200, 0}, {0, 31, 600, 340, 0}, {4, 1, 160, 280, 0}}};
    // container contents of each level: entity index, item type (the potions and sweets 23-26, 62 are taken and used
    // straight out of furniture, as Creature.canHit takes them from their container; the level's potion 81+L is what the
    // cauldron brews from the level's recipe pair)
    static final short[][][] CONTENTS = new short[][][]{
        {{8, 48}, {9, 50}, {4, 30}, {15, 51}, {16, 35}, {0, 31}, {31, 41}, {13, 23}, {18, 62}, {19, 24}, {20, 26}},
        {{8, 52}, {9, 47}, {4, 30}, {15, 46}, {16, 35}, {0, 42}, {13, 23}, {18, 62}, {19, 24}, {20, 26}, {9, 25}},
        {{8, 34}, {9, 31}, {4, 30}, {15, 35}, {16, 24}, {0, 43}, {13, 23}, {18, 62}, {19, 24}, {20, 26}},
        {{8, 54}, {9, 33}, {4, 30}, {15, 46}, {16, 35}, {0, 44}, {13, 23}, {18, 62}, {19, 24}, {20, 26}, {9, 25}}};
    // enemies of each level: room, kind (70 the boss of the lever platform, 71-77), arg (75: door index)
    static final byte[][] ENEMIES = new byte[][]{
        {1, 71, 0, 4, 73, 0, 4, 74, 0},
        {1, 71, 0, 3, 75, 0, 3, 72, 0, 4, 77, 0},
        {1, 70, 0, 3, 74, 0, 2, 77, 0, 4, 76, 0},
        {3, 76, 0, 2, 72, 0, 3, 75, 0, 4, 77, 0, 4, 73, 0, 3, 74, 0}};

    // the tile images of each level: level 0 in pack 0x61, the others in 0x62 (recoloured for 2 and 3)
    static void init() {
        // There are four levels with 29 tile entries each, so frameRows must be at least that
        // large.
        for (int level = 0; level < 4; ++level) {
            for (int i = 0; i < 29; ++i) {
                // + binds tighter than <<, and << tighter than |. So each entry is the pack in the
                // top byte or'd with (13 + i) << 4: i = 0 gives 0x610000D0 in level 0 and
                // 0x620000D0 elsewhere, and i = 28 ends in 0x290.
                SpriteTable.frameRows[level][i] = (level == 0 ? 0x61000000 : 0x62000000) | 13 + i << 4;
            }
        }
    }
}
