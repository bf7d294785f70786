final class Effect extends TargetSprite
{
    TextLabel effectSprite;
    int effectTimer;
    Text[] effectFrames;
    byte slotIndex;

    public Effect(GameWorld world, double x, double y, byte slot)
    {
        super(world, x, y);
        slotIndex = slot;
        effectSprite = fonts[7 + slotIndex];
    }

    public final void startEffect(int textId)
    {
        effectTimer = 160;
        effectFrames = engine.getText(textId).wrap(textWidth, effectSprite);
    }
}
