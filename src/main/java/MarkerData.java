/**
 * An entity of type 39 that carries an int state; createEntity builds a GroupMarker from it.
 */
final class MarkerData extends Entity {
   int state;

   public MarkerData(double x, double y, int state) {
      super((byte)39, x, y);
      this.state = state;
   }

   public final AnimatedSprite createEntity(GameWorld world) {
      return new GroupMarker(world, this);
   }
}
