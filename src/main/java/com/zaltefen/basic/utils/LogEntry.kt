package com.zaltefen.basic.utils

import java.util.Date

/**
 * Log entity
 * @property time create time of entity
 */
internal class LogEntry(val level: Int, val tag: String, val content: String?, val time: Date = Date())
