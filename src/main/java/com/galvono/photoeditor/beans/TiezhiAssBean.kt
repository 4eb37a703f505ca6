/*
 * Holds a named group of TiezhiAssPathBean elements and a thumb. The thumb getter prefixes the
 * stored value with the tiezhipages folder and this group's name, so a null stored thumb yields a
 * path that ends in the text null.
 */
package com.galvono.photoeditor.beans

class TiezhiAssBean {
    var id: String? = null
    var name: String? = null
    var isDownLoad: Boolean = false
    /**
     * The list reference is fixed, and items are added through addElement.
     */
    val elements = ArrayList<TiezhiAssPathBean>()

    /**
     * 返回缩略图
     */
    var thumb: String? = null
        get() = TiezhiAssPathBean.ELEMENTEROOT_THUMB + name + "/" + field

    fun addElement(bean: TiezhiAssPathBean) {
        elements.add(bean)
    }

    fun getElementCount(): Int {
        return elements.size
    }
}
