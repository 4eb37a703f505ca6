// Stand-in for the mobile ads SDK's banner request that the sticker editor builds as a1.ImageFolderQuery.Builder().build().
package a1;

public class ImageFolderQuery {
    private ImageFolderQuery() {}

    public static class Builder {
        public ImageFolderQuery build() {
            return new ImageFolderQuery();
        }
    }
}
