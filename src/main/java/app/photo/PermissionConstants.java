package app.photo;

import android.Manifest;

/**
 * Permissions, request codes and message codes shared by the home screen, the material tabs and
 * the editors. Each value is kept once: where callers read a value both as a field and through a
 * getter, the getter returns that field.
 */
public final class PermissionConstants {
    /** Reading the photos to edit and writing the saved pictures into the album folder. */
    public static final String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /** PictureActivity's request to AllPhonePhotoActivity for one picture of a folder. */
    public static final int requestCodeStorage = 100;

    /**
     * The editors' "saved" message. Most editors also use it as the delay in ms before that
     * message opens the share screen, and the picture is written by a capture posted 300 ms after
     * the save starts, so the value must be well above 300: 1000 gives the capture and the file
     * write time to finish, the same delay the editors that name it outright use.
     */
    public static final int requestCodeSettings = 1000;

    /**
     * Storage permission requests of the Sticker, Poster, Pip and Mixer tabs. Distinct from each
     * other and from the other permission codes in use (101, 110, 200-204, 301-306), and below
     * 65536, the most a fragment's request code may be.
     */
    public static final int optionOne = 111;
    public static final int optionTwo = 112;
    public static final int OPTION_THREE = 113;
    public static final int OPTION_FOUR = 114;

    private PermissionConstants() {
    }

    public static String[] getStoragePermissions() {
        return storagePermissions;
    }

    public static int getRequestCodeSettings() {
        return requestCodeSettings;
    }
}
