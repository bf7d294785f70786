import java.util.Vector;

// One room of a level: tile grid, doors, entities; live (with a CollisionMap and sprites) while a mover is in it.
final class GameWorld extends Layout {
    static Obstacle cameraTarget;
    static double cameraX;
    static double cameraY;
    static int viewCols;
    static int viewRows;
    static double halfViewCols;
    static double halfViewRows;
    static double scrollSpeed;
    private static GameWorld shown;
    byte[][] grid;
    double width;
    double height;
    CollisionMap collisionMap;
    Vector movers = new Vector();
    Vector entities = new Vector();
    Unit[] units = new Unit[0];
    byte[] enemies = new byte[0];
    boolean lit = true;
    boolean locked;
    byte kind;
    double scale = 1.0D;
    Marker focusNode;
    int spawn;
    boolean updated;
    boolean running = true;

    public GameWorld(byte[][] grid) {
        this.grid = grid;
        // Cells are 80 units square and the grid is indexed [column][row], so a 9 x 7 grid gives
        // 720 x 560.
        this.width = (double)(grid.length * 80);
        this.height = (double)(grid[0].length * 80);
    }

    /**
     * The centre of the cell: column 2 gives x = 200.
     */
    public static double columnToX(int column) {
        return (double)(column * 80 + 40);
    }

    public static double rowToY(int row) {
        return (double)(row * 80 + 40);
    }

    public final double centerX() {
        return this.width / 2.0D;
    }

    public final double centerY() {
        return this.height / 2.0D;
    }

    // a mover enters: the first one brings the room to life
    public final void register() {
        // A null map means the room sleeps; movers entering later find it built and skip all of
        // this.
        if (this.collisionMap == null) {
            this.collisionMap = new CollisionMap(this);
            for (int i = 0; i < this.units.length; ++i) {
                this.units[i].paintTile();
                this.units[i].start();
            }

            int count = this.entities.size();
            for (int i = 0; i < count; ++i) {
                AnimatedSprite sprite = ((Entity)this.entities.elementAt(i)).createEntity(this);
                if (sprite != null) {
                    sprite.onStart();
                }
            }

            // enemies holds (kind, arg) pairs, so its length must be even.
            for (int i = 0; i < this.enemies.length; i += 2) {
                Mover enemy = this.createEnemy(this.enemies[i], this.enemies[i + 1]);
                // An enemy that finds no spawn place is never started.
                if (enemy.placeAtSpawn()) {
                    enemy.onStart();
                }
            }
        }
    }

    // the room's enemies come back each time it wakes (70 is the boss that rises from a lever platform)
    private Mover createEnemy(byte kind, byte arg) {
        switch (kind) {
        case 70:
            return new Spawner(this);
        case 71:
            return new WanderingMonster(this);
        case 72:
            return new Boss(this);
        case 73:
            return new SweepMover(this);
        case 74:
            return new WanderingEnemy(this);
        case 75:
            return new PatrolEnemy(this, arg);
        case 76:
            return new BossPhaseTwo(this);
        // Every other kind, 77 in the level tables among them, becomes a FlyingEnemy.
        default:
            return new FlyingEnemy(this);
        }
    }

    // a mover left: the last one puts the room to sleep (its sprites are dropped with the map)
    public final void unregister() {
        // The room sleeps only once movers is empty, so the leaving mover must be out of it before
        // this call.
        if (this.movers.size() == 0 && this.collisionMap != null) {
            for (int i = 0; i < this.units.length; ++i) {
                this.units[i].reset();
            }

            this.collisionMap = null;
        }
    }

    // one game tick of the room's sprites; once per tick however many movers call it
    public final void update() {
        CollisionMap map = this.collisionMap;
        // The flag is only set here, so the room ticks again only after it is cleared.
        if (!this.updated && map != null) {
            this.updated = true;
            if (this.running) {
                map.backLayer.purgeAndTick();
                map.mainLayer.purgeAndTick();
                map.middleLayer.purgeAndTick();
                map.frontLayer.purgeAndTick();
                map.topLayer.purgeAndTick();
            }
        }
    }

