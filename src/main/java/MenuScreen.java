final class MenuScreen extends GameScreen implements Movable
{
	private int selectedOption;

	public final void enter()
	{
		frameCounter = 0;
		addWidget(backdrop);
		CarouselRow widget = createRow(1, (painter.height << 2) / 5, this);
		if(hasExtra)
		{
			widget.addItem(new CarouselItem(resources.text(193), PANEL_H));
			widget.addItem(new CarouselItem(resources.text(194), PANEL_H));
		} else
		{
			widget.addItem(new CarouselItem(resources.text(7), PANEL_H));
		}
		if(hasSecond)
			widget.addItem(new CarouselItem(resources.text(187), PANEL_H, keyCodes[13]));
		widget.addItem(new CarouselItem(resources.text(8), PANEL_H));
		widget.addItem(new CarouselItem(resources.text(9), PANEL_H));
		widget.addItem(new CarouselItem(resources.text(10), PANEL_H));
		widget.addItem(new CarouselItem(resources.text(23), PANEL_H));
		widget.setSelected(selectedOption);
		addWidget(widget);
		widget.finish();
		idleDeadline = elapsed + 200;
		dirty = true;
		resources.reset();
	}

	public final void paint()
	{
		switch(frameCounter)
		{
		default:
			tickCountdown();
			redrawIfDirty();
			if(dirty && elapsed >= idleDeadline)
				GameScreen.setState(6, false);
			break;

		case 1: // '\001'
			if(resources.fireKey == 2)
			{
				frameCounter = 0;
				GameScreen.setState(4, false);
			} else
			if(resources.backKey == 2)
				resources.back();
			break;

		case 2: // '\002'
			if(resources.fireKey == 2)
			{
				frameCounter = 0;
				GameScreen.setState(4, false);
			} else
			if(resources.backKey == 2)
				try
				{
					resources.platform.platformRequest(dataPath);
				}
				catch(Exception _ex) { }
			break;

		case 4: // '\004'
			if(resources.fireKey == 2)
			{
				frameCounter = 0;
				GameScreen.setState(4, false);
			} else
			if(resources.backKey == 2)
				try
				{
					resources.platform.platformRequest(versionName);
				}
				catch (Exception _ex){   }
			break;

		case 5: // '\005'
			if(resources.fireKey == 2)
			{
				frameCounter = 0;
				GameScreen.setState(4, false);
			} else
			if(resources.backKey == 2)
			{
				GameScreen.setState(7, true);
				soundPlayer.stopLoops(null);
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

	public final void onShow()
	{
		if(frameCounter != 0)
		{
			if(paused)
				renderFrame2();
		} else
		{
			updateWidgets();
			return;
		}
	}

	public final boolean onMenuAction(CarouselRow carouselwidget, int i)
	{
		switch(carouselwidget.kind)
		{
		case 1: // '\001'
			selectedOption = i;
			if(i == selectionIndex)
			{
				if(hasExtra)
				{
					frameCounter = 5;
					showMessage(resources.text(195).replace('#', new StringBuffer().append(stageIndex + 1).toString()).replace('@', new StringBuffer().append(stageTotal).toString()));
					paused = true;
					return true;
				} else
				{
					GameScreen.setState(7, true);
					soundPlayer.stopLoops(null);
					return true;
				}
			}
			if(hasExtra && i == 0)
			{
				frameCounter = 4;
				showMessage(resources.text(197));
				paused = true;
				return true;
			}
			if(hasSecond && i == secondIndex)
			{
				frameCounter = 2;
				showMessage(resources.text(189));
				paused = true;
				return true;
			}
			if(i == rowIndexA)
			{
				GameScreen.setState(6, false);
				return true;
			}
			if(i == rowIndexB)
			{
				GameScreen.setState(5, false);
				return true;
			}
			if(i == rowIndexC)
			{
				carouselwidget.enabled = false;
				addWidget(backdrop);
				int j = painter.height / 10;
				if(painter.isWide())
					j = 0;
				addCard(resources.text(30), resources.text(25), j, painter.height - j, this);
				MenuScreen.dirty = false;
				return true;
			}
			if(i == rowIndexD)
			{
				return true;
			} else
			{
				idleDeadline = elapsed + 200;
				break;
			}

		case 3: // '\003'
			GameScreen.setState(4, false);
			return true;
		}
		return false;
	}

	public final boolean onMenuCancel(CarouselRow carouselwidget, int i)
	{
		switch(carouselwidget.kind)
		{
		case 1: // '\001'
			if(i == rowIndexD)
			{
				frameCounter = 1;
				showMessage(resources.text(189));
				paused = true;
				return false;
			}
			break;
		}
		idleDeadline = elapsed + 200;
		return false;
	}

	public final boolean onKey(int i)
	{
		idleDeadline = elapsed + 200;
		return false;
	}

	public final boolean onPointer()
	{
		idleDeadline = elapsed + 200;
		return false;
	}

	public final void onDestroy()
	{
	}
}
