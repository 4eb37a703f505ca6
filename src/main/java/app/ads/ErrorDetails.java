/*
 * Parses one JSON error object from a reader and keeps only its description string. The code value
 * is consumed but not stored, and any other key is skipped.
 */
package app.ads;

import android.util.JsonReader;

import java.io.IOException;

import org.json.JSONException;

public final class ErrorDetails {
    public String description;

    /**
     * The reader must be positioned at the start of an object, and it is left just past that
     * object's end. If no description key appears, the description is the empty string. Reader and
     * parse exceptions propagate to the caller.
     */
    public ErrorDetails(JsonReader reader) throws IllegalStateException, IOException, JSONException, NumberFormatException {
        String description = "";
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            int hashCode = name.hashCode();
            int keyIndex = -1;
            // A key is first matched by its hash and then confirmed with equals, so a key that
            // only shares a hash still lands in the skip branch.
            if (hashCode != -1724546052) {
                if (hashCode == 3059181 && name.equals("code")) {
                    keyIndex = 0;
                }
            } else if (name.equals("description")) {
                keyIndex = 1;
            }
            if (keyIndex != 0) {
                if (keyIndex != 1) {
                    reader.skipValue();
                } else {
                    description = reader.nextString();
                }
            } else {
                // The code is read but not kept.
                reader.nextInt();
            }
        }
        reader.endObject();
        this.description = description;
    }

    public final String getDescription() {
        return this.description;
    }
}
