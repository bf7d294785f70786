/**
 * An animated screen driven by a five-step timeline. enter loads four images, queues a sound and
 * sets the step durations. onTimelineStep reacts as the cursor advances. Step 1 shows the intro
 * text, steps 3 and 4 select a lightning pattern, and any later step switches to state 3. onShow
 * clears the screen in steps 0 and 2 and draws cards in step 1. In steps 3 and 4 it draws the two
 * header images on a lightning flash and clears the screen otherwise. A key state of 2 skips
 * straight to state 3.
 */
final class ResultScreen extends GameScreen {
    /** Something must be drawn. */
    private boolean ready;

    public ResultScreen() {
    }

    public final void enter() {
        canvas.load(3, 2130706464);
        canvas.load(4, 2130706480);
        // Slots 1 and 2 are loaded with styleHeader, and these are the only slots onPause unloads.
        canvas.load(1, 2130706496, styleHeader, false);
        canvas.load(2, 2130706512, styleHeader, false);
        lightning.setPattern(null);
        soundPlayer.playQueued(1, -1);
        // One duration for each of cursor steps 0 to 4. The step after the last one reaches the
        // default branch below.
        setTimeline(new long[] {800L, 3600L, 800L, 2400L, 3200L});
        ready = true;
    }

    public final void paint() {
        if(Layout.engine.anyKeyState == 2) {
            setState(3, false);
        } else {
            advanceTimeline();
        }
    }


    protected final void onTimelineStep() {
        switch(cursor) {
            case 0:
                return;
            case 1:
                showIntroText();
                ready = true;
                return;
            case 2:
                ready = true;
                return;
            case 3:
            case 4:
                lightning.selectPattern();
                ready = true;
                return;
            default:
                // Once the cursor passes 4, the screen moves to state 3.
                setState(3, false);
        }
    }

    public final void onPause() {
        canvas.unload(1);
        canvas.unload(2);
    }

    public final void onDestroy() {
    }

    public final void onShow() {
        switch(cursor) {
            case 0:
            case 2:
                // Steps 0 and 2 break out to the clearScreen call at the end, but only once ready
                // is set.
                if(ready) {
                    break;
                } else {
                    return;
                }
            case 1:
                if(ready) {
                    drawCards();
                }

                return;
            case 3:
            case 4:
                if(ready) {
                    // The header images are drawn only when nextValue returns true and the current
                    // value is nonzero. Otherwise the code breaks out and clears the screen.
                    if(lightning.nextValue() && lightning.currentValue != 0) {
                        canvas.drawSprite(1, 0, 0, 20);
                        canvas.drawSprite(2, 0, canvas.logicalHeight, 36);
                        return;
                    }
                    break;
                }

                return;
            default:
                return;
        }

        clearScreen();
    }
}
