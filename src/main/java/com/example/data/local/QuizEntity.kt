/*
 * Holds one quiz with all its questions kept in a single string; completion and last score start
 * as false and 0.
 */
package com.example.data.local

data class QuizEntity(
    val id: String,
    val title: String,
    val description: String,
    val category: String,
    val totalQuestions: Int,
    val imageResName: String,
    val questionsJson: String,
    val isCompleted: Boolean = false,
    val lastScore: Int = 0
)
