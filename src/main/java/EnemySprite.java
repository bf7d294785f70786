/**
 * Enemy sprite with three image ids played as one frame set, each with its own draw offset and the
 * same bounds. The constructor picks the cell from the entity's variant and refreshes the
 * collider, and setVariant writes the variant back to the data. canHit never reports a hit itself:
 * for obstacle kinds 6 and 7 it calls the obstacle's canHit with this sprite. onStart joins
 * obstacles and registers the sprite, and onEnd marks it for removal from both collision layers.
 */
final class EnemySprite extends GameSprite {
  
  private static final int[] SPRITE_IDS = { 210, 211, 212 };
  private static final int[] NO_TRANSFORMS = new int[3];
  private static final int[][] FRAME_SETS = { { 0, 1, 2 } };
  private static final double[] OFFSETS_X = { -22.0D, -56.0D, -66.0D };
  private static final double[] OFFSETS_Y = { -22.0D, -40.0D, -45.0D };
  
  private static final Frame FRAME_BOUNDS_ONE = new Frame(-11.0D, -11.0D, 22.0D, 22.0D);
  
  private static final Frame[] FRAME_BOUNDS = new Frame[] { FRAME_BOUNDS_ONE, FRAME_BOUNDS_ONE, FRAME_BOUNDS_ONE };
  
  EnemyData data;
  
  protected final void setOwner(Entity owner) {
    // The cast throws ClassCastException for any other owner type; setVariant writes to this
    // field.
    data = (EnemyData)owner;
  }
  
  public EnemySprite(GameWorld world, EnemyData entity) {
    super(world, entity, OFFSETS_X, OFFSETS_Y, SPRITE_IDS, NO_TRANSFORMS, FRAME_SETS, FRAME_BOUNDS);
    cellIndex = entity.variant;
    updateCollider();
  }

  public final boolean canHit(Obstacle obstacle) {
    if (obstacle.kind == 6 || obstacle.kind == 7)
      obstacle.canHit(this); 
    return false;
  }

  public final void setVariant(int variant) {
    super.setVariant(variant);
    data.variant = (byte)variant;
  }

  public final void onStart() {
    joinObstacles();
    register();
  }

  public final void onEnd() {
    game.collisionMap.obstacles.markRemoval(this);
    game.collisionMap.mainLayer.markRemoval(this);
  }
}
