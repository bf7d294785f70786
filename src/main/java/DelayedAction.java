/**
 * Bundles a pending call of target.fire with firstArg and secondArg, plus the delay still to pass
 * before it fires.
 */
final class DelayedAction {
    Timed target;
    Obstacle firstArg;
    int secondArg;
    int delay;

    public DelayedAction(Timed target, Obstacle firstArg, int secondArg, int delay) {
        this.target = target;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.delay = delay;
    }
}
