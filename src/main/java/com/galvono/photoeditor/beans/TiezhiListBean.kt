/*
 * Wraps one integer image reference as a mutable property.
 */
package com.galvono.photoeditor.beans

class TiezhiListBean(var imageUrl: Int)
