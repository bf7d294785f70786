interface Movable {
    void fire(Obstacle source, int code);
}
