/*
 * Holds an immutable quiz session snapshot; selectedOptionIndex is -1 until an option is chosen,
 * and score accumulates across questions.
 */
package com.example.ui

import com.example.data.local.QuizEntity
import com.example.data.local.QuizQuestion

data class QuizState(
    val quiz: QuizEntity? = null,
    val currentQuestionIndex: Int = 0,
    val selectedOptionIndex: Int = -1,
    val isAnswered: Boolean = false,
    val isCorrect: Boolean = false,
    val currentScore: Int = 0,
    val isFinished: Boolean = false,
    val questions: List<QuizQuestion> = emptyList()
)
