final class GameWorld extends Layout {
}
