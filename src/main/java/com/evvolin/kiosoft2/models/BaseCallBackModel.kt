package com.evvolin.kiosoft2.models

/**
 * HTTP code of a server call and its parsed reply (null when there is none).
 */
class BaseCallBackModel<T>(val code: Int, val data: T?)
