/**
 * Left-hand hero. Static tables give per-image offsets, frame ids, hit boxes and shadow data, and
 * the constructor hands them to Creature together with this hero's text ids, sound codes, font 6
 * and a history of 30. activate and deactivate count calls and change switchRefusalTextId only on
 * the first of each; they also set rightRunner's text to 90 when rightRunner.droppedCount is
 * positive. collectIngredient speaks one line the first time each of two ingredient kinds is
 * picked up. getPartner returns rightRunner, and RightRunner mirrors this layout.
 */
final class LeftRunner extends Creature
{
    private static final double[] imageOffsetsX;
    private static final double[] imageOffsetsY;
    private static final int[] frameIds;
    private static final Frame defaultFrame;
    private static final Frame[] hitFrames;
    private static final int[] shadowImageIds;
    private static final double[] shadowOffsetsX;
    private static final double[] shadowOffsetsY;
    private boolean saidFirstIngredient;
    private boolean saidSecondIngredient;
    
    static {
        // imageOffsetsX, imageOffsetsY, frameIds and hitFrames each hold 55 entries, so they line
        // up index for index; keep all four the same length when editing.
        imageOffsetsX = new double[] { -20.0, -20.0, -20.0, -20.0, -19.0, -23.0, -25.0, -26.0, -21.0, -21.0, -25.0,
                -25.0, -22.0, -26.0, -27.0, -24.0, -25.0, -26.0, -22.0, -20.0, -21.0, -21.0, -21.0, -21.0, -21.0, -21.0,
                -21.0, -21.0, -22.0, -24.0, -25.0, -25.0, -26.0, -24.0, -23.0, -20.0, -20.0, -20.0, -22.0, -23.0, -20.0,
                -30.0, -31.0, -34.0, -21.0, -27.0, -31.0, -30.0, -31.0, -31.0, -31.0, -31.0, -20.5, -20.5, -20.5 };
        imageOffsetsY = new double[] { -53.0, -54.0, -54.0, -53.0, -53.0, -53.0, -53.0, -53.0, -53.0, -53.0, -53.0,
                -53.0, -53.0, -53.0, -53.0, -53.0, -53.0, -53.0, -53.0, -53.0, -53.0, -54.0, -54.0, -53.0, -53.0, -52.0,
                -52.0, -52.0, -52.0, -52.0, -53.0, -53.0, -53.0, -53.0, -53.0, -52.0, -52.0, -52.0, -52.0, -52.0, -55.0,
                -55.0, -55.0, -55.0, -55.0, -54.0, -55.0, -54.0, -61.0, -50.0, -49.0, -49.0, -42.0, -43.0, -44.0 };
        // Some ids repeat, e.g. 21 to 25 and 16 to 20 each appear twice, so several indices share
        // an image while keeping their own offsets.
        frameIds = new int[] { 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 21, 22, 23, 24, 25, 16,
                17, 18, 19, 20, 36, 37, 38, 39, 40, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 45, 46, 47, 46, 45, 49, 48, 49,
                44, 41, 42, 43, 50, 50, 50 };
        defaultFrame = new Frame(-12.0, -20.0, 24.0, 24.0);
        // All 55 entries refer to the one defaultFrame object, a 24 by 24 box whose corner sits at
        // (-12, -20).
        hitFrames = new Frame[] {
                LeftRunner.defaultFrame, LeftRunner.defaultFrame, LeftRunner.defaultFrame, LeftRunner.defaultFrame, LeftRunner.defaultFrame, LeftRunner.defaultFrame, LeftRunner.defaultFrame, LeftRunner.defaultFrame, LeftRunner.defaultFrame, LeftRunner.defaultFrame, LeftRunner.defaultFrame,
                LeftRunner.defaultFrame, LeftRunner.defaultFrame, LeftRunner.defaultFrame, LeftRunner.defaultFrame, LeftRunner.defaultFrame, LeftRunner.defaultFrame, LeftRunner.defaultFrame, LeftRunner.defaultFrame, LeftRunner.defaultFrame, LeftRunner.defaultFrame, LeftRunner.defaultFrame,
                LeftRunner.defaultFrame, LeftRunner.defaultFrame, LeftRunner.defaultFrame, LeftRunner.defaultFrame, LeftRunner.defaultFrame, LeftRunner.defaultFrame, LeftRunner.defaultFrame, LeftRunner.defaultFrame, LeftRunner.defaultFrame, LeftRunner.defaultFrame, LeftRunner.defaultFrame,
                LeftRunner.defaultFrame, LeftRunner.defaultFrame, LeftRunner.defaultFrame, LeftRunner.defaultFrame, LeftRunner.defaultFrame, LeftRunner.defaultFrame, LeftRunner.defaultFrame, LeftRunner.defaultFrame, LeftRunner.defaultFrame, LeftRunner.defaultFrame, LeftRunner.defaultFrame,
                LeftRunner.defaultFrame, LeftRunner.defaultFrame, LeftRunner.defaultFrame, LeftRunner.defaultFrame, LeftRunner.defaultFrame, LeftRunner.defaultFrame, LeftRunner.defaultFrame, LeftRunner.defaultFrame, LeftRunner.defaultFrame, LeftRunner.defaultFrame, LeftRunner.defaultFrame };
        // The three shadow tables hold 19 entries each; ids 96 to 99 also appear in RightRunner's
        // shadow table, while the other ids differ.
        shadowImageIds = new int[] { 88, 89, 86, 89, 88, 87, 86, 87, 98, 99, 96, 99, 98, 97, 96, 97, 90, 90, 90 };
        shadowOffsetsX = new double[] { 10.0, -2.0, -10.0, -14.0, -16.0, -16.0, -10.0, 0.0, 9.0, -3.0, -11.0, -15.0, -17.0, -17.0, -11.0, -1.0, -10.0, -10.0, -10.0 };
        shadowOffsetsY = new double[] { -36.0, -42.0, -42.0, -42.0, -36.0, -28.0, -26.0, -28.0, -37.0, -43.0, -43.0, -43.0, -37.0, -29.0, -27.0, -29.0, -16.0, -17.0, -18.0 };
    }
    
