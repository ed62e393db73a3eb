package com.cyvivio.app.base

/**
 * Click on one hot-notice (live course notice) item.
 */
interface HotNoticeClickListener<out T> : OnItemClickListener<T>
