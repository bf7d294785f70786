/**
 * Text effect for one slot: the slot picks the font at index 7 plus slot, and startEffect wraps a
 * text id in that font and sets the timer to 160.
 */
final class Effect extends TargetSprite
{
    TextLabel textFont;
    int effectTimer;
    Text[] textLines;
    byte slotIndex;

    public Effect(GameWorld world, double x, double y, byte slot)
    {
        super(world, x, y);
        slotIndex = slot;
        textFont = fonts[7 + slotIndex];
    }

    public final void startEffect(int textId)
    {
        effectTimer = 160;
        textLines = engine.getText(textId).wrap(textWidth, textFont);
    }
}