    public LeftRunner() {
        // The arguments after hitFrames differ from RightRunner's: byte 6, 316 and 1.5 here,
        // against 7, 317 and 1.0 there.
        super(LeftRunner.imageOffsetsX, LeftRunner.imageOffsetsY, LeftRunner.frameIds, LeftRunner.imageTransforms, LeftRunner.animationFrames, LeftRunner.hitFrames, (byte)6, 316, LeftRunner.shadowImageIds, LeftRunner.shadowOffsetsX, LeftRunner.shadowOffsetsY, 1.5);
        this.spriteBase = 0;
        this.dangerTextId = 103;
        this.scaredTextId = 101;
        this.takenTextId = 107;
        this.helpTextId = 162;
        // faintedTextId 105 and partnerFaintedTextId 106 are the reverse of RightRunner's 106 and
        // 105.
        this.faintedTextId = 105;
        this.partnerFaintedTextId = 106;
        this.moveTimer = 295;
        this.idleTimer = 319;
        // The fainted body comes from an Entity of kind 60 created with a null world and cast to
        // Marker; RightRunner uses kind 61.
        this.faintedBody = (Marker)new Entity((byte)60).createEntity(null);
        this.speechFont = fonts[6];
        this.hitSoundCode = 12;
        this.fearSoundCode = 13;
        this.frightSoundCode = 32;
        // A history of 30 entries, against 40 for RightRunner.
        this.allocateHistory(30);
    }
    
    @Override
    public final void activate() {
        this.scheduleHunterHint();
        // selectCount rises on every call and is not reset here, so only the first activation
        // changes any text; later activations only schedule the hunter hint.
        switch (++this.selectCount) {
            case 1: {
                this.switchRefusalTextId = 93;
                // The partner's refusal text becomes 90 only if rightRunner.droppedCount is
                // positive at the moment of that first activation.
                if (LeftRunner.rightRunner.droppedCount > 0) {
                    LeftRunner.rightRunner.switchRefusalTextId = 90;
                    break;
                }
                break;
            }
        }
    }
    
    @Override
    public final void deactivate() {
        this.scheduleHunterHint();
        // Same pattern as activate: only the first deselection sets text 95, with the same partner
        // check.
        switch (++this.deselectCount) {
            case 1: {
                this.switchRefusalTextId = 95;
                if (LeftRunner.rightRunner.droppedCount > 0) {
                    LeftRunner.rightRunner.switchRefusalTextId = 90;
                    break;
                }
                break;
            }
        }
    }
    
    @Override
    public final Creature getPartner() {
        return rightRunner;
    }
    
    @Override
    public final void collectIngredient(final Marker item) {
        // Nothing is said unless pickUp returns true; kinds other than 48 and 49 are picked up
        // without speech.
        if (this.pickUp(item)) {
            switch (item.kind) {
                case 48: {
                    // Each flag lets its line, 153 or 154, be spoken at most once per LeftRunner
                    // instance.
                    if (!this.saidFirstIngredient) {
                        this.say(153, 50);
                        this.saidFirstIngredient = true;
                        break;
                    }
                    break;
                }
                case 49: {
                    if (!this.saidSecondIngredient) {
                        this.say(154, 50);
                        this.saidSecondIngredient = true;
                        break;
                    }
                    break;
                }
            }
        }
    }
}
