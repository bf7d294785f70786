/** A sound to be played when its time has come (SoundPlayerManager.processPendingStops). */
final class PendingStop {
    long dueTime;
    SoundPlayback playback;
}
