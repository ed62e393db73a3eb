/*
 * Unpacks one decimal-packed integer into limit-up board counts at construction, then formats
 * display labels from those counts. The millions digit marks today versus yesterday. The next two
 * digit pairs give consecutive and non-consecutive boards, and the last pair is subtracted from 99
 * to give broken days. continuousTag, promotion, tag and toString build text from these counts,
 * prefixing 昨 for yesterday. nBlock maps the consecutive count to one of the companion keys.
 */
package com.cyvivio.app.main.api

class LimitUpState(private val limitUpState : Int) {
    /**
     * Stays -1 when the input is 0 or -1, so isYesterday and isToday are then both false.
     */
    private var dayMark = -1
    var continuousBoards = 0
        private set
    var discontinuousBoards = 0
        private set
    var brokenDays = 0
        private set
    var totalBoards  = 0
        private set
    var totalDays = 0
        private set

    val isYesterday : Boolean
        get() = dayMark == 0
    val isToday : Boolean
        get() = dayMark == 1
    val isFirstBoard : Boolean
        get() = continuousBoards == 1

    init {
        parse()
    }

    private fun parse(){
        if(limitUpState == 0 || limitUpState == -1){
            return
        }
        // Example: 1020297 gives dayMark 1, continuousBoards 20297 / 10000 = 2,
        // discontinuousBoards 297 / 100 = 2 and brokenDays 99 - 97 = 2. So totalBoards is 4 and
        // totalDays is 6, tag is 2连板 and promotion is 6天4板.
        dayMark = if (limitUpState >= 1000000) 1 else 0
        continuousBoards = limitUpState % 1000000 / 10000
        discontinuousBoards = limitUpState % 10000 / 100
        brokenDays = 99 - limitUpState % 100
        totalBoards = continuousBoards + discontinuousBoards
        totalDays = continuousBoards + discontinuousBoards + brokenDays
    }

    /**
     * 连续板
     */
    val continuousTag : String?
        get() {
            // Null with no consecutive boards; a count of 1 reads 首板, and larger counts read N连板.
            if(continuousBoards == 0){
                return null
            }else{
                val heading = if(isYesterday) "昨" else ""
                val last = if (isFirstBoard) "首板" else "${continuousBoards}连板"
                return heading + last
            }
        }

    /**
     * 晋级 1天2板
     */
    val promotion : String?
        get() =
            if (totalDays == 0 || discontinuousBoards == 0) null
            else "${if(isYesterday) "昨" else ""}${totalDays}天${totalBoards}板"

    /**
     * 标签 2连板/1天2板
     */
    val tag : String?
        get() {
            // Prefers the consecutive-board text and falls back to days-and-boards only when
            // continuousBoards is 0 but totalBoards is not. Example: 199 yields 昨1天1板.
            return if (continuousBoards != 0) "${if(isYesterday) "昨" else ""}${if (isFirstBoard) "首板" else "${continuousBoards}连板"}"
            else if (totalBoards != 0) "${if(isYesterday) "昨" else ""}${totalDays}天${totalBoards}板"
            else null
        }

    val nBlock : String
        get() {
            // Every count from 5 upward shares N_TOP, and 0 gives the literal "none" rather than a
            // companion constant.
            return when (continuousBoards) {
                0 -> "none"
                1 -> N_1
                2 -> N_2
                3 -> N_3
                4 -> N_4
                else -> N_TOP
            }
        }

    companion object{
        const val N_1 = "lim_up_1"
        const val N_2 = "lim_up_2"
        const val N_3 = "lim_up_3"
        const val N_4 = "lim_up_4"
        const val N_TOP = "lim_up_top"
    }

    override fun toString(): String {
        // Both parts are always printed, even for zero counts; input 0 prints 0=0天0板 0连板.
        return "$limitUpState=${if(isYesterday) "昨" else ""}${totalDays}天${totalBoards}板 ${if (isFirstBoard) "首板" else "${continuousBoards}连板"}"
    }


}
