/** A sound to be played when its time has come (SoundPlayerManager.playDueSounds). */
final class PendingStop {
    /**
     * Playback is due once the sound clock reaches this time.
     */
    long dueTime;
    SoundPlayback playback;
}
