final class Geometry {
}