    public final void setRunning(boolean running) {
        this.running = running;
        if (this.collisionMap != null && this.collisionMap.entrance != null) {
            this.collisionMap.entrance.bottom = running ? 0.0D : -1000.0D;
        }
    }

    // draws the room around the camera target
    public final void render() {
        this.moveCamera();
        // cameraX and cameraY are added to world positions, so -cameraX is the world x at the
        // view's left edge. With viewCols 240 and cameraX -200, columns 2 to 5 are drawn.
        int left = (int)(-cameraX) / 80;
        int top = (int)(-cameraY) / 80;
        int right = (int)((double)viewCols - cameraX) / 80;
        int bottom = (int)((double)viewRows - cameraY) / 80;
        if (left < 0) {
            left = 0;
        }

        if (top < 0) {
            top = 0;
        }

        // When the room is smaller than the view the range runs past the grid, so it is clipped to
        // the last column and row.
        if (right >= this.grid.length) {
            right = this.grid.length - 1;
        }

        if (bottom >= this.grid[0].length) {
            bottom = this.grid[0].length - 1;
        }

        for (int column = left; column <= right; ++column) {
            for (int row = top; row <= bottom; ++row) {
                int image = SpriteTable.tileImage(this.grid[column][row]);
                if (image >= 0) {
                    canvas.drawImage(156 + image, (double)(column * 80) + cameraX, (double)(row * 80) + cameraY, 20, 0);
                }
            }
        }

        CollisionMap map = this.collisionMap;
        if (map != null) {
            map.backLayer.paintAll();
            map.mainLayer.paintAll();
            map.middleLayer.paintAll();
            map.frontLayer.paintAll();
            map.topLayer.paintAll();
        }
    }

    // centres the view on the camera target, inside the room; glides while scrollSpeed > 0
    private void moveCamera() {
        // A room narrower than the view is centred: viewCols 800 and width 720 give x = 40.
        // Otherwise the target is centred and the offset kept in [viewCols - width, 0]: viewCols
        // 240, width 720 and target.x 700 give -580, clipped to -480.
        double x = (double)viewCols - this.width;
        double y = (double)viewRows - this.height;
        if (x < 0.0D) {
            x = halfViewCols - cameraTarget.x;
            x = x > 0.0D ? 0.0D : (x < (double)viewCols - this.width ? (double)viewCols - this.width : x);
        } else {
            x /= 2.0D;
        }

        if (y < 0.0D) {
            y = halfViewRows - cameraTarget.y;
            y = y > 0.0D ? 0.0D : (y < (double)viewRows - this.height ? (double)viewRows - this.height : y);
        } else {
            y /= 2.0D;
        }

        // The camera glides only when this room was also drawn last time; a room change,
        // playerEntered or resetFocus makes it jump.
        if (scrollSpeed > 0.0D && shown == this) {
            // Each axis moves at most scrollSpeed per frame.
            x = cameraX + clamp(x - cameraX, scrollSpeed);
            y = cameraY + clamp(y - cameraY, scrollSpeed);
        }

        shown = this;
        levelState.currentRoom = this;
        cameraX = x;
        cameraY = y;
    }

    private static double clamp(double value, double limit) {
        return value > limit ? limit : (value < -limit ? -limit : value);
    }

    public static void follow(Obstacle target) {
        cameraTarget = target;
    }

    // eases the camera glide speed (intro scenes), never below zero
    public static void addScrollSpeed(double change) {
        if ((scrollSpeed += change) < 0.0D) {
            scrollSpeed = 0.0D;
        }
    }

    // the camera target went through a door: jump to it
    public static void playerEntered() {
        shown = null;
    }

    public static void resetFocus() {
        scrollSpeed = 0.0D;
        shown = null;
    }

