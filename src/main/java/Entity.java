/**
 * Placement record that turns a type byte into the runtime sprite built for it. Most types produce
 * a Marker from a one-entry image table plus a matching pair of x and y offset tables. A few
 * produce dedicated classes such as switches, buttons, a turret and flight paths, and types with
 * no case yield null. Subclasses such as LeverTile override createEntity, and fillBounds gives
 * every entity a fixed 28-by-28 box around its position.
 */
class Entity extends Placement
{

    /**
     * Each image table here is paired by name with an X and a Y offset table further down, and
     * createEntity passes the three together. Most hold a single image id, so their markers have
     * one frame.
     */
    private static int btnUp[] = {
        246
    };
    private static int btnDown[] = {
        249
    };
    private static int btnDark[] = {
        251
    };
    private static int fireHit[] = {
        248
    };
    private static int panLeft[] = {
        252
    };
    private static int panRight[] = {
        253
    };
    private static int panLD[] = {
        254
    };
    private static int panRD[] = {
        255
    };
    private static int knobL[] = {
        256
    };
    private static int knobR[] = {
        257
    };
    private static int knobD[] = {
        258
    };
    private static int knobR2[] = {
        260
    };
    private static int knobU[] = {
        259
    };
    private static int heart[] = {
        263
    };
    private static int door[] = {
        264
    };
    private static int tile[] = {
        265
    };
    private static int lock[] = {
        266
    };
    private static int gemTarget[] = {
        267
    };
    private static int crystal[] = {
        268
    };
    private static int pole[] = {
        269
    };
    private static int runes[] = {
        273
    };
    private static int gemLft[] = {
        283
    };
    private static int gemRgt[] = {
        284
    };
    private static int puzzleGem[] = {
        285
    };
    private static int puzzleLift[] = {
        286
    };
    private static int radar[] = {
        274
    };
    private static int fog[] = {
        275
    };
    private static int smWindUp[] = {
        277
    };
    private static int spear[] = {
        278
    };
    private static int spearTrap[] = {
        279
    };
    private static int magicTile[] = {
        280
    };
    private static int boulder[] = {
        281
    };
    private static int mine[] = {
        287
    };
    private static int teleporter[] = {
        288
    };
    private static int tombTarget[] = {
        289
    };
    private static int gate[] = {
        290
    };
    private static int gateTarget[] = {
        291
    };
    private static int ceilTarget[] = {
        292
    };
    private static int type58Sprites[] = {
        293
    };
    private static int airBubble[] = {
        294
    };
    /**
     * quad and dual hold two entries and are built with the two-entry transform and shape tables
     * and PAIR_TABLE, giving their markers two frames.
     */
    private static int quad[] = {
        43, 43
    };
    private static int dual[] = {
        78, 78
    };
    /**
     * Offsets are read by the same index as the image table they go with, so each offset array
     * needs at least as many entries as its image array.
     */
    private static final double btnUpX[] = {
        -21D
    };
    private static final double btnUpY[] = {
        -21D
    };
    private static final double btnDownX[] = {
        -18D
    };
    private static final double btnDownY[] = {
        -21D
    };
    private static final double btnDarkX[] = {
        -18D
    };
    private static final double btnDarkY[] = {
        -16D
    };
    private static final double fireHitX[] = {
        -16D
    };
    private static final double fireHitY[] = {
        -18D
    };
    /**
     * panelX and panelY are shared by several images: panLeft, panRight and panLD, and also panRD,
     * knobL, knobR and knobD in types 81 to 84. A change here moves all seven.
     */
    private static final double panelX[] = {
        -15D
    };
    private static final double panelY[] = {
        -19D
    };
    /**
     * knobU and knobR2 have their own offsets, unlike the other knob images, which use the panel
     * offsets.
     */
    private static final double knobR2X[] = {
        -20D
    };
    private static final double knobR2Y[] = {
        -17D
    };
    private static final double knobUX[] = {
        -20D
    };
    private static final double knobUY[] = {
        -22D
    };
    private static final double heartX[] = {
        -18D
    };
    private static final double heartY[] = {
        -16D
    };
    private static final double doorX[] = {
        -19D
    };
    private static final double doorY[] = {
        -18D
    };
    private static final double tileX[] = {
        -16D
    };
    private static final double tileY[] = {
        -19D
    };
    private static final double lockX[] = {
        -19D
    };
    private static final double lockY[] = {
        -19D
    };
    private static final double gemTargetX[] = {
        -16D
    };
    private static final double gemTargetY[] = {
        -17D
    };
    private static final double crystalX[] = {
        -21D
    };
    private static final double crystalY[] = {
        -16D
    };
    private static final double poleX[] = {
        -16D
    };
    private static final double poleY[] = {
        -16D
    };
    private static final double runesX[] = {
        -19D
    };
    private static final double runesY[] = {
        -19D
    };
    private static final double gemLftX[] = {
        -19D
    };
    private static final double gemLftY[] = {
        -18D
    };
    private static final double gemRgtX[] = {
        -19D
    };
    private static final double gemRgtY[] = {
        -18D
    };
    private static final double puzzleGemX[] = {
        -19D
    };
    private static final double puzzleGemY[] = {
        -19D
    };
    private static final double puzzleLiftX[] = {
        -19D
    };
    private static final double puzzleLiftY[] = {
        -22D
    };
    private static final double fogX[] = {
        -16D
    };
    private static final double fogY[] = {
        -18D
    };
    private static final double radarX[] = {
        -19D
    };
    private static final double radarY[] = {
        -19D
    };
    private static final double smWindUpX[] = {
        -21D
    };
    private static final double smWindUpY[] = {
        -22D
    };
    private static final double spearX[] = {
        -21D
    };
    private static final double spearY[] = {
        -21D
    };
    private static final double spearTrapX[] = {
        -23D
    };
    private static final double spearTrapY[] = {
        -24D
    };
    private static final double magicTileX[] = {
        -22D
    };
    private static final double magicTileY[] = {
        -26D
    };
    private static final double boulderX[] = {
        -25D
    };
    private static final double boulderY[] = {
        -26D
    };
    private static final double mineX[] = {
        -16D
    };
    private static final double mineY[] = {
        -17D
    };
    private static final double teleporterX[] = {
        -23D
    };
    private static final double teleporterY[] = {
        -22D
    };
    private static final double tombTargetX[] = {
        -21D
    };
    private static final double tombTargetY[] = {
        -17D
    };
    private static final double gateX[] = {
        -18D
    };
    private static final double gateY[] = {
        -23D
    };
    private static final double gateTargetX[] = {
        -18D
    };
    private static final double gateTargetY[] = {
        -26D
    };
    private static final double ceilTargetX[] = {
        -21D
    };
    private static final double ceilTargetY[] = {
        -21D
    };
    private static final double type58X[] = {
        -24D
    };
    private static final double type58Y[] = {
        -26D
    };
    /**
     * The two frames of quad and dual use different anchors. The second frame sits 47 or 48 units
     * further left and 10 lower than the first.
     */
    private static final double quadX[] = {
        -31D, -78D
    };
    private static final double quadY[] = {
        -49D, -39D
    };
    private static final double dualX[] = {
        -30D, -78D
    };
    private static final double dualY[] = {
        -49D, -39D
    };
    private static final double airBubbleX[] = {
        -22D
    };
    private static final double airBubbleY[] = {
        -24D
    };
    /**
     * The first frame gets transform 0 and the second transform 5. Types 60 to 62 all use this
     * table.
     */
    private static int pairTransforms[] = {
        0, 5
    };
    /**
     * Both frames collide with the same Marker.defaultShape.
     */
    private static Frame pairShapes[] = {
        Marker.defaultShape, Marker.defaultShape
    };
    public static final byte frames0[] = {
        10, 10, 10, 10, 12, 12, 12
    };
    public static final byte frames1[] = {
        10, 10, 12, 12, 12, 12
    };
    public static final byte frames2[] = {
        10, 10, 10, 10, 11, 11, 11
    };
    public static final byte frames3[] = {
        10, 10, 11, 11, 11, 11
    };
    public static final byte frames4[] = {
        10, 10, 10, 10, 11, 11, 12, 12
    };
    /**
     * The icicle and buzzbomb tables are declared apart from the others but are used the same way,
     * by types 21 and 59.
     */
    private static int icicle[] = {
        247
    };
    private static final double icicleX[] = {
        -23D
    };
    private static final double icicleY[] = {
        -22D
    };
    private static int buzzbomb[] = {
        282
    };
    private static final double buzzbombX[] = {
        -21D
    };
    private static final double buzzbombY[] = {
        -20D
    };

