/*
 * Gathers as static constants the permission list and integer codes that several screens must
 * agree on; the private constructor stops the class from being instantiated. A code sent with a
 * request comes back unchanged with its result, which is how each screen tells its own answer from
 * the others.
 */
package app.photo;

import android.Manifest;

/**
 * Permissions, request codes and message codes shared by the home screen, the material tabs and
 * the editors.
 */
public final class PermissionConstants {
    /** Reading the photos to edit and writing the saved pictures into the album folder. */
    public static final String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /** PictureActivity's request to AllPhonePhotoActivity for one picture of a folder. */
    public static final int requestCodeFolderPhoto = 100;

    /**
     * The editors' "saved" message. Most editors also use it as the delay in ms before that
     * message opens the share screen, and the picture is written by a capture posted 300 ms after
     * the save starts, so the value must be well above 300: 1000 gives the capture and the file
     * write time to finish, the same delay the editors that name it outright use.
     */
    public static final int savedMessage = 1000;

    /**
     * Storage permission requests of the Sticker, Poster, Pip and Mixer tabs. Distinct from each
     * other and from the other permission codes in use (101, 110, 200-204, 301-306), and below
     * 65536, the most a fragment's request code may be.
     */
    public static final int requestCodeSticker = 111;
    /**
     * The four tab codes run 111 to 114 in a row, just clear of 110 and below the 200s, so a code
     * for a further tab has to avoid every value listed above.
     */
    public static final int requestCodePoster = 112;
    public static final int requestCodePip = 113;
    public static final int requestCodeMixer = 114;

    private PermissionConstants() {
    }
}
