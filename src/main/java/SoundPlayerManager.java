/*
 * Keeps the list of sounds now playing and decides, for each play request, whether it may start
 * and what it displaces. Requests pass through enqueue, which prunes finished entries, debounces
 * effects, makes room according to whether the device mixes sounds, then builds a player from the
 * sound's file and starts it. Loops survive disabling, pausing and re-enabling by staying in the
 * list and being restarted as the newest loop. Delayed requests wait in a second list until their
 * due time.
 */
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.Manager;

final class SoundPlayerManager extends Layout {
    /**
     * Ordered oldest to newest; enqueue treats the last element as the most recent sound.
     */
    Vector activePlayers = new Vector();

    Vector delayedSounds = new Vector();
    int[] soundIds;
    int soundCount;
    public int volume = 60;
    public boolean enabled;
    public boolean mixingSupported = false;
    /**
     * Indexed by sound index; a lower value makes a sound less likely to be displaced.
     */
    static int[] soundPriorities;
    public static long lastPlayTime;
    /**
     * Per-sound durations; when set, a playback counts as running until its computed end time
     * instead of by player state.
     */
    static long[] loopDurations;

    private boolean createPlayer(SoundPlayback pb) {
        try {
            int id = pb.soundId;
            if (id < 0 || id >= soundCount) return false;

            int resourceID = soundIds[id];
            String path = SoundRegistry.getSoundPath(resourceID);
            if (path == null) return false;

            String ext = path.toLowerCase();
            // The extension picks the MIME type; anything other than mid, midi or amr keeps the
            // preset type, so "/lever.amr" gives "audio/amr".
            ext = ext.substring(path.lastIndexOf('.') + 1);

            if (ext.compareTo("mid") == 0 || ext.compareTo("midi") == 0) {
                pb.mediaType = 1;
            }
            if (ext.compareTo("amr") == 0) {
                pb.mediaType = 3;
            }

            String[] types = {"x-wav", "midi", "mpeg", "amr"};
            String mimeType = new StringBuffer().append("audio/").append(types[pb.mediaType]).toString();

            InputStream stream = ResourceLoader.open(path);
            // Replaces any player already held, so a playback can be enqueued again after its
            // player was released.
            pb.player = Manager.createPlayer(stream, mimeType);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    final boolean playQueued(int soundIndex, int loops) {
        if (soundIndex < 0 || soundIndex >= soundCount) return false;
        return enqueue(new SoundPlayback(this, 1, soundIndex, loops));
    }

    public final boolean play(int soundIndex) {
        if (soundIndex < 0 || soundIndex >= soundCount) return false;
        return enqueue(new SoundPlayback(this, 0, soundIndex, 1));
    }

    public final boolean isPlaying(int soundIndex) {
        removeFinished();
        return findPlayerForSound(soundIndex) != null;
    }

    private boolean enqueue(SoundPlayback newPlayback) {
        if (enabled) {
            SoundPlayback newest = null;
            int count = removeFinished();
            if (count > 0) {
                newest = (SoundPlayback)activePlayers.lastElement();
            }

            // debounce rapid effects; repeating the same sound waits longer
            if (newPlayback.type == 0 && newest != null) {
                long sinceLastPlay = Geometry.currentTime() - lastPlayTime;
                long threshold = 200;
                // Example: an effect asked for 300 ms after the last start passes if it differs
                // from the newest sound and is dropped if it is the same one.
                if (newest.soundId == newPlayback.soundId) threshold = 500;
                if (sinceLastPlay < threshold) return false;
            }

            if (mixingSupported) {
                // A new loop replaces a running copy of the same sound rather than doubling it.
                if (newPlayback.type == 1) {
                    SoundPlayback existing = findPlayerForSound(newPlayback.soundId);
                    if (existing != null) {
                        stopAndRelease(existing);
                    }
                }

                if (soundPriorities == null) {
                    int i = 0;
                    // Stops effects from the oldest forward while four or more sounds play,
                    // stepping the index back after each removal; loops are never stopped, so the
                    // new sound is still added if the count stays at four.
                    while (i < activePlayers.size()) {
                        if (activePlayers.size() >= 4) {
                            SoundPlayback existing = (SoundPlayback)activePlayers.elementAt(i);
                            if (existing.type == 0 && stopAndRelease(existing)) {
                                i--;
                            }
                        }
                        i++;
                    }
                } else {
                    int highestPriority = soundPriorities[newPlayback.soundId];

                    // Each pass drops the effect with the largest priority value not below the new
                    // sound's, the oldest on ties, until fewer than four remain.
                    while (activePlayers.size() >= 4) {
                        SoundPlayback dropCandidate = null;
                        int i = activePlayers.size() - 1;
                        while (i >= 0) {
                            SoundPlayback queued = (SoundPlayback)activePlayers.elementAt(i);
                            int priority = soundPriorities[queued.soundId];
                            if (queued.type == 0 && priority >= highestPriority) {
                                highestPriority = priority;
                                dropCandidate = queued;
                            }
                            i--;
                        }

                        if (dropCandidate == null) {
                            return false; // no effect left that may be dropped
                        }
                        stopAndRelease(dropCandidate);
                    }
                }

            } else if (newest != null) {
                // one sound at a time; a playing sound is kept if the new one has a higher priority value
                if (soundPriorities != null) {
                    int existingPriority = soundPriorities[newest.soundId];
                    int newPriority = soundPriorities[newPlayback.soundId];
                    if (existingPriority < newPriority && isPlaying(newest.soundId)) {
                        return false;
                    }
                }
                // Without mixing, the newest sound is stopped whether it is an effect or a loop.
                stopAndRelease(newest);
            }

            // The build result is not checked; with no player, start returns false and the
            // playback is not added.
            createPlayer(newPlayback);

            boolean started = newPlayback.start();
            if (started) {
                activePlayers.addElement(newPlayback);
                return true;
            }
        } else if (newPlayback.type == 1) {
            // While disabled, a loop request only replaces the list, so enabling sound later
            // restarts it.
            activePlayers.removeAllElements();
            activePlayers.addElement(newPlayback);
        }
        return false;
    }

    public final void stopSound(int soundIndex) {
        if (!enabled) return;
        if (soundIndex < 0 || soundIndex >= soundCount) return;

        // Walks backwards so removing an element does not skip the next one.
        int i = activePlayers.size() - 1;
        while (i >= 0) {
            SoundPlayback playback = (SoundPlayback)activePlayers.elementAt(i);
            if (playback.soundId == soundIndex && playback.player != null) {
                playback.stop();
                playback.release();
                activePlayers.removeElementAt(i);
            }
            i--;
        }
    }

    public final void stopLoops() {
        for (int i = activePlayers.size() - 1; i >= 0; i--) {
            SoundPlayback playback = (SoundPlayback)activePlayers.elementAt(i);
            if (playback.type == 1 && playback.player != null) {
                playback.stop();
                playback.release();
                activePlayers.removeElementAt(i);
            }
        }
    }

    private boolean stopAndRelease(SoundPlayback pb) {
        // When disabled, or with no player, nothing is removed and false is returned; the eviction
        // loop uses the result to adjust its index.
        if (!enabled || pb.player == null) return false;
        pb.stop();
        pb.release();
        activePlayers.removeElement(pb);
        return true;
    }

    public final void setVolume(int level) {
        volume = level;
        // Clamps to 0–100: 130 becomes 100 and -5 becomes 0.
        if (volume < 0) volume = 0;
        if (volume > 100) volume = 100;
        for (int i = activePlayers.size() - 1; i >= 0; i--) {
            ((SoundPlayback)activePlayers.elementAt(i)).setVolume(volume);
        }
    }

    public final void reset() {
        if (enabled) stopAllPlayers();
        activePlayers.removeAllElements();
        delayedSounds.removeAllElements();
    }

    private void stopAllPlayers() {
        for (int i = activePlayers.size() - 1; i >= 0; i--) {
            SoundPlayback playback = (SoundPlayback)activePlayers.elementAt(i);
            playback.stop();
            playback.release();
        }
    }

    public final void toggleEnabled() {
        // Turning off stops players but keeps the list, so turning on can find the loop to
        // restart.
        if (enabled) stopAllPlayers();
        enabled = !enabled;
        if (enabled) restartLoops();
    }

    private void restartLoops() {
        SoundPlayback music = null;
        boolean musicFound = false;
        int i = activePlayers.size() - 1;
        // Finds the newest loop by scanning from the end.
        while (!musicFound && i >= 0) {
            music = (SoundPlayback)activePlayers.elementAt(i);
            if (music.type == 1) musicFound = true;
            i--;
        }
        stopAllPlayers();
        activePlayers.removeAllElements();
        // The same playback object is enqueued again, which builds a fresh player for it.
        if (musicFound) enqueue(music);
    }

    public final void pause() {
        // Leaves the list in place so resume can restart the newest loop; effects are not resumed.
        if (enabled) stopAllPlayers();
    }

    public final void resume() {
        if (enabled) restartLoops();
    }

    public final void playDueSounds() {
        long now = Geometry.currentTime();
        int i = delayedSounds.size() - 1;
        while (i >= 0) {
            PendingStop pending = (PendingStop)delayedSounds.elementAt(i);
            if (now >= pending.dueTime) {
                // Due entries are removed whether or not enqueue accepts them.
                enqueue(pending.playback);
                delayedSounds.removeElementAt(i);
            }
            i--;
        }
    }

    private SoundPlayback findPlayerForSound(int soundIndex) {
        for (int i = activePlayers.size() - 1; i >= 0; i--) {
            SoundPlayback pb = (SoundPlayback)activePlayers.elementAt(i);
            if (pb.soundId == soundIndex) {
                return pb;
            }
        }
        return null;
    }

    private int removeFinished() {
        for (int i = activePlayers.size() - 1; i >= 0; i--) {
            SoundPlayback pb = (SoundPlayback)activePlayers.elementAt(i);
            if (pb != null) {
                if (pb.isRunning()) {
                    continue;
                }
                pb.stop();
                pb.release();
            }
            // Null entries and those no longer running are dropped; the count left is what enqueue
            // uses to find the newest.
            activePlayers.removeElementAt(i);
        }
        return activePlayers.size();
    }
}
