/**
 * Builds a button sprite from a placed entity. The button type picks the frame and indexes the
 * four-entry offset and shape tables. Types 0, 2 and 3 also get a secondary pickup, placed at a
 * small per-type nudge from the button's own offset. Type 1 has zero offsets and a null shape, and
 * no pickup is made for it.
 */
final class Button extends ComboShip
{
    private static int buttonSprites[] = {189, 189, 189, 189};
    private static int secondarySprites[] = {185, 185, 185, 185};
    public static final double buttonOffsetX[] = {-14D, 0.0D, -14D, -14D};
    public static final double buttonOffsetY[] = {-13D, 0.0D, -13D, -13D};
    private static final Frame shapes[] = {new Frame(-10D, -8D, 20D, 16D), null, new Frame(-10D, -4D, 20D, 16D), new Frame(-10D, -4D, 20D, 16D)};

    protected final void setOwner(Entity entity)
    {
    }

    public Button(GameWorld game, Entity entity, int buttonType)
    {
        super(game, entity, buttonOffsetX, buttonOffsetY, buttonSprites, ROTATIONS, ROW_TABLE, shapes);
        // The type is used directly as a table index, so only 0 to 3 are valid; any other value
        // overruns the arrays.
        frameIndex = buttonType;
        switch(buttonType)
        {
            case 0:
                // For type 0 at x=100, y=50 the pickup lands at (100 + 0 - 14, 50 + 12 - 13) =
                // (86, 49).
                secondary = Pickup.createPickupWithIndex(this.game, x + 0.0D + buttonOffsetX[buttonType], y + 12D + buttonOffsetY[buttonType], secondarySprites, buttonType);
            break;

            case 2:
                secondary = Pickup.createPickupWithIndex(this.game, x + 0.0D + buttonOffsetX[buttonType], y + 1.0D + buttonOffsetY[buttonType], secondarySprites, buttonType);
            break;

            case 3:
                secondary = Pickup.createPickupWithIndex(this.game, x + 12D + buttonOffsetX[buttonType], y + 1.0D + buttonOffsetY[buttonType], secondarySprites, buttonType);
            break;

            default:
            break;
        }
        // The collider is refreshed last, after frameIndex has changed, so it matches the chosen
        // frame.
        updateCollider();
    }
}