    // a cauldron brew came out right: the pot goes off with a puff (cloudExplosion)
    public static void recipeDone() {
        soundPlayer.play(21);
    }

    // the wrong thing went into the cauldron: the brew dies down (machineOff)
    public static void recipeFailed() {
        soundPlayer.play(30);
    }

    public final Unit unitAt(int i) {
        return this.units[i];
    }

    // the door whose passage the mover stands in: returns the room it leads to and keeps the door to come out of
    public final int indexOf(Walker mover) {
        for (int i = 0; i < this.units.length; ++i) {
            int target;
            if ((target = this.units[i].indexIn(mover)) >= 0) {
                // checkDoors reads spawn right after this returns, to pick the door the mover
                // comes out of in the next room.
                this.spawn = this.units[i].partnerIndex;
                return target;
            }
        }

        return -1;
    }

    public final void enter(Walker mover, int door) {
        this.units[door].enter(mover);
    }

    // moves the mover to the next room if it stands in a passage
    public final void checkDoors(Walker mover) {
        int i;
        if ((i = this.indexOf(mover)) >= 0) {
            GameWorld next = levelState.worlds[i];
            // The mover is moved to the next room before the door there places it.
            mover.setRoom(next);
            next.enter(mover, this.spawn);
        }
    }

    // a random passable door other than the given one
    public final Unit findUnit(Unit not) {
        int count = this.units.length;
        if (count > 0) {
            // The search starts at a random door and wraps around, so any passable door may be
            // picked. It returns null if no door other than not is passable.
            int first = engine.nextInt(count);
            for (int i = 0; i < count; ++i) {
                Unit unit = this.units[(first + i) % count];
                if (unit != not && unit.isForward) {
                    return unit;
                }
            }
        }

        return null;
    }

    // the passable door nearest to a point
    public final Unit doorToward(Walker mover, Point target) {
        Unit best = null;
        // Distances stay squared, so the start value only has to exceed any squared distance
        // within a room.
        double bestDistance = 1.0E12D;
        for (int i = 0; i < this.units.length; ++i) {
            Unit unit = this.units[i];
            double distance;
            if (unit.isForward && (distance = target.distanceSq(unit.getCenter())) < bestDistance) {
                bestDistance = distance;
                best = unit;
            }
        }

        return best;
    }

    // a closed door of the room (one that needs something to open)
    public final Unit findActiveUnit() {
        for (int i = 0; i < this.units.length; ++i) {
            if (!this.units[i].isForward) {
                return this.units[i];
            }
        }

        return null;
    }

    public final Entity findEntity(byte type) {
        int count = this.entities.size();
        for (int i = 0; i < count; ++i) {
            Entity entity;
            if ((entity = (Entity)this.entities.elementAt(i)).type == type) {
                return entity;
            }
        }

        return null;
    }

    public final void addEntity(Entity entity) {
        this.entities.addElement(entity);
    }

    public final void removeEntity(Entity entity) {
        this.entities.removeElement(entity);
    }

    // an item sprite entered the room (on the floor or in a container): the key (kind 27) is the room's focus
    public final void add(Marker item) {
        if (item.kind == 27) {
            this.focusNode = item;
        }
    }

    public final void remove(Marker item) {
        if (this.focusNode == item) {
            this.focusNode = null;
        }
    }

    // a mover carrying a light in this room, or null
    public final Obstacle findLight() {
        // The newest movers are asked first.
        for (int i = this.movers.size() - 1; i >= 0; --i) {
            Obstacle light;
            if ((light = ((Walker)this.movers.elementAt(i)).resolveFor(this)) != null) {
                return light;
            }
        }

        return null;
    }

    // the hero an enemy of this room goes after: the one under control if here, else the other one
    public final Creature findTarget() {
        if (activePlayer != null && activePlayer.game == this && activePlayer.isActive()) {
            return activePlayer;
        }

        Creature other;
        if (activePlayer != null && (other = activePlayer.getPartner()).game == this && other.isActive()) {
            return other;
        }

        return null;
    }