    /**
     * Builds a record with a type only and no position.
     */
    public Entity(byte type)
    {
        super(type);
    }

    public Entity(byte type, double x, double y)
    {
        super(type, x, y);
    }

    /**
     * Creates a plain type-79 entity 16 units below this one, and Owner anchors its lever sprite
     * on it. Type 79 has no case in createEntity, so asking it to build itself returns null.
     */
    public final Entity createBelow()
    {
        return new Entity((byte) 79, x + 0.0D, y + 16D);
    }

    public AnimatedSprite createEntity(GameWorld world)
    {
        // Types with no case, such as 2 to 9, 13 to 18, 20, 27, 39, 63, 64 and 69 to 80, fall to
        // default and return null, so callers must handle a null sprite.
        switch (type)
        {
            // Type 1 is the only type below 10 that builds a sprite here.
            case 1:
                return new TimedSwitch(world, this);

            // Types 10, 11 and 12 map to button types 0, 2 and 3, skipping 1, which Button leaves
            // without a pickup and with a null shape.
            case 10:
                return new Button(world, this, 0);

            case 11:
                return new Button(world, this, 2);

            case 12:
                return new Button(world, this, 3);

            case 19:
                return new Guardian(world, this);

            case 21:
                // Cases 21 to 59 each wrap one image table and its offset pair in a five-argument
                // Marker. Cases 23, 24 and 25 differ only in image, since they share the panel
                // offsets.
                return new Marker(world, this, icicle, icicleX, icicleY);

            case 22:
                return new Marker(world, this, btnUp, btnUpX, btnUpY);

            case 23:
                return new Marker(world, this, panLeft, panelX, panelY);

            case 24:
                return new Marker(world, this, panRight, panelX, panelY);

            case 25:
                return new Marker(world, this, panLD, panelX, panelY);

            case 26:
                return new Marker(world, this, knobU, knobUX, knobUY);

            case 28:
                return new Marker(world, this, fireHit, fireHitX, fireHitY);

            case 29:
                return new Marker(world, this, knobR2, knobR2X, knobR2Y);

            case 30:
                return new Marker(world, this, btnDark, btnDarkX, btnDarkY);

            case 31:
                return new Marker(world, this, btnDown, btnDownX, btnDownY);

            case 32:
                return new Marker(world, this, door, doorX, doorY);

            case 33:
                return new Marker(world, this, heart, heartX, heartY);

            case 34:
                return new Marker(world, this, tile, tileX, tileY);

            case 35:
                return new Marker(world, this, lock, lockX, lockY);

            case 36:
                return new Marker(world, this, gemTarget, gemTargetX, gemTargetY);

            case 37:
                return new Marker(world, this, crystal, crystalX, crystalY);

            case 38:
                return new Marker(world, this, pole, poleX, poleY);

            case 40:
                return new Marker(world, this, runes, runesX, runesY);

            case 41:
                return new Marker(world, this, gemLft, gemLftX, gemLftY);

            case 42:
                return new Marker(world, this, gemRgt, gemRgtX, gemRgtY);

            case 43:
                return new Marker(world, this, puzzleGem, puzzleGemX, puzzleGemY);

            case 44:
                return new Marker(world, this, puzzleLift, puzzleLiftX, puzzleLiftY);

            case 45:
                return new Marker(world, this, radar, radarX, radarY);

            case 46:
                return new Marker(world, this, fog, fogX, fogY);

            case 47:
                return new Marker(world, this, smWindUp, smWindUpX, smWindUpY);

            case 48:
                return new Marker(world, this, spear, spearX, spearY);

            case 49:
                return new Marker(world, this, spearTrap, spearTrapX, spearTrapY);

            case 50:
                return new Marker(world, this, magicTile, magicTileX, magicTileY);

            case 51:
                return new Marker(world, this, boulder, boulderX, boulderY);

            case 52:
                return new Marker(world, this, mine, mineX, mineY);

            case 53:
                return new Marker(world, this, teleporter, teleporterX, teleporterY);

            case 54:
                return new Marker(world, this, tombTarget, tombTargetX, tombTargetY);

            case 55:
                return new Marker(world, this, gate, gateX, gateY);

            case 56:
                return new Marker(world, this, gateTarget, gateTargetX, gateTargetY);

            case 57:
                return new Marker(world, this, ceilTarget, ceilTargetX, ceilTargetY);

            case 58:
                return new Marker(world, this, type58Sprites, type58X, type58Y);

            case 59:
                return new Marker(world, this, buzzbomb, buzzbombX, buzzbombY);

            case 60:
                // Types 60 to 62 use the longer Marker form with pairTransforms, PAIR_TABLE and
                // pairShapes, so each gets two frames with their own transforms.
                return new Marker(world, this, quad, quadX, quadY, pairTransforms,
                                  AnimatedSprite.PAIR_TABLE, pairShapes);

            case 61:
                return new Marker(world, this, dual, dualX, dualY, pairTransforms,
                                  AnimatedSprite.PAIR_TABLE, pairShapes);

            case 62:
                // airBubble holds one image id but is passed with the two-entry transform and
                // shape tables.
                return new Marker(world, this, airBubble, airBubbleX, airBubbleY, pairTransforms,
                                  AnimatedSprite.PAIR_TABLE, pairShapes);

            case 65:
                // Types 65 to 68 build a turret and three flight-path sprites, each from this
                // record alone.
                return new StandardTurret(world, this);

            case 66:
                return new RightFlightPath(world, this);

            case 67:
                return new LeftFlightPath(world, this);

            case 68:
                return new DownFlightPath(world, this);

            case 81:
                // Types 81 to 84 reuse panelX and panelY for the remaining panel and knob images,
                // so they draw at the same anchor as types 23 to 25.
                return new Marker(world, this, panRD, panelX, panelY);

            case 82:
                return new Marker(world, this, knobL, panelX, panelY);

            case 83:
                return new Marker(world, this, knobR, panelX, panelY);

            case 84:
                return new Marker(world, this, knobD, panelX, panelY);

            default:
                return null;
        }
    }

    /**
     * The box spans 14 units on each side of the position. For x=100, y=50 it gets left 86, top
     * 36, right 114 and bottom 64. All four fields of the caller's Hitbox are overwritten.
     */
    public void fillBounds(Hitbox box)
    {
        box.left = x - 14;
        box.top = y - 14;
        box.right = x + 14;
        box.bottom = y + 14;
    }
}
