/*
 * Maps MP4 box type names to box objects: moov and mvhd get dedicated classes, and every other
 * type gets a generic box that keeps its name.
 */
package app.ads;

public final class Mp4BoxFactory extends BoxFactory {
    public static final Mp4BoxFactory INSTANCE = new Mp4BoxFactory();

    @Override
    public final Box createBox(String type, byte[] userType, String parentType) {
        // Calling equals on the constant means a null type falls through to a generic box.
        if ("moov".equals(type)) {
            return new MovieBox();
        }
        if ("mvhd".equals(type)) {
            return new MovieHeaderBox();
        }
        return new GenericBox(type);
    }
}
