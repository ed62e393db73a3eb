/*
 * Declares an empty object with no members in this package.
 */
package com.cyvivio.common.remote

object Singleton
