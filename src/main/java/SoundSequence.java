/**
 * Steps through one of two fixed byte patterns, one value at a time. setPattern resets the cursor
 * and, for a non-null pattern, plays sound 27. Each nextValue call then loads the next byte until
 * the pattern runs out.
 */
final class SoundSequence extends Layout {
   public static final byte[] patternA = new byte[] { (byte) -1, (byte) 127,
   (byte) -1, (byte) 127, (byte)127, (byte)0, (byte) 127, (byte)0, (byte)0,
   (byte)127,(byte) 0};
   public static final byte[] patternB = new byte[] { (byte) -1, (byte) -1,
   (byte) 127, (byte) -1, (byte) 127, (byte)127, (byte)127,
   (byte) 0,(byte) 127, (byte)127,(byte)0, (byte)127, (byte)0, (byte) 0,
   (byte)0, (byte)127, (byte)0 };
   private byte[] pattern;
   public byte currentValue;
   private int index;

   public final void selectPattern() {
      // An even elapsed value picks patternA and an odd one picks patternB.
      if ((elapsed & 1) == 0) {
         this.setPattern(patternA);
      } else {
         this.setPattern(patternB);
      }
   }

   public final void setPattern(byte[] pattern) {
      this.pattern = pattern;
      this.index = 0;
      this.currentValue = 0;
      if (this.pattern != null) {
         soundPlayer.play(27);
      }

   }

   public final boolean nextValue() {
      if (this.pattern != null) {
         this.currentValue = this.pattern[this.index++];
         // Dropping the pattern after its last byte makes the next call return false, while
         // currentValue keeps that last byte.
         if (this.index >= this.pattern.length) {
            this.pattern = null;
         }

         return true;
      } else {
         return false;
      }
   }
}