    // free floor spots (cell centres) in a size x size square of cells around the mover; empty ones only if strict
    public final void findFreeSpots(Vector out, Walker mover, int size, boolean strict) {
        byte[][] cells = this.collisionMap.cells;
        // The square starts size / 2 cells before the mover's cell: mover.x 250 with size 3 gives
        // columns 2 to 4. An even size reaches one cell further back than forward.
        int column = (int)mover.x / 80 - size / 2;
        int row = (int)mover.y / 80 - size / 2;
        for (int c = column; c < column + size; ++c) {
            for (int r = row; r < row + size; ++r) {
                // Cells past the map edge are skipped, so fewer spots come back near a wall.
                if (c >= 0 && r >= 0 && c < cells.length && r < cells[0].length) {
                    byte cell = cells[c][r];
                    // Negative cells never count; loose mode also takes cells 1 to 3.
                    if (strict ? cell == 0 : cell >= 0 && cell < 4) {
                        out.addElement(new Point(columnToX(c), rowToY(r)));
                    }
                }
            }
        }
    }

    // every cell of the room, as candidates for pickSpawn
    public final Vector spawnPoints() {
        Vector cells = new Vector();
        for (int c = 0; c < this.grid.length; ++c) {
            for (int r = 0; r < this.grid[0].length; ++r) {
                Tile tile = new Tile();
                tile.column = c;
                tile.row = r;
                cells.addElement(tile);
            }
        }

        return cells;
    }

    // takes random candidates out until one lies on a free cell whose tile code is in the mask
    public final boolean pickSpawn(Vector candidates, byte[] mask, Tile out) {
        // Candidates are removed as they are tried, so the caller's vector shrinks. The result is
        // false once it is empty without a match.
        while (candidates.size() > 0) {
            int i = engine.nextInt(candidates.size());
            Tile tile = (Tile)candidates.elementAt(i);
            candidates.removeElementAt(i);
            // This needs a live room, because the collision map is null while the room sleeps.
            if (this.collisionMap.cells[tile.column][tile.row] == 0) {
                byte code = this.grid[tile.column][tile.row];
                for (int m = 0; m < mask.length; ++m) {
                    if (mask[m] == code) {
                        out.column = tile.column;
                        out.row = tile.row;
                        return true;
                    }
                }
            }
        }

        return false;
    }

    // 0 down, 1 up, 2 left, 3 right: across the cell, along the way its walls leave open
    public final byte pathDirection(Tile tile) {
        byte[][] cells = this.collisionMap.cells;
        // At the grid edges only the inner neighbour is checked.
        boolean across = tile.column > 0 && cells[tile.column - 1][tile.row] == -1
                || tile.column < cells.length - 1 && cells[tile.column + 1][tile.row] == -1;
        // A -1 on either side picks 0 or 1, else 2 or 3, each of the pair with even chance.
        return (byte)((across ? 0 : 2) + engine.nextInt(2));
    }

    // a puff of dust: one Shell per entry of the direction tables, spread over w x h
    public final void spawnDust(double x, double y, double w, double h, double delay, double speed, int ticksPerCell, double[] dirX, double[] dirY, int[] group, boolean big) {
        for (int i = 0; i < dirX.length; ++i) {
            // dirY and group must be at least as long as dirX. Each puff starts after a random
            // wait in [0, delay); group[i] picks the big path, group[i] + 1 the small one.
            new Shell(this, x + dirX[i] * w, y + dirY[i] * h, Shell.paths[group[i] + (big ? 0 : 1)], ticksPerCell, (int)(engine.nextDouble() * delay), dirX[i] * speed).onStart();
        }
    }

    // a smoke puff drifting up behind the creature
    public final void spawnSmoke(Creature source, byte variant) {
        // Even variants start 4 left of the creature, odd ones 4 right, both 20 above.
        new OrbitSprite(this, source.x + (double)((variant & 1) * 8 - 4), source.y - 20.0D).onStart();
    }
}
