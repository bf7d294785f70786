/**
 * Abstract Layout subclass adding only two int fields, capacity and count.
 */
abstract class Position extends Layout {
	int capacity;
	int count;
}
