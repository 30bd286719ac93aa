package it.dramefen.library;

/**
 * Builds the readable text of a parsed card.
 */
public final class CardText {

    private CardText() {
    }

    /**
     * Takes label, value pairs and gives one "Label: value" line for each value that is neither
     * null nor empty.
     */
    public static String lines(String... labelsAndValues) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i + 1 < labelsAndValues.length; i += 2) {
            String value = labelsAndValues[i + 1];
            if (value != null && !value.isEmpty()) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(labelsAndValues[i]).append(": ").append(value);
            }
        }
        return text.toString();
    }
}
