/*
 * Shows one of three views of the quiz tab, picked from QuizState: the quiz list when no quiz is
 * set, the result once isFinished is true, and otherwise the current question. The views only read
 * the state and report taps through the callbacks, so the screen moves on only when the caller
 * passes in a new QuizState. The list reports a chosen quiz through onStartQuiz. The question view
 * reports through onSelectOption, onNextQuestion and onExitQuiz, and the result view through
 * onExitQuiz.
 */
package com.example.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.local.QuizEntity
import com.example.ui.QuizState
import com.example.ui.theme.LoeKepoPrimary

/**
 * Fill for the right option, and the colour of the "Benar!" verdict and of a stored last score in
 * the list.
 */
private val CorrectColor = Color(0xFF2E7D32)
/**
 * Fill for a wrongly chosen option and the colour of the "Salah!" verdict.
 */
private val WrongColor = Color(0xFFC62828)

/**
 * The quiz list while no quiz runs, then the current question, then the result.
 */
@Composable
fun QuizScreen(
    quizzes: List<QuizEntity>,
    quizState: QuizState,
    onStartQuiz: (QuizEntity) -> Unit,
    onSelectOption: (Int) -> Unit,
    onNextQuestion: () -> Unit,
    onExitQuiz: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Order matters: a null quiz is checked before isFinished, so a finished state whose quiz is
    // null shows the list, not the result.
    when {
        quizState.quiz == null -> QuizList(quizzes, onStartQuiz, modifier)
        quizState.isFinished -> QuizResult(quizState, onExitQuiz, modifier)
        else -> QuizQuestionView(quizState, onSelectOption, onNextQuestion, onExitQuiz, modifier)
    }
}

/**
 * One lazy list holding a title row and then a clickable card per quiz, keyed by id. The ids must
 * be unique within quizzes, because a lazy list throws on duplicate keys.
 */
@Composable
private fun QuizList(quizzes: List<QuizEntity>, onStartQuiz: (QuizEntity) -> Unit, modifier: Modifier) {
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .testTag("quiz_list"),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        item { SectionTitle("KUIS & TRIVIA") }
        items(quizzes, key = { it.id }) { quiz ->
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(16.dp))
                    .clickable { onStartQuiz(quiz) }
                    .testTag("quiz_card_${quiz.id}"),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
            ) {
                ArticleCover(quiz.imageResName, quiz.title)
                Column(modifier = Modifier.padding(14.dp)) {
                    // uppercase() without a locale uses the root locale, so the badge text does
                    // not change with the device language.
                    ArticleBadge(quiz.category.uppercase(), LoeKepoPrimary, Color.White)
                    Spacer(modifier = Modifier.height(6.dp))
                    Text(quiz.title, color = MaterialTheme.colorScheme.onSurface, fontSize = 17.sp, fontWeight = FontWeight.ExtraBold)
                    Text(quiz.description, color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.8f), fontSize = 13.sp)
                    Spacer(modifier = Modifier.height(6.dp))
                    // The count comes from the stored totalQuestions field, not from any question
                    // list.
                    Text(
                        text = "${quiz.totalQuestions} pertanyaan",
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                        fontSize = 11.sp
                    )
                    // The last score appears only for a quiz marked completed; a lastScore of 50
                    // reads "Skor terakhir: 50%".
                    if (quiz.isCompleted) {
                        Text(
                            text = "Skor terakhir: ${quiz.lastScore}%",
                            color = CorrectColor,
                            fontWeight = FontWeight.Bold,
                            fontSize = 12.sp,
                            modifier = Modifier.testTag("quiz_last_score_${quiz.id}")
                        )
                    }
                }
            }
        }
    }
}

/**
 * Shows the question at currentQuestionIndex with one card per option. The options lock once
 * isAnswered is true, and the next button waits for an answer.
 */
