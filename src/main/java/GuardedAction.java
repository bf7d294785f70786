/**
 * Holds the Obstacle given at construction; subclasses supply step().
 */
abstract class GuardedAction extends Layout {
	Obstacle target;

	public GuardedAction(Obstacle obstacle) {
		this.target = obstacle;
	}

	public abstract boolean step();
}
