/**
 * Entity base built at a given position with type code 2, holding an integer state that starts at
 * zero.
 */
abstract class StateSprite extends Entity
{
    int state;
    
    public StateSprite(final double posX, final double posY) {
        super((byte)2, posX, posY);
        this.state = 0;
    }
}
