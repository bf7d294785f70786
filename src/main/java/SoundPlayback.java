/*
 * Wraps one media player for a single sound request, an effect or a loop, with its sound index,
 * loop count and media type. Starting takes the player through realize and, except for AMR,
 * prefetch, waiting until each state is reached, then sets the loop count, rewinds and starts it.
 * When the manager has a duration table, the end time is computed at start and running is judged
 * by the clock; otherwise the player's state is asked. Every player failure is swallowed and shows
 * only as a false return or a skipped step.
 */
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

final class SoundPlayback {
    int type;      // 0=effect, 1=loop
    int mediaType;      // 0=wav, 1=midi, 2=mpeg, 3=amr
    int soundId;
    private int loopCount;
    private final SoundPlayerManager owner;
    private long endTime;
    private boolean stillPlaying;
    Player player;

    SoundPlayback(SoundPlayerManager manager, int type, int soundId, int loops) {
        this.owner = manager;
        this.type = type;
        this.soundId = soundId;
        this.loopCount = loops;
        // Zero is taken as endless looping; -1 is the loop count the media API uses for that.
        if (this.loopCount == 0) {
            this.loopCount = -1;
        }
    }

    final void setVolume(int level) {
        if (player == null) return;
        try {
            // Failures, including a player without a volume control, are caught and leave the
            // volume as it was.
            VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
            vc.setLevel(level);
            Thread.yield();
        } catch (Exception e) {
        }
    }

    final boolean start() {
        int state = 0;
        try {
            state = player.getState();
        } catch (Exception e) {
        }

        switch (mediaType) {
            case 0: // WAV
            case 1: // MIDI
            case 2: // MPEG
                switch (state) {
                    case Player.UNREALIZED:
                        try {
                            player.realize();
                            while (player.getState() != Player.REALIZED) {
                                Thread.yield();
                            }
                        } catch (Exception e) {
                        }
                        // Controls are available only once the player is realized, so volume is
                        // set right after; an already-realized player skips this.
                        setVolume(owner.volume);
                        // fall through
                    case Player.REALIZED:
                        try {
                            player.prefetch();
                            while (player.getState() != Player.PREFETCHED) {
                                Thread.yield();
                            }
                        } catch (Exception e) {
                        }
                        break;
                    default:
                        break;
                }
                break;

            case 3: // AMR
                // AMR is only realized here; starting a realized player prefetches it implicitly.
                switch (state) {
                    case Player.UNREALIZED:
                        try {
                            player.realize();
                            while (player.getState() != Player.REALIZED) {
                                Thread.yield();
                            }
                        } catch (Exception e) {
                        }
                        setVolume(owner.volume);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

        try {
            player.setLoopCount(loopCount);
        } catch (Exception e) {
        }

        try {
            // Rewinds so a reused player starts from the beginning.
            player.setMediaTime(0);
        } catch (Exception e) {
        }

        try {
            player.start();
            Thread.yield();

            if (SoundPlayerManager.loopDurations != null) {
                // Endless loops never expire by time; otherwise the end is one duration per loop,
                // so an 800 ms sound looped 3 times ends 2400 ms after start.
                if (loopCount <= 0) {
                    endTime = Long.MAX_VALUE;
                } else {
                    long duration = SoundPlayerManager.loopDurations[soundId];
                    endTime = Geometry.currentTime() + duration;
                    endTime += duration * (long)(loopCount - 1);
                }
            }

            // Shared with the manager, which drops effects requested too soon after this time.
            SoundPlayerManager.lastPlayTime = Geometry.currentTime();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    final boolean stop() {
        try {
            if (player == null) return false;
            player.stop();
            Thread.yield();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    final void release() {
        if (player != null) {
            try {
                player.deallocate();
                Thread.yield();
            } catch (Exception e) {
            }
            try {
                player.close();
                Thread.yield();
            } catch (Exception e) {
            }
        }
    }

    final boolean isRunning() {
        if (SoundPlayerManager.loopDurations != null) {
            stillPlaying = Geometry.currentTime() < endTime;
        } else {
            stillPlaying = false;
            if (player != null) {
                try {
                    if (player.getState() == Player.STARTED) {
                        stillPlaying = true;
                    }
                } catch (Exception ex) {
                }
            }
        }
        return stillPlaying;
    }
}
