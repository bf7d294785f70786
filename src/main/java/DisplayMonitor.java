final class DisplayMonitor extends Layout {
}
