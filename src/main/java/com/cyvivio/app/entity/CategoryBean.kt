/*
 * Category record with nullable fields: code defaults to 10, id and weight to 0, and the text
 * fields to empty strings.
 */
package com.cyvivio.app.entity

data class CategoryBean(var id: Int? = 0,
                        var code: Int? = 10,
                        var name: String? = "",
                        var traditionalName: String? = "",
                        var categoryCode: String? = "",
                        var weight: Int? = 0)
