/*
 * Holds one saved fact; the myth statement and fact explanation may be null, and liked starts as
 * false.
 */
package com.example.data.local

data class SavedFactEntity(
    val id: String,
    val title: String,
    val factDetail: String,
    val category: String,
    val mythStatement: String? = null,
    val factExplanation: String? = null,
    val isLiked: Boolean = false
)
