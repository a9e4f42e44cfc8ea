// Stand-in server (stand-in for the app's remote web services): a small XML writer for its answers.
package stubserver;

final class Xml {

    private final StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");

    Xml open(String tag) {
        out.append('<').append(tag).append('>');
        return this;
    }

    Xml open(String tag, String attributes) {
        out.append('<').append(tag).append(' ').append(attributes).append('>');
        return this;
    }

    Xml close(String tag) {
        out.append("</").append(tag).append(">\n");
        return this;
    }

    /** One element with text; null values are left out. */
    Xml el(String tag, Object value) {
        if (value != null)
            out.append('<').append(tag).append('>').append(escape(value.toString())).append("</").append(tag).append(">\n");
        return this;
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    @Override
    public String toString() {
        return out.toString();
    }
}
