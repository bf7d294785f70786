final class Frame2 {
}
