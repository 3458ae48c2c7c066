/*
 * Holds one question, its answer options, the index of the correct option and an explanation.
 */
package com.example.data.local

data class QuizQuestion(
    val id: Int,
    val questionText: String,
    val options: List<String>,
    val correctOptionIndex: Int,
    val explanation: String
)
