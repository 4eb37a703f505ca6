/*
 * Groups three integer ids (pip, mask and frame) as mutable properties.
 */
package com.galvono.photoeditor.beans

class PipBean(
    var pipID: Int,

    var maskID: Int,

    var frameID: Int,

)
