interface MenuListener {
    boolean valueChanged(CarouselRow row, int index);

    boolean valueCommitted(CarouselRow row, int index);

    boolean selectionChanged(int index);

    boolean selectionMoving();
}
