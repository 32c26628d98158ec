/*
 * Pairs an optional TaskModel with a visibility flag that defaults to false.
 */
package com.zaltefen.guess.models

import com.zaltefen.datasdk.model.TaskModel

/**
 * 任务实体及其是否显示
 */
class Task {

    var taskModel: TaskModel? = null

    var isShow: Boolean = false

}
