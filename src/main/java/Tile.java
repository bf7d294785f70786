/**
 * A grid cell, addressed by an integer column and row.
 */
final class Tile {
    int column;
    int row;
}
