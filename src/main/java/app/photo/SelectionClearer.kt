/*
 * Finds the first image view in PhotoViewUtil's superImageList whose status is set, clears it and
 * redraws that view. Returns true when one was cleared, false when none was set or the list is
 * empty; only the first match is touched.
 */
package app.photo

object SelectionClearer {
    fun clearFirstSelected(): Boolean {
        var next = 0
        val imageList = PhotoViewUtil.getInstance().superImageList!!
        if (imageList.size > 0) {
            var lastIndex = imageList.size - 1
            if (lastIndex >= 0) {
                var index = next
                do {
                    next = index + 1
                    val photoView = imageList[index]
                    if (photoView.status) {
                        photoView.status = false
                        photoView.invalidate()
                        return true
                    }
                    index = next
                } while (next <= lastIndex)
            }
        }
        return false
    }
}
