/*
 * Holds the screen state of a news-reading app and forwards user actions to a LoeKepoRepository
 * built from the app's database. Plain UI values (tab, theme, search text, category, open article,
 * font size, audio flag, sync status) live in private MutableStateFlows and are exposed read-only.
 * Repository streams are turned into StateFlows that start from empty lists. The articles list is
 * recomputed whenever the stored list, the query or the category changes. Writes are launched in
 * viewModelScope. The quiz is an in-memory state machine that runs startQuiz, then
 * selectQuizOption and nextQuizQuestion in turns until it finishes and stores a percentage.
 */
package com.example.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.local.ArticleEntity
import com.example.data.local.CommentEntity
import com.example.data.local.LoeKepoDatabase
import com.example.data.local.PollEntity
import com.example.data.local.QuizEntity
import com.example.data.local.QuizQuestion
import com.example.data.local.SavedFactEntity
import com.example.data.repository.LoeKepoRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import org.json.JSONArray

class LoeKepoViewModel(application: Application) : AndroidViewModel(application) {
    private val repository: LoeKepoRepository

    /**
     * Kotlin runs init blocks and property initializers in declaration order, so this block must
     * stay above the stream properties that read repository.
     */
    init {
        val database = LoeKepoDatabase.getDatabase(application)
        repository = LoeKepoRepository(database.dao())
        
        // Seed initial data if the database is empty
        viewModelScope.launch {
            // Seeding runs asynchronously, so the streams below can start before it completes;
            // until then they hold their emptyList initial values.
            repository.seedInitialDataIfEmpty()
        }
    }

    // UI View States
    private val _currentTab = MutableStateFlow(AppTab.WEB)
    val currentTab: StateFlow<AppTab> = _currentTab.asStateFlow()

    private val _isDarkTheme = MutableStateFlow(false)
    val isDarkTheme: StateFlow<Boolean> = _isDarkTheme.asStateFlow()

    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    /**
     * "Semua" is the value that turns off category filtering in articles.
     */
    private val _selectedCategory = MutableStateFlow("Semua")
    val selectedCategory: StateFlow<String> = _selectedCategory.asStateFlow()

    private val _selectedArticle = MutableStateFlow<ArticleEntity?>(null)
    val selectedArticle: StateFlow<ArticleEntity?> = _selectedArticle.asStateFlow()

    /**
     * adjustFontSize keeps this within 12..26.
     */
    private val _articleFontSizeSp = MutableStateFlow(16) // Adjustable text size
    val articleFontSizeSp: StateFlow<Int> = _articleFontSizeSp.asStateFlow()

    private val _quizState = MutableStateFlow(QuizState())
    val quizState: StateFlow<QuizState> = _quizState.asStateFlow()

    /**
     * nextRandomFact wraps this by the count the caller passes, not by the size of facts.
     */
    private val _randomFactIndex = MutableStateFlow(0)
    val randomFactIndex: StateFlow<Int> = _randomFactIndex.asStateFlow()

    private val _isPlayingAudio = MutableStateFlow(false)
    val isPlayingAudio: StateFlow<Boolean> = _isPlayingAudio.asStateFlow()

    // Web Sync Status
    private val _isSyncingWeb = MutableStateFlow(false)
    val isSyncingWeb: StateFlow<Boolean> = _isSyncingWeb.asStateFlow()

    private val _syncResultMessage = MutableStateFlow<String?>(null)
    val syncResultMessage: StateFlow<String?> = _syncResultMessage.asStateFlow()

