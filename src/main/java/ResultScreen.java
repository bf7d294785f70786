final class ResultScreen extends GameScreen {

    public ResultScreen() {
    }

    public final void enter() {
        canvas.setColor(3, 2130706464);
        canvas.setColor(4, 2130706480);
        canvas.setStyle(1, 2130706496, styleHeader, false);
        canvas.setStyle(2, 2130706512, styleHeader, false);
        settings.setPattern(null);
        displayController.playQueued(1, -1);
        setTimeline(new long[] {800L, 3600L, 800L, 2400L, 3200L});
        ready = true;
    }

    public final void paint() {
        if(Layout.random.versionCode == 2) {
            enterScreen(3, false);
        } else {
            advanceTimeline();
        }
    }


    protected final void onStep() {
        switch(stateRunning) {
            case 0:
                return;
            case 1:
                renderFrame2();
                ready = true;
                return;
            case 2:
                ready = true;
                return;
            case 3:
            case 4:
                settings.nextValue();
                ready = true;
                return;
            default:
                enterScreen(3, false);
        }
    }

    public final void onPause() {
        canvas.clearMark(1);
        canvas.clearMark(2);
    }

    public final void onDestroy() {
    }

    public final void onShow() {
        switch(stateRunning) {
            case 0:
            case 2:
                if(ready) {
                    break;
                } else {
                    return;
                }
            case 1:
                if(ready) {
                    initLayout();
                }

                return;
            case 3:
            case 4:
                if(ready) {
                    if(settings.index > 0) {
                        canvas.drawSprite(1, 0, 0, 20);
                        canvas.drawSprite(2, 0, canvas.canvasHeight, 36);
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
