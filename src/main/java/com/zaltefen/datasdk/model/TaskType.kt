package com.zaltefen.datasdk.model

enum class TaskType(var type: Int) {
    TASK_SIGN(1)
}
