/*
 * Groups three task lists with invite data; any list may be null, invite_code cannot be, and only
 * user_invite is mutable.
 */
package com.zaltefen.datasdk.model

data class TaskList(
        val daily_task_list: List<Task>?, val cg_task_list: List<Task>?,
        val sign_in_list: List<Task>?, val invite_user_num: Int, val invite_code: String,
        val invite_list: List<InviteUser>?, var user_invite: Int, val user_invite_coin: Int,
        val success_invite_num: Int, val fail_invite_num: Int
)
