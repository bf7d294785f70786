/** The target of a timed call (DelayedAction): fired when its delay has run out. */
interface Timed {
    void fire(Obstacle source, int code);
}
