/*
 * Groups one file's names, type, size, paths and creation time in a mutable data class.
 */
package com.cyvivio.app.main.market.feature.entity

/**
 * Every property has a default, so UploadImage() gives id "0", fileType "image/jpeg" and fileSize
 * 0.
 */
data class UploadImage(
    var id: String="0",
    var type: String="1",
    var originalName: String = "",
    var saveName: String = "",
    var fileType: String = "image/jpeg",
    var fileSize: Long = 0,
    var relativePath: String = "",
    var path: String = "",
    var createTime: String = ""

)
