/**
 * A Boss that starts inactive and is placed on a randomly chosen item of kind 3 in the main layer,
 * 12 units above it. Until that platform reports itself active, ticks skip the Boss behaviour.
 * After that the link is dropped and the spawner is activated.
 */
final class Spawner extends Boss {

    private Owner risingPlatform;

    public Spawner(GameWorld world) {
        super(world);
        setActive(false);
    }

    public final void onTick() {
        // With no platform to wait on, the normal Boss tick runs.
        if(risingPlatform == null) {
            super.onTick();
            return;
        }
        if(risingPlatform.isActive()) {
            risingPlatform = null;
            setActive(true);
        }

    }

    public final boolean placeAtSpawn() {
        SpriteList group = game.collisionMap.mainLayer;
        int count = 0;

        for(int i = 0; i < group.count; ++i) {
            if(group.items[i].kind == 3) {
                ++count;
            }
        }

        if(count > 0) {
            // Skip a random number of candidates so a random platform is picked
            int skip = Layout.engine.nextInt(count);
            // The cursor is reset so findNext scans from the start. Skipping skip items and taking
            // the next one picks item skip + 1. For example, a count of 3 with a skip of 2 takes
            // the third.
            group.cursor = 0;

            for(int i = 0; i < skip; ++i) {
                group.findNext((byte)3);
            }

            // Items of kind 3 are cast to Owner.
            Owner platform = (Owner)group.findNext((byte)3);
            this.risingPlatform = platform;
            this.setPosition(platform.x, platform.y - 12.0D);
            return true;
        } else {
            // With no item of kind 3, nothing is placed and false is returned.
            return false;
        }
    }
}
