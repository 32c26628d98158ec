/*
 * Enumerates two task constants, each carrying an integer taskid, 1 or 2.
 */
package com.zaltefen.datasdk.model

enum class TaskId(var taskid:Int){
    TASK_AD1(1),TASK_AD2(2)
}
