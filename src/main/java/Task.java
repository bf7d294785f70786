abstract class Task extends Layout {
    public int state;
    public boolean active = true;
    boolean pending;
    Canvas behaviorData;
    public Task(int state) {
        this.state = state;
    }
    public abstract void start();
    public abstract void tick();
    public abstract void finish();

}
