/**
 * Runs the main menu. enter builds one carousel row whose items depend on the demo and upsell
 * flags, and the row reports back through valueCommitted, valueChanged and the selection hooks.
 * frameCounter works as a mode: 0 drives the widgets, while 1, 2, 4 and 5 show a message and wait
 * for a key. Each selection or change pushes idleDeadline 200 ahead, and reaching it while dirty
 * switches to state 6.
 */
final class MenuScreen extends GameScreen implements Movable
{
	/**
	 * Last committed item, so the row reopens on it when enter runs again.
	 */
	private int selectedOption;
	private int idleDeadline;

	public final void enter()
	{
		Geometry resources = engine;
		int[] PANEL_H = buttonImages;
		TextLabel[] keyCodes = fonts;
		frameCounter = 0;
		drawHud(styleBody);
		// The row sits at four fifths of the logical height, e.g. 320 gives 256.
		CarouselRow widget = createRow(1, (canvas.logicalHeight << 2) / 5, this);
		if(demoEnabled)
		{
			widget.addItem(new CarouselItem(resources.getText(193), PANEL_H));
			widget.addItem(new CarouselItem(resources.getText(194), PANEL_H));
		} else
		{
			widget.addItem(new CarouselItem(resources.getText(7), PANEL_H));
		}
		if(upsellEnabled)
			widget.addItem(new CarouselItem(resources.getText(187), PANEL_H, keyCodes[13]));
		widget.addItem(new CarouselItem(resources.getText(8), PANEL_H));
		widget.addItem(new CarouselItem(resources.getText(9), PANEL_H));
		widget.addItem(new CarouselItem(resources.getText(10), PANEL_H));
		widget.addItem(new CarouselItem(resources.getText(23), PANEL_H));
		// Layout must follow the last addItem so selectedOption indexes the final list.
		widget.layout(selectedOption);
		addWidget(widget);
		widget.markDirty();
		idleDeadline = elapsed + 200;
		dirty = true;
		// Clears keys so a press from the previous screen can't trigger a menu action.
		resources.clearKeys();
	}

	public final void paint()
	{
		Geometry resources = engine;
		switch(frameCounter)
		{
		default:
			updateWidgets();
			redrawIfDirty();
			// onPause clears dirty, so the idle switch only fires while the menu is shown.
			if(dirty && elapsed >= idleDeadline)
				GameScreen.setState(6, false);
			break;

		// Message modes: a fire reading of 2 closes the message and goes to state 4, and a back
		// reading of 2 does the mode's own action.
		case 1:
			if(resources.fireKey == 2)
			{
				frameCounter = 0;
				GameScreen.setState(4, false);
			} else
			if(resources.backKey == 2)
				resources.back();
			break;

		case 2:
			if(resources.fireKey == 2)
			{
				frameCounter = 0;
				GameScreen.setState(4, false);
			} else
			if(resources.backKey == 2)
				try
				{
					resources.app.platformRequest(upsellUrl);
				}
				catch(Exception _ex) { }
			break;

		case 4:
			if(resources.fireKey == 2)
			{
				frameCounter = 0;
				GameScreen.setState(4, false);
			} else
			if(resources.backKey == 2)
				try
				{
					resources.app.platformRequest(demoUrl);
				}
				catch (Exception _ex){   }
			break;

		case 5:
			if(resources.fireKey == 2)
			{
				frameCounter = 0;
				GameScreen.setState(4, false);
			} else
			if(resources.backKey == 2)
			{
				GameScreen.setState(7, true);
				soundPlayer.stopLoops();
			}
			break;
		}
	}

	public final void onPause()
	{
		dirty = false;
	}

	public final void markPauseStart()
	{
	}

	public final void markPauseEnd()
	{
	}

	/**
	 * In a message mode, only a paused screen re-renders; in mode 0 the widgets repaint.
	 */
	public final void onShow()
	{
		if(frameCounter != 0)
		{
			if(paused)
				renderFrame();
		} else
		{
			redrawIfDirty();
			paintWidgets();
			return;
		}
	}

	public final boolean valueCommitted(CarouselRow row, int i)
	{
		Geometry resources = engine;
		Renderer painter = canvas;
		// State 1 is the menu row built in enter; a true return means the commit was handled.
		switch(row.state)
		{
		case 1:
			selectedOption = i;
			if(i == scrollOffset)
			{
				if(demoEnabled)
				{
					frameCounter = 5;
					// Fills in the limits, e.g. demoGameLimit 2 and demoTimeLimit 5 turn '#' into
					// 3 and '@' into 5.
					showMessage(resources.getText(195).replace('#', new StringBuffer().append(demoGameLimit + 1).toString()).replace('@', new StringBuffer().append(demoTimeLimit).toString()));
					paused = true;
					return true;
				} else
				{
					GameScreen.setState(7, true);
					soundPlayer.stopLoops();
					return true;
				}
			}
			if(demoEnabled && i == 0)
			{
				frameCounter = 4;
				showMessage(resources.getText(197));
				paused = true;
				return true;
			}
			if(upsellEnabled && i == selectionIndex)
			{
				frameCounter = 2;
				showMessage(resources.getText(189));
				paused = true;
				return true;
			}
			if(i == stateRunning)
			{
				GameScreen.setState(6, false);
				return true;
			}
			if(i == stateWaiting)
			{
				GameScreen.setState(5, false);
				return true;
			}
			if(i == stateDone)
			{
				row.active = false;
				drawHud(styleBody);
				// Card margin is a tenth of the height, or none on wide screens; height 320 gives
				// a card from 32 to 288.
				int margin = painter.logicalHeight / 10;
				if(painter.isWide())
					margin = 0;
				addCard(resources.getText(30), resources.getText(25), margin, painter.logicalHeight - margin, this);
				MenuScreen.dirty = false;
				return true;
			}
			if(i == stateFailed)
			{
				return true;
			} else
			{
				// Unmatched items just restart the idle countdown.
				idleDeadline = elapsed + 200;
				break;
			}

		case 3:
			GameScreen.setState(4, false);
			return true;
		}
		return false;
	}

	public final boolean valueChanged(CarouselRow row, int index)
	{
		switch(row.state)
		{
		case 1:
			if(index == stateFailed)
			{
				frameCounter = 1;
				showMessage(engine.getText(189));
				paused = true;
				return false;
			}
			break;
		}
		idleDeadline = elapsed + 200;
		return false;
	}

	public final boolean selectionChanged(int index)
	{
		idleDeadline = elapsed + 200;
		return false;
	}

	public final boolean selectionMoving()
	{
		idleDeadline = elapsed + 200;
		return false;
	}

	public final void onDestroy()
	{
	}
}
