import java.util.Vector;

/** An immutable piece of UI text. */
final class Frame2 {
    private final String text;

    Frame2(String text) {
        this.text = text;
    }

    final String getText() {
        return text;
    }

    final int length() {
        return text.length();
    }

    final Frame2 substring(int from, int to) {
        return new Frame2(text.substring(from, to));
    }

    final Frame2 append(Frame2 other) {
        return new Frame2(text + other.text);
    }

    /** Replaces every occurrence of c by s. */
    final Frame2 replace(char c, String s) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == c) {
                b.append(s);
            } else {
                b.append(text.charAt(i));
            }
        }
        return new Frame2(b.toString());
    }

    /** Breaks the text into lines no wider than width in the label's font, at spaces and at '\n'. */
    final Frame2[] wrap(int width, TextLabel label) {
        Vector lines = new Vector();
        int from = 0;
        int n = text.length();
        while (from <= n) {
            int end = text.indexOf('\n', from);
            if (end < 0) {
                end = n;
            }
            int cut = end;
            while (cut > from + 1 && label.font.stringWidth(text.substring(from, cut)) > width) {
                int space = text.lastIndexOf(' ', cut - 1);
                cut = space > from ? space : cut - 1;
            }
            lines.addElement(new Frame2(text.substring(from, cut)));
            from = cut == end ? end + 1 : text.charAt(cut) == ' ' ? cut + 1 : cut;
        }
        Frame2[] result = new Frame2[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
