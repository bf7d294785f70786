/** Watches the screen orientation: mode -1 while the device is turned the wrong way. */
final class DisplayMonitor extends Layout {
    int mode;
    private boolean changed;

    final void onOrientationMatch() {
        mode = 0;
    }

    final void onOrientationMismatch() {
        mode = -1;
    }

    final void onOrientationChange() {
        changed = true;
    }

    /** True once after each change: the whole screen must be drawn again. */
    final boolean hasChanged() {
        boolean result = changed;
        changed = false;
        return result;
    }
}
