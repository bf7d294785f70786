/**
 * Holds a placement's type byte and position, with double coordinates truncated to short.
 */
abstract class Placement extends Layout {
   byte type;
   short x;
   short y;

   public Placement(byte type) {
      this.type = type;
   }

   public Placement(byte type, double x, double y) {
      this.type = type;
      this.x = (short)((int)x);
      this.y = (short)((int)y);
   }
}
