final class Effect extends TargetSprite
{
    TextLabel effectSprite;
    int effectTimer;
    SpriteFrame[] effectFrames;

    public Effect(GameWorld level, double d, double d1, byte byte0)
    {
        super(level, d, d1);
        slotIndex = byte0;
        effectSprite = labels[7 + slotIndex];
    }

    public final void startEffect(int i)
    {
        effectTimer = 160;
        effectFrames = resources.text(i).wrap(frameSet, effectSprite);
    }
}
