/*
 * Holds one task's fields, all mutable with defaults, so a task can be built empty and filled
 * afterwards.
 */
package com.zaltefen.datasdk.model

data class TaskModel(
    var coin: Int = 0,
    var name: String? = null,
    var link: String? = null,
    var sence: String? = null,
    var type: Int = TaskType.TASK_SIGN.type,
    var pic: String? = null,
    var ticket: String? = null,
    var taskid: Int? = TaskId.TASK_AD1.taskid,
    var start_time: Int? = 0,
    var next_finish: Int = 0
)
