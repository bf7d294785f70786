/** The listener of a CarouselRow (the menu screens and GameCore's pause menu). */
interface Movable {
    boolean valueChanged(CarouselRow row, int index);

    boolean valueCommitted(CarouselRow row, int index);

    boolean selectionChanged(int index);

    boolean selectionMoving();
}
