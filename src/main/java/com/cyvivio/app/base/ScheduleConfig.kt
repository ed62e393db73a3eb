package com.cyvivio.app.base

/** 任务配置*/
interface ScheduleConfig {
    /** 任务执行时自身逻辑*/
    val runnable: Runnable

    /**任务执行间隔*/
    val intervalTime: Long

    /** 开始时延*/
    val startTime: Long

    /**后市期间是否执行*/
    fun getIsAfterHoursFun(): Boolean

    /**调度执行开始*/
    fun getIsStartFun(): Boolean
}
