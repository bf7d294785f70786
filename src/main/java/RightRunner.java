final class RightRunner extends Creature
{
    private static final double[] speedX;
    private static final double[] speedY;
    private static final int[] frameIds;
    private static final Frame defaultFrame;
    private static final Frame[] frames3;
    private static final int[] spriteIds;
    private static final double[] stepX;
    private static final double[] stepY;
    private boolean leftDone;
    private boolean rightDone;
    
    static {
        speedX = new double[] { -25.0, -25.0, -25.0, -25.0, -25.0, -24.0, -23.0, -23.0, -23.0, -23.0, -25.0,
                -25.0, -25.0, -25.0, -25.0, -26.0, -26.0, -27.0, -27.0, -27.0, -23.0, -23.0, -23.0, -23.0, -23.0, -23.0,
                -23.0, -23.0, -22.0, -22.0, -25.0, -25.0, -25.0, -24.0, -24.0, -25.0, -25.0, -25.0, -26.0, -26.0, -25.0,
                -26.0, -30.0, -29.0, -23.0, -23.0, -30.0, -26.0, -30.0, -30.0, -30.0, -30.0, -25.0, -25.0, -25.0 };
        speedY = new double[] { -59.0, -59.0, -59.0, -59.0, -59.0, -58.0, -59.0, -59.0, -57.0, -57.0, -53.0,
                -53.0, -53.0, -53.0, -53.0, -58.0, -59.0, -59.0, -57.0, -57.0, -59.0, -59.0, -59.0, -59.0, -59.0, -56.0,
                -55.0, -55.0, -56.0, -56.0, -53.0, -53.0, -54.0, -53.0, -54.0, -56.0, -55.0, -55.0, -56.0, -56.0, -61.0,
                -59.0, -56.0, -59.0, -61.0, -58.0, -55.0, -58.0, -59.0, -53.0, -50.0, -49.0, -42.0, -43.0, -44.0 };
        frameIds = new int[] { 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 64, 65, 56, 57, 58, 59, 60,
                51, 52, 53, 54, 55, 71, 72, 73, 74, 75, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 80, 81, 82, 81, 80, 84, 83,
                84, 79, 76, 77, 78, 85, 85, 85 };
        defaultFrame = new Frame(-12.0, -20.0, 24.0, 24.0);
        frames3 = new Frame[] {
                RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame,
                RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame,
                RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame,
                RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame,
                RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame, RightRunner.defaultFrame };
        spriteIds = new int[] { 93, 94, 91, 94, 93, 92, 91, 92, 98, 99, 96, 99, 98, 97, 96, 97, 95, 95, 95 };
        stepX = new double[] { 7.0, -4.0, -10.0, -14.0, -14.0, -11.0, -10.0, -6.0, 6.0, -5.0, -11.0, -15.0, -15.0, -12.0, -11.0, -7.0, -10.0, -10.0, -10.0 };
        stepY = new double[] { -36.0, -42.0, -42.0, -42.0, -36.0, -29.0, -26.0, -29.0, -37.0, -43.0, -43.0, -43.0, -37.0, -30.0, -27.0, -30.0, -14.0, -15.0, -16.0 };
    }
    
    public RightRunner() {
        super(RightRunner.speedX, RightRunner.speedY, RightRunner.frameIds, RightRunner.stateFlags, RightRunner.animationFrames, RightRunner.frames3, (byte)7, 317, RightRunner.spriteIds, RightRunner.stepX, RightRunner.stepY, 1.0);
        this.spriteBase = 16;
        this.hitSoundId = 104;
        this.fearSoundId = 102;
        this.deathSoundId = 108;
        this.attackState = 161;
        this.alertTimer = 106;
        this.lastAlertTick = 105;
        this.moveTimer = 296;
        this.idleTimer = 318;
        this.companion = (Marker)new Entity((byte)61).createEntity(null);
        this.spriteInfo = layers[5];
        this.hitSoundCode = 10;
        this.fearSoundCode = 11;
        this.deathSoundCode = 31;
        this.allocateHistory(40);
    }
    
    @Override
    public final void activate() {
        this.checkAlertRange();
        switch (++this.frameStep) {
            case 1: {
                this.lastHeldIndex = 87;
                if (RightRunner.leftRunner.droppedCount > 0) {
                    RightRunner.leftRunner.lastHeldIndex = 94;
                    break;
                }
                break;
            }
            default: {
                switch (this.droppedCount) {
                    case 0: {
                        this.lastHeldIndex = 87;
                        break;
                    }
                    case 1: {
                        this.lastHeldIndex = 88;
                        break;
                    }
                }
                break;
            }
        }
    }
    
    @Override
    public final void deactivate() {
        this.checkAlertRange();
        switch (++this.frameStepB) {
            case 1: {
                this.lastHeldIndex = 89;
                break;
            }
            case 2: {
                this.lastHeldIndex = 91;
                break;
            }
            case 3: {
                this.lastHeldIndex = 92;
                break;
            }
        }
    }
    
    @Override
    public final Creature getOwner() {
        return leftRunner;
    }
    
    @Override
    public final void collectIngredient(final Marker item) {
        if (this.pickUp(item)) {
            switch (item.kind) {
                case 50: {
                    if (!this.leftDone) {
                        this.say(155, 50);
                        this.leftDone = true;
                        break;
                    }
                    break;
                }
                case 51: {
                    if (!this.rightDone) {
                        this.say(156, 50);
                        this.rightDone = true;
                        break;
                    }
                    break;
                }
            }
        }
    }
}
