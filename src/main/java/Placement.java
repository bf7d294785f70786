abstract class Placement extends Layout {
   byte type;
   short originX;
   short originY;

   public Placement(byte type) {
      this.type = type;
   }

   public Placement(byte type, double x, double y) {
      this.type = type;
      this.originX = (short)((int)x);
      this.originY = (short)((int)y);
   }
}
