abstract class Position extends Layout {
	int x;
	int y;
}
