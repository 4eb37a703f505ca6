/*
 * Adds folder prefixes to the raw values stored in HaibaoSrcBean when they are read. The setters
 * pass values through unchanged, so the parent always holds the unprefixed names.
 */
package com.galvono.photoeditor.beans

class HaibaoBean : HaibaoSrcBean() {
    override var path: String
        get() = if(super.path.isNotEmpty()){
            BASE_BIG_URL + super.path
        }else{
            // swap the thumbnail's extension for .png
            val thumb = super.thumb
            HaibaoSrcBean.BASE_PATH + "frame/" + thumb.substring(0,thumb.lastIndexOf(".")) + ".png"
        }
        set(path) {
            super.path = path
        }

    override var thumb: String
        get() = BASE_SMALL_URL + super.thumb
        set(thumb) {
            super.thumb = thumb
        }

    companion object {


        private val BASE_SMALL_URL = "haibaopreviewpages/"
        private val BASE_BIG_URL = "haibaopages/"
    }
}
