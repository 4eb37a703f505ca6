/*
 * Wraps a byte array so it can be used as a key whose equality and hash follow the array's
 * contents.
 */
package app.ads;

import java.util.Arrays;

public final class ByteArrayKey {
    public final byte[] data;
    public final int version;

    public ByteArrayKey(int keyVersion, byte[] data) {
        this.version = 1;
        this.data = data;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Only the bytes are compared; version takes no part in equality or hashing.
        if (obj == null || getClass() != obj.getClass() || !Arrays.equals(this.data, ((ByteArrayKey) obj).data)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Equal arrays give equal hashes. A null array hashes to 31, because Arrays.hashCode of
        // null is 0.
        return Arrays.hashCode(this.data) + 31;
    }
}
