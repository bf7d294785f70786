final class Effect extends TargetSprite
{
    TextLabel effectSprite;
    int effectTimer;
    Frame2[] effectFrames;
    byte slotIndex;

    public Effect(GameWorld level, double d, double d1, byte byte0)
    {
        super(level, d, d1);
        slotIndex = byte0;
        effectSprite = layers[7 + slotIndex];
    }

    public final void startEffect(int i)
    {
        effectTimer = 160;
        effectFrames = random.getText(i).wrap(columnCount, effectSprite);
    }
}
