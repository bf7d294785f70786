final class LevelState extends Layout {
}
