/*
 * VibratorHelper's constructor takes a Context but does not keep it.
 */
package com.cyvivio.util

import android.content.Context

class VibratorHelper(context: Context)