    // Data streams from the repository
    val articles: StateFlow<List<ArticleEntity>> = combine(
        repository.allArticles,
        _searchQuery,
        _selectedCategory
    ) { list, query, category ->
        list.filter { article ->
            val matchesCategory = category == "Semua" || article.category.equals(category, ignoreCase = true)
            // A blank query matches everything; otherwise a case-insensitive substring of title,
            // summary or category is enough, so query "tech" keeps an article whose category is
            // "Technology".
            val matchesQuery = query.isBlank() || 
                               article.title.contains(query, ignoreCase = true) || 
                               article.summary.contains(query, ignoreCase = true) ||
                               article.category.contains(query, ignoreCase = true)
            // Both filters must hold, so with category "X" and query "y" an article needs category
            // equal to "X" (any case) and "y" somewhere in the three fields.
            matchesCategory && matchesQuery
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * WhileSubscribed(5000) keeps the upstream collected for five seconds after the last
     * subscriber leaves, so a quick screen change does not restart it.
     */
    val savedArticles: StateFlow<List<ArticleEntity>> = repository.savedArticles
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val quizzes: StateFlow<List<QuizEntity>> = repository.allQuizzes
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val polls: StateFlow<List<PollEntity>> = repository.allPolls
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val facts: StateFlow<List<SavedFactEntity>> = repository.allFacts
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Each call returns the repository's flow directly, without caching or converting it to a
     * StateFlow.
     */
    fun commentsForArticle(articleId: String): Flow<List<CommentEntity>> {
        return repository.getCommentsForArticle(articleId)
    }

    // Actions
    fun syncWebFeed() {
        // The flag is set synchronously before launching, so a second tap while a sync is running
        // is ignored.
        if (_isSyncingWeb.value) return
        _isSyncingWeb.value = true
        _syncResultMessage.value = "Menghubungkan ke https://www.newsportal.example/ ..."
        
        viewModelScope.launch {
            try {
                // A positive count reports success, zero falls back to the offline-database
                // message, and any exception shows the offline message.
                val count = repository.syncLiveArticlesFromWeb()
                if (count > 0) {
                    _syncResultMessage.value = "Berhasil menarik $count berita terbaru dari newsportal.example!"
                } else {
                    _syncResultMessage.value = "Menggunakan database offline NewsPortal (Website newsportal.example belum merespons REST/RSS publik)."
                }
            } catch (e: Exception) {
                _syncResultMessage.value = "Koneksi offline: Menampilkan berita lokal NewsPortal."
            } finally {
                // finally clears the flag on success, failure and cancellation alike, so syncing
                // can start again.
                _isSyncingWeb.value = false
            }
        }
    }

    fun clearSyncMessage() {
        _syncResultMessage.value = null
    }

    fun setTab(tab: AppTab) {
        _currentTab.value = tab
    }

    fun toggleDarkTheme() {
        _isDarkTheme.value = !_isDarkTheme.value
    }

    fun setSearchQuery(query: String) {
        _searchQuery.value = query
    }

    fun setSelectedCategory(category: String) {
        _selectedCategory.value = category
    }

    fun openArticleDetail(article: ArticleEntity) {
        _selectedArticle.value = article
    }

    fun closeArticleDetail() {
        // Closing the detail view also switches the audio reader off.
        _selectedArticle.value = null
        _isPlayingAudio.value = false
    }

    fun toggleSaveArticle(article: ArticleEntity) {
        viewModelScope.launch {
            repository.toggleSaveArticle(article)
            // If it's open in detail, sync state
            if (_selectedArticle.value?.id == article.id) {
                // The open copy is flipped locally from the argument's isSaved instead of being
                // read back as reactToArticle does.
                _selectedArticle.value = article.copy(isSaved = !article.isSaved)
            }
        }
    }

    fun reactToArticle(article: ArticleEntity, reaction: String) {
        viewModelScope.launch {
            repository.reactToArticle(article, reaction)
            // The open copy is read back, so the detail shows the new counts and a later tap
            // starts from the stored reaction.
            if (_selectedArticle.value?.id == article.id) {
                _selectedArticle.value = repository.getArticleById(article.id).first()
            }
        }
    }

    fun votePoll(poll: PollEntity, optionIndex: Int) {
        viewModelScope.launch {
            repository.votePoll(poll, optionIndex)
        }
    }

    fun toggleLikeFact(fact: SavedFactEntity) {
        viewModelScope.launch {
            repository.toggleLikeFact(fact)
        }
    }

    fun addComment(articleId: String, userName: String, text: String) {
        // Whitespace-only text is rejected here, before any coroutine starts.
        if (text.isBlank()) return
        viewModelScope.launch {
            repository.addComment(articleId, userName, text)
        }
    }

    fun adjustFontSize(delta: Int) {
        // For example, 25 + 2 gives 27, which is clamped to 26, and 13 − 3 gives 10, which is
        // raised to 12.
        _articleFontSizeSp.value = (_articleFontSizeSp.value + delta).coerceIn(12, 26)
    }

    fun toggleAudioReader() {
        _isPlayingAudio.value = !_isPlayingAudio.value
    }

    fun nextRandomFact(totalFacts: Int) {
        // A count of zero or less returns early, because % 0 would throw; with index 4 and total 5
        // the next index is 0.
        if (totalFacts <= 0) return
        _randomFactIndex.value = (_randomFactIndex.value + 1) % totalFacts
    }

    // Quiz Engine Calculations
    fun startQuiz(quiz: QuizEntity) {
        // Bad JSON yields a shorter or empty list rather than an exception.
        val qs = parseQuestionsJson(quiz.questionsJson)
        // selectedOptionIndex -1 marks that no option has been picked for the current question.
        _quizState.value = QuizState(
            quiz = quiz,
            currentQuestionIndex = 0,
            selectedOptionIndex = -1,
            isAnswered = false,
            isCorrect = false,
            currentScore = 0,
            isFinished = false,
            questions = qs
        )
    }

    fun selectQuizOption(optionIndex: Int) {
        val state = _quizState.value
        // Once a question is answered, further taps are ignored until nextQuizQuestion. The empty
        // check keeps the index lookup below from going out of bounds.
        if (state.isAnswered || state.questions.isEmpty()) return

        val currentQ = state.questions[state.currentQuestionIndex]
        val isCorrect = optionIndex == currentQ.correctOptionIndex
        // While the quiz runs, currentScore counts correct answers; on finish it is replaced by a
        // percentage.
        val updatedScore = if (isCorrect) state.currentScore + 1 else state.currentScore

        _quizState.value = state.copy(
            selectedOptionIndex = optionIndex,
            isAnswered = true,
            isCorrect = isCorrect,
            currentScore = updatedScore
        )
    }

    fun nextQuizQuestion() {
        val state = _quizState.value
        // This branch also runs when questions is empty; then 0f / 0 is NaN, and toInt() turns it
        // into 0.
        if (state.currentQuestionIndex + 1 >= state.questions.size) {
            // Finished
            val finalPercentage = (state.currentScore.toFloat() / state.questions.size * 100f).toInt()
            _quizState.value = state.copy(isFinished = true, currentScore = finalPercentage)
            // The result is stored only when a quiz is set; a default QuizState, such as after
            // exitQuiz, has none.
            state.quiz?.let { quiz ->
                viewModelScope.launch {
                    repository.updateQuizResult(quiz, finalPercentage)
                }
            }
        } else {
            // Only the per-answer fields are reset, so the running score carries over to the next
            // question.
            _quizState.value = state.copy(
                currentQuestionIndex = state.currentQuestionIndex + 1,
                selectedOptionIndex = -1,
                isAnswered = false,
                isCorrect = false
            )
        }
    }

    fun exitQuiz() {
        // Resetting to the default QuizState drops the questions, the progress and the score.
        _quizState.value = QuizState()
    }

    private fun parseQuestionsJson(json: String): List<QuizQuestion> {
        val list = mutableListOf<QuizQuestion>()
        try {
            val arr = JSONArray(json)
            for (i in 0 until arr.length()) {
                val obj = arr.getJSONObject(i)
                // A missing id falls back to the 1-based position, so the third entry without an
                // id gets 3.
                val id = obj.optInt("id", i + 1)
                val q = obj.getString("questionText")
                val optsArr = obj.getJSONArray("options")
                val opts = mutableListOf<String>()
                for (j in 0 until optsArr.length()) {
                    opts.add(optsArr.getString(j))
                }
                // questionText, options and correctOptionIndex are required; a missing one throws,
                // and the catch keeps only the questions parsed before it.
                val correctIdx = obj.getInt("correctOptionIndex")
                val expl = obj.optString("explanation", "")
                list.add(QuizQuestion(id, q, opts, correctIdx, expl))
            }
        } catch (e: Exception) {
            // Parse errors are only printed; callers just see the shorter list.
            e.printStackTrace()
        }
        return list
    }
}
