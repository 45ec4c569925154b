/*
 * Runs a task on the IO dispatcher and hands its result to a consumer on the main dispatcher.
 */
@file:JvmName("AsyncRunner")

package com.ss.android.lark.mediapicker.util

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * 异步执行任务：task 在 IO 线程执行，结果在主线程交给 consumer
 */
fun <T> runAsync(param: T, task: (T) -> T, consumer: (T) -> Unit) {
    GlobalScope.launch(Dispatchers.Main) {
        // await suspends the main-thread coroutine without blocking the thread until the IO work
        // finishes.
        val r = GlobalScope.async(Dispatchers.IO) {
            task(param)
        }.await()
        consumer(r)
    }
}
