final class Button extends Prop
{
    private static int offsetSpriteB[] = {189, 189, 189, 189};
    private static int frameBNumbers[] = {185, 185, 185, 185};
    public static final double buttonOffsetX[] = {-14D, 0.0D, -14D, -14D};
    public static final double buttonOffsetY[] = {-13D, 0.0D, -13D, -13D};
    private static final CollisionRect shapes[] = {new CollisionRect(-10D, -8D, 20D, 16D), null, new CollisionRect(-10D, -4D, 20D, 16D), new CollisionRect(-10D, -4D, 20D, 16D)};

    protected final void setOwner(Entity entity)
    {
    }

    public Button(GameCanvas game, Entity room, int buttonType)
    {
        super(game, room, buttonOffsetX, buttonOffsetY, offsetSpriteB, buttonMap, buttonSequences, shapes);
        variant = buttonType;
        switch(buttonType)
        {
            case 0:
                overlay = SpriteFactory.create(this.game, posX + 0.0D + buttonOffsetX[buttonType], posY + 12D + buttonOffsetY[buttonType], frameBNumbers, buttonType);
            break;

            case 2:
                overlay = SpriteFactory.create(this.game, posX + 0.0D + buttonOffsetX[buttonType], posY + 1.0D + buttonOffsetY[buttonType], frameBNumbers, buttonType);
            break;

            case 3:
                overlay = SpriteFactory.create(this.game, posX + 12D + buttonOffsetX[buttonType], posY + 1.0D + buttonOffsetY[buttonType], frameBNumbers, buttonType);
            break;

            default:
            break;
        }
        refreshState();
    }
}
