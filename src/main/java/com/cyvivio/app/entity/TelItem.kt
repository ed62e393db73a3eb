package com.cyvivio.app.entity

import unnamed.NumberFormats

data class TelItem(
    var name: String = "",
    val tel: String = ""
) {
    // Keeps the number when it is all digits once brackets, "+", "-" and spaces are stripped;
    // otherwise only its first five characters.
    fun getRealTel(): String {
        // Full-width brackets are stripped as well as ASCII ones.
        return if (NumberFormats.isDigits(tel.replace("(", "")
                .replace(")", "")
                .replace("（", "")
                .replace("）", "")
                .replace("+", "")
                .replace("-", "")
                .replace(" ",""))
        ) {
            tel
        } else {
            // Five or fewer characters give an empty string, not the number.
            if (tel.length > 5) tel.substring(0, 5) else ""
        }
    }

}
