/*
 * Maps sort field names to the names the snapshot uses and copies parsed values back onto a
 * snapshot. Only two names are handled: "day_chg_hold", which is requested as "diff_hold", and
 * "pe_g", which becomes "pe".
 */
package net.valvarex.quote.sdk

import dz.app.quote.bean.DZQuoteSnapshots

class SortToSnapshotAdapter {
    companion object {
        /**
         * Mutates the list in place and keeps "day_chg_hold", so ["day_chg_hold"] becomes
         * ["day_chg_hold", "diff_hold"].
         */
        fun convertFields(fields: MutableList<String>) {
            // day_chg_hold适配
            if(fields.contains("day_chg_hold") && !fields.contains("diff_hold")) {
                fields.add("diff_hold")
            }
        }

        /**
         * Replaces only the first occurrence, and only when toField is absent, so ["pe_g", "pe"]
         * stays unchanged.
         */
        private fun convertOtherFieldsBy(fields: MutableList<String>, fromField: String, toField: String) {
            if(fields.contains(fromField) && !fields.contains(toField)) {
                fields[fields.indexOf(fromField)] = toField
            }
        }

        fun convertOtherFields(fields: List<String>): List<String> = fields.toMutableList().apply {
            // pe_g转为pe
            convertOtherFieldsBy(this, "pe_g", "pe")
        }

        fun convertFieldString(sortFieldStr: String): String {
            return if(sortFieldStr == "day_chg_hold") {
                "diff_hold"
            } else {
                sortFieldStr
            }
        }

        fun convertValue(map: Map<String, Any>, snapshots: DZQuoteSnapshots) {
            parseParameter(map, "diff_hold", { s: String -> s.toDouble() }) {
                snapshots.day_chg_hold = it
            }
        }

        private fun <T> parseParameter(map: Map<String, Any>, key: String, parser: (String) -> T, action: ValueAction<T>) {
            val value = map[key]
            if(value != null && (value is Number || value is String)) {
                action.perform(parser(if(value is Number) {
                    value.toString()
                } else value.toString()))
            }
        }
    }
}
