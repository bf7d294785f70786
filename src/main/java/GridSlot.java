/**
 * Models a grid cell of type 14 to 17 that links to one entity at a time. put snaps an entity onto
 * the cell's center, which is the cell's position plus a per-type offset, and find returns the
 * linked entity only when its type matches. createEntity builds a TurretEnemy whose variant index
 * is the type minus 14.
 */
final class GridSlot extends Entity implements EntityHolder {
   Entity linkedUnit;
   private byte gridX;
   private byte gridY;
   /**
    * Both offset tables are indexed by type minus 14, so any type outside 14 to 17 throws
    * ArrayIndexOutOfBoundsException.
    */
   private static final short[] xOffsetTable = new short[]{
      (short) 0, (short) 0, (short) 2, (short) -3
   };
   private static final short[] yOffsetTable = new short[]{
      (short) 8, (short) 11, (short) 18, (short) 16
   };

   public final boolean isAt(byte x, byte y) {
      if (this.gridX == x && this.gridY == y) {
         return true;
      } else {
         return false;
      }
   }

   public GridSlot(byte type, double x, double y, byte gridX, byte gridY) {
      super(type, x, y);
      this.gridX = gridX;
      this.gridY = gridY;
   }

   /**
    * Returns null when nothing is linked or when the linked entity has a different type.
    */
   public final Entity find(byte type) {
      if (this.linkedUnit != null && this.linkedUnit.type == type) {
         return this.linkedUnit;
      } else {
         return null;
      }
   }

   /**
    * Overwrites any previously linked entity and always reports success; the center is truncated
    * toward zero before being narrowed to short.
    */
   public final boolean put(Entity entity) {
      entity.x = (short) ((int) this.getCenterX());
      entity.y = (short) ((int) this.getCenterY());
      this.linkedUnit = entity;
      return true;
   }

   public final double getCenterX() {
      // For example, a type 16 slot at (40, 60) centers at (42, 78).
      return this.x
         + xOffsetTable[this.type - 14];
   }

   public final double getCenterY() {
      return this.y
         + yOffsetTable[this.type - 14];
   }

   public final AnimatedSprite createEntity(GameWorld game) {
      switch (this.type) {
         case 14:
            return new TurretEnemy(game, this, 0);
         case 15:
            return new TurretEnemy(game, this, 1);
         case 16:
            return new TurretEnemy(game, this, 2);
         case 17:
            return new TurretEnemy(game, this, 3);
         default:
            return null;
      }
   }
}
