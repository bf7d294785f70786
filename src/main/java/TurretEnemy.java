/**
 * A four-direction turret built on ComboShip. It pairs its body sprite with a Pickup secondary and
 * can carry one Marker for its GridSlot. initPatterns must run first, because the constructor
 * reads the offset arrays it fills. store attaches a marker, adds it to the world and copies its
 * unitData into the slot's linkedUnit. take with remove, or removeItem, detaches it, removes it
 * from the world and clears that link. onTick, paint and onReset also pass through to the carried
 * marker.
 */
final class TurretEnemy extends ComboShip implements Holder {
   private static final int[] spriteIds = new int[] {
      190, 190, 190, 190
   };
   private static final int[] altSpriteIds = new int[] {
      186, 186, 186, 186
   };
   /**
    * Filled per level by initPatterns and null until it runs.
    */
   private static double[] xOffsets;
   private static double[] yOffsets;
   private static double[] xDeltas;
   private static double[] yDeltas;
   private static final Frame[] hitBoxes = new Frame[] {
      new Frame(-29D, -2D, 58D, 36D),
      new Frame(-25D, -4D, 52D, 40D),
      new Frame(-21D, 4D, 47D, 42D),
      new Frame(-26D, 4D, 47D, 42D)
   };
   private GridSlot gridSlot;
   private Marker carried;

   /**
    * Levels 0 and 1 have their own tables; every other level uses the default set.
    */
   public static void initPatterns() {
      switch (levelIndex) {
         case 0:
            xOffsets = new double[]{-29.0D, -29.0D, -22.0D, -23.0D};
            yOffsets = new double[]{-12.0D, -13.0D, -10.0D, -10.0D};
            xDeltas = new double[]{-26.0D, -27.0D, -25.0D, -17.0D};
            yDeltas = new double[]{-5.0D, -15.0D, -7.0D, -7.0D};
            return;
         case 1:
            xOffsets = new double[]{-29.0D, -29.0D, -23.0D, -38.0D};
            yOffsets = new double[]{-23.0D, -14.0D, -13.0D, -13.0D};
            xDeltas = new double[]{-27.0D, -27.0D, -25.0D, -19.0D};
            yDeltas = new double[]{-3.0D, -16.0D, -10.0D, -10.0D};
            return;
         default:
            xOffsets = new double[]{-29.0D, -29.0D, -28.0D, -27.0D};
            yOffsets = new double[]{-14.0D, -17.0D, -10.0D, -10.0D};
            xDeltas = new double[]{-23.0D, -23.0D, -27.0D, -15.0D};
            yDeltas = new double[]{1.0D, -16.0D, -2.0D, -2.0D};
      }
   }

   protected final void setOwner(Entity owner) {
      // The owner must be a GridSlot or the cast throws ClassCastException.
      this.gridSlot = (GridSlot)owner;
   }

   public TurretEnemy(GameWorld game, GridSlot slot, int direction) {
      super(game, slot, xOffsets, yOffsets, spriteIds, ROTATIONS, ROW_TABLE, hitBoxes);
      // Also indexes the per-direction tables, so it must be 0 to 3.
      this.frameIndex = direction;
      // The pickup sits at the body position plus the direction's delta. On level 0, direction 1
      // places it 27 pixels left and 15 pixels up.
      this.secondary = Pickup.createPickupWithIndex(this.game, this.x + xDeltas[direction], this.y + yDeltas[direction], altSpriteIds, direction);
      if (slot.linkedUnit != null) {
         // A slot that already links a unit gets a marker built from it. The link is left as it
         // is.
         this.attach((Marker)slot.linkedUnit.createEntity(game));
      }

      this.updateCollider();
   }

   public final void onStart() {
      super.onStart();
      Marker marker;
      // On start, a carried marker is added to the world only if its kind is 27.
      if ((marker = this.carried != null && this.carried.kind == 27
         ? this.carried : null) != null) {
         this.game.add(marker);
      }
   }

   public final boolean hasItemFor(Creature creature) {
      // The creature is not consulted.
      return carried != null ? true : false;
   }

   /**
    * Returns the carried marker, or null, even when remove is false.
    */
   public final Marker take(Creature creature, boolean remove) {
      Marker item = this.carried;
      if (remove) {
         this.detach();
      }

      return item;
   }

   public final void store(Creature creature, Marker marker) {
      this.attach(marker);
      this.game.add(marker);
      // Reads unitData from the marker just attached.
      this.gridSlot.linkedUnit = this.carried.unitData;
      // Places the marker midway between the creature and the slot. Centres of (100,40) and
      // (140,80) give (120,60).
      this.carried.setPosition((creature.getCenterX() + this.gridSlot.getCenterX()) / 2.0D,
         (creature.getCenterY() + this.gridSlot.getCenterY()) / 2.0D);
   }

   private void attach(Marker marker) {
      this.carried = marker;
      this.carried.game = this.game;
      this.carried.holder = this;
   }

   public final void removeItem(byte type) {
      if (this.carried != null && this.carried.kind == type) {
         this.detach();
      }

   }

   private void detach() {
      this.game.remove(this.carried);
      this.carried = null;
      this.gridSlot.linkedUnit = null;
   }

   public final void onTick() {
      if (this.carried != null) {
         this.carried.onTick();
      }

   }

   public final void paint() {
      super.paint();
      if (this.carried != null) {
         this.carried.paint();
      }

   }

   public final void onReset() {
      // The marker resets before the body does.
      if (this.carried != null) {
         this.carried.onReset();
      }

      super.onReset();
   }
}
