/*
 * Keeps one instance, made when the class loads, around a plain list that callers receive directly
 * and may change; nothing here removes entries or checks for repeats, so a sticker added twice is
 * listed twice.
 */
package app.photo;

import java.util.ArrayList;

import app.selection.StickerView;

/**
 * The stickers placed on the sticker editor's canvas, in the order they were added, so that
 * selecting one can deselect the others.
 */
public class PhotoViewUtil {
    private static final PhotoViewUtil instance = new PhotoViewUtil();

    private final ArrayList<StickerView> superImageList = new ArrayList<>();

    public static PhotoViewUtil getInstance() {
        return instance;
    }

    public ArrayList<StickerView> getSuperImageList() {
        return superImageList;
    }

    public void addSuperImage(StickerView sticker) {
        superImageList.add(sticker);
    }
}