@Composable
private fun QuizQuestionView(
    quizState: QuizState,
    onSelectOption: (Int) -> Unit,
    onNextQuestion: () -> Unit,
    onExitQuiz: () -> Unit,
    modifier: Modifier
) {
    // getOrNull keeps an index past the end, or an empty list, from throwing. question is then
    // null and only the progress row and the next button show.
    val question = quizState.questions.getOrNull(quizState.currentQuestionIndex)
    // Compares the one-based position with the count: with 5 questions, index 4 gives 5 >= 5, so
    // the button reads "Lihat Hasil". An empty list also counts as last, since 1 >= 0.
    val isLast = quizState.currentQuestionIndex + 1 >= quizState.questions.size
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp)
            .testTag("quiz_question_view"),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The progress is one-based: index 0 of 5 reads "Pertanyaan 1 dari 5".
            Text(
                text = "Pertanyaan ${quizState.currentQuestionIndex + 1} dari ${quizState.questions.size}",
                color = MaterialTheme.colorScheme.onBackground,
                fontWeight = FontWeight.Bold,
                modifier = Modifier
                    .weight(1f)
                    .testTag("quiz_progress")
            )
            IconButton(onClick = onExitQuiz, modifier = Modifier.testTag("quiz_exit_button")) {
                Icon(Icons.Filled.Close, contentDescription = "Keluar dari Kuis")
            }
        }
        if (question != null) {
            Text(
                text = question.questionText,
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = 18.sp,
                fontWeight = FontWeight.ExtraBold
            )
            // Before an answer both flags are false for every option, so no mark or colour shows.
            // Afterwards the correct option and the chosen one are marked.
            question.options.forEachIndexed { index, option ->
                val isChosen = quizState.isAnswered && index == quizState.selectedOptionIndex
                val isRight = quizState.isAnswered && index == question.correctOptionIndex
                // isRight is tested first, so a correct pick shows only the check mark. A wrong
                // pick gets a cross, while the correct option still gets the check.
                val mark = when {
                    isRight -> "✓ "
                    isChosen -> "✗ "
                    else -> ""
                }
                // Clicks are disabled once answered, so a second choice cannot be sent for the
                // same question.
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .clickable(enabled = !quizState.isAnswered) { onSelectOption(index) }
                        .testTag("quiz_option_$index"),
                    colors = CardDefaults.cardColors(
                        containerColor = when {
                            isRight -> CorrectColor
                            isChosen -> WrongColor
                            else -> MaterialTheme.colorScheme.surfaceVariant
                        },
                        contentColor = if (isRight || isChosen) Color.White else MaterialTheme.colorScheme.onSurfaceVariant
                    )
                ) {
                    Text(text = mark + option, modifier = Modifier.padding(14.dp), fontWeight = FontWeight.Bold)
                }
            }
        }
        // The verdict comes from the state's isCorrect; this view does not compare
        // selectedOptionIndex with correctOptionIndex itself.
        if (quizState.isAnswered) {
            Text(
                text = if (quizState.isCorrect) "Benar!" else "Salah!",
                color = if (quizState.isCorrect) CorrectColor else WrongColor,
                fontSize = 18.sp,
                fontWeight = FontWeight.ExtraBold,
                modifier = Modifier.testTag("quiz_answer_result")
            )
            // The explanation needs a question; with a null question only the verdict shows.
            question?.let { Text(it.explanation, color = MaterialTheme.colorScheme.onBackground) }
        }
        // The button also shows when no question is found at the index, so the user can still move
        // on instead of only being able to exit.
        if (quizState.isAnswered || question == null) {
            Button(onClick = onNextQuestion, modifier = Modifier.testTag("quiz_next_button")) {
                Text(if (isLast) "Lihat Hasil" else "Pertanyaan Berikutnya")
            }
        }
    }
}

/**
 * Final view: a heading, the quiz title, currentScore with a percent sign, and a button that calls
 * onExitQuiz.
 */
@Composable
private fun QuizResult(quizState: QuizState, onExitQuiz: () -> Unit, modifier: Modifier) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Text(
            text = "Kuis Selesai!",
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = 22.sp,
            fontWeight = FontWeight.ExtraBold
        )
        // orEmpty turns a null quiz into an empty title instead of the text "null".
        Text(quizState.quiz?.title.orEmpty(), color = MaterialTheme.colorScheme.onBackground)
        Spacer(modifier = Modifier.height(12.dp))
        // currentScore holds the percentage once the quiz is finished.
        Text(
            text = "${quizState.currentScore}%",
            color = LoeKepoPrimary,
            fontSize = 48.sp,
            fontWeight = FontWeight.Black,
            modifier = Modifier.testTag("quiz_final_score")
        )
        Spacer(modifier = Modifier.height(16.dp))
        Button(onClick = onExitQuiz, modifier = Modifier.testTag("quiz_back_button")) {
            Text("Kembali ke Daftar Kuis")
        }
    }
}
