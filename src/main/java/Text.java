/*
 * Wraps an immutable string: copying operations return new Text objects, and wrap measures lines
 * with a TextLabel's font.
 */
import java.util.Vector;

/** An immutable piece of UI text. */
final class Text {
    private final String text;

    Text(String text) {
        this.text = text;
    }

    final String getText() {
        return text;
    }

    final int length() {
        return text.length();
    }

    final Text substring(int from, int to) {
        return new Text(text.substring(from, to));
    }

    final Text append(Text other) {
        return new Text(text + other.text);
    }

    /** Replaces every occurrence of c by s. */
    final Text replace(char c, String s) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == c) {
                b.append(s);
            } else {
                b.append(text.charAt(i));
            }
        }
        return new Text(b.toString());
    }

    /** Breaks the text into lines no wider than width in the label's font, at spaces and at '\n'. */
    final Text[] wrap(int width, TextLabel label) {
        Vector lines = new Vector();
        int from = 0;
        int n = text.length();
        // Using from <= n lets empty text, or text ending in '\n', still give a final empty line;
        // "" gives one empty line.
        while (from <= n) {
            int end = text.indexOf('\n', from);
            if (end < 0) {
                end = n;
            }
            int cut = end;
            // Cut moves back to the last space, or back one character when there is none; it stays
            // above from, so a line keeps at least one character even if that character is too
            // wide.
            while (cut > from + 1 && label.font.stringWidth(text.substring(from, cut)) > width) {
                int space = text.lastIndexOf(' ', cut - 1);
                cut = space > from ? space : cut - 1;
            }
            lines.addElement(new Text(text.substring(from, cut)));
            // The break's '\n' or space is skipped; a break inside a word resumes at cut itself.
            from = cut == end ? end + 1 : text.charAt(cut) == ' ' ? cut + 1 : cut;
        }
        Text[] result = new Text[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
