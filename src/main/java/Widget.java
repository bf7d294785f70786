/**
 * An abstract UI element with a state number, an active flag that starts true, and abstract
 * update, paint and markDirty.
 */
abstract class Widget extends Layout {
    public int state;
    public boolean active = true;
    boolean pending;
    Rect bounds;
    public Widget(int state) {
        this.state = state;
    }
    public abstract void update();
    public abstract void paint();
    public abstract void markDirty();

}
