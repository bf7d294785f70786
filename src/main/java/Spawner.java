final class Spawner extends Boss {

    private Owner activeSpawner;

    public Spawner(GameWorld world) {
        super(world);
        setActive(false);
    }

    public final void onRemove() {
        if(activeSpawner == null) {
            super.onRemove();
            return;
        }
        if(activeSpawner.isActive()) {
            activeSpawner = null;
            setActive(true);
        }

    }

    public final boolean tick() {
        SpriteList group = game.collisionMap.bigCache;
        int count = 0;

        for(int i = 0; i < group.y; ++i) {
            if(group.items[i].kind == 3) {
                ++count;
            }
        }

        if(count > 0) {
            // Skip a random number of candidates so a random spawner is picked
            int skip = Layout.random.nextInt(count);
            group.cursor = 0;

            for(int i = 0; i < skip; ++i) {
                group.findNext((byte)3);
            }

            Owner spawner = (Owner)group.findNext((byte)3);
            this.activeSpawner = spawner;
            this.setPosition(spawner.x, spawner.y - 12.0D);
            return true;
        } else {
            return false;
        }
    }
}
