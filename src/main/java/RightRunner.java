/**
 * Right-hand hero, built like LeftRunner from 55-entry image tables and 19-entry shadow tables,
 * with its own text ids, sounds, font 5, sprite base 16 and a history of 40. Its selection text
 * varies more than LeftRunner's. The first activation sets 87 and sets leftRunner's text to 94
 * when leftRunner.droppedCount is positive. Later activations choose 87 or 88 from its own
 * droppedCount of 0 or 1. Deactivations one to three set 89, 91 and 92 in turn, and later ones
 * leave the text alone. Ingredient kinds 50 and 51 each trigger a line once.
 */
final class RightRunner extends Creature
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
        // The four per-image tables hold 55 entries each and must stay the same length.
        imageOffsetsX = new double[] { -25.0, -25.0, -25.0, -25.0, -25.0, -24.0, -23.0, -23.0, -23.0, -23.0, -25.0,
                -25.0, -25.0, -25.0, -25.0, -26.0, -26.0, -27.0, -27.0, -27.0, -23.0, -23.0, -23.0, -23.0, -23.0, -23.0,
                -23.0, -23.0, -22.0, -22.0, -25.0, -25.0, -25.0, -24.0, -24.0, -25.0, -25.0, -25.0, -26.0, -26.0, -25.0,
                -26.0, -30.0, -29.0, -23.0, -23.0, -30.0, -26.0, -30.0, -30.0, -30.0, -30.0, -25.0, -25.0, -25.0 };
        imageOffsetsY = new double[] { -59.0, -59.0, -59.0, -59.0, -59.0, -58.0, -59.0, -59.0, -57.0, -57.0, -53.0,
                -53.0, -53.0, -53.0, -53.0, -58.0, -59.0, -59.0, -57.0, -57.0, -59.0, -59.0, -59.0, -59.0, -59.0, -56.0,
                -55.0, -55.0, -56.0, -56.0, -53.0, -53.0, -54.0, -53.0, -54.0, -56.0, -55.0, -55.0, -56.0, -56.0, -61.0,
                -59.0, -56.0, -59.0, -61.0, -58.0, -55.0, -58.0, -59.0, -53.0, -50.0, -49.0, -42.0, -43.0, -44.0 };
        // Each id equals LeftRunner's id at the same index plus 35, e.g. 16 becomes 51 and 45
        // becomes 80.
        frameIds = new int[] { 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 64, 65, 56, 57, 58, 59, 60,
                51, 52, 53, 54, 55, 71, 72, 73, 74, 75, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 80, 81, 82, 81, 80, 84, 83,
                84, 79, 76, 77, 78, 85, 85, 85 };
        defaultFrame = new Frame(-12.0, -20.0, 24.0, 24.0);
        // All 55 entries share the one defaultFrame object, the same 24 by 24 box at (-12, -20)
        // that LeftRunner uses.
        hitFrames = new Frame[] {
                RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame,
                RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame,
                RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame,
                RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame,
                RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame };
        // Shadow ids 96 to 99 match LeftRunner's; the rest are this hero's own.
        shadowImageIds = new int[] { 93, 94, 91, 94, 93, 92, 91, 92, 98, 99, 96, 99, 98, 97, 96, 97, 95, 95, 95 };
        shadowOffsetsX = new double[] { 7.0, -4.0, -10.0, -14.0, -14.0, -11.0, -10.0, -6.0, 6.0, -5.0, -11.0, -15.0, -15.0, -12.0, -11.0, -7.0, -10.0, -10.0, -10.0 };
        shadowOffsetsY = new double[] { -36.0, -42.0, -42.0, -42.0, -36.0, -29.0, -26.0, -29.0, -37.0, -43.0, -43.0, -43.0, -37.0, -30.0, -27.0, -30.0, -14.0, -15.0, -16.0 };
    }
    
    public RightRunner() {
        // Byte 7, 317 and 1.0 here, against 6, 316 and 1.5 for LeftRunner.
        super(RightRunner.imageOffsetsX, RightRunner.imageOffsetsY, RightRunner.frameIds, RightRunner.imageTransforms, RightRunner.animationFrames, RightRunner.hitFrames, (byte)7, 317, RightRunner.shadowImageIds, RightRunner.shadowOffsetsX, RightRunner.shadowOffsetsY, 1.0);
        this.spriteBase = 16;
        this.dangerTextId = 104;
        this.scaredTextId = 102;
        this.takenTextId = 108;
        this.helpTextId = 161;
        this.faintedTextId = 106;
        // The reverse of LeftRunner's pair, which uses 105 for faintedTextId and 106 for
        // partnerFaintedTextId.
        this.partnerFaintedTextId = 105;
        this.moveTimer = 296;
        this.idleTimer = 318;
        // The fainted body comes from an Entity of kind 61 created with a null world.
        this.faintedBody = (Marker)new Entity((byte)61).createEntity(null);
        this.speechFont = fonts[5];
        this.hitSoundCode = 10;
        this.fearSoundCode = 11;
        this.frightSoundCode = 31;
        // A history of 40 entries, against 30 for LeftRunner.
        this.allocateHistory(40);
    }
    
    @Override
    public final void activate() {
        this.scheduleHunterHint();
        // selectCount grows on every call; the first activation sets 87 and checks the partner,
        // and every later one goes to the default branch.
        switch (++this.selectCount) {
            case 1: {
                this.switchRefusalTextId = 87;
                // leftRunner's refusal text becomes 94 only if its droppedCount is positive at the
                // time of the first activation.
                if (RightRunner.leftRunner.droppedCount > 0) {
                    RightRunner.leftRunner.switchRefusalTextId = 94;
                    break;
                }
                break;
            }
            default: {
                // droppedCount 0 gives 87 and 1 gives 88; any other count keeps the current text,
                // e.g. a count of 2 keeps whatever was set before.
                switch (this.droppedCount) {
                    case 0: {
                        this.switchRefusalTextId = 87;
                        break;
                    }
                    case 1: {
                        this.switchRefusalTextId = 88;
                        break;
                    }
                }
                break;
            }
        }
    }
    
    @Override
    public final void deactivate() {
        this.scheduleHunterHint();
        // The texts advance 89, 91, 92 over the first three deselections; from the fourth on this
        // method changes nothing, so 92 remains.
        switch (++this.deselectCount) {
            case 1: {
                this.switchRefusalTextId = 89;
                break;
            }
            case 2: {
                this.switchRefusalTextId = 91;
                break;
            }
            case 3: {
                this.switchRefusalTextId = 92;
                break;
            }
        }
    }
    
    @Override
    public final Creature getPartner() {
        return leftRunner;
    }
    
    @Override
    public final void collectIngredient(final Marker item) {
        // Speech needs pickUp to return true; kinds other than 50 and 51 are picked up without
        // speech.
        if (this.pickUp(item)) {
            switch (item.kind) {
                case 50: {
                    // Each flag lets its line, 155 or 156, be spoken at most once per RightRunner
                    // instance.
                    if (!this.saidFirstIngredient) {
                        this.say(155, 50);
                        this.saidFirstIngredient = true;
                        break;
                    }
                    break;
                }
                case 51: {
                    if (!this.saidSecondIngredient) {
                        this.say(156, 50);
                        this.saidSecondIngredient = true;
                        break;
                    }
                    break;
                }
            }
        }
    }
}
