/*
 * Packs the order, group, having and limit clauses into one string, one labelled line for each
 * non-null clause. Embedded newlines are removed so that each newline separates two clauses, and
 * all-null input gives an empty string.
 */
package store.resolver;

public class ValueFormatter {
    public static String format(String order, String group, String having, String sLimit) {
        StringBuilder sb = new StringBuilder();
        if (order != null) {
            sb.append("g: ").append(order.replace("\n", "")).append("\n");
        }
        if (group != null) {
            sb.append("h: ").append(group.replace("\n", "")).append("\n");
        }
        if (having != null) {
            sb.append("o: ").append(having.replace("\n", "")).append("\n");
        }
        if (sLimit != null) {
            sb.append("l: ").append(sLimit.replace("\n", "")).append("\n");
        }
        return sb.toString();
    }
}
