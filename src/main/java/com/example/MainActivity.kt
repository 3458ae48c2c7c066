/*
 * Hosts the whole app as one Compose screen driven by a single activity-scoped view model.
 * onCreate collects every view-model flow into Compose state, shows a splash until its timeout
 * callback fires, then lays out a top bar, a bottom tab bar and a tab body that crossfades on tab
 * changes. Every user action flows back up as a view-model call, and the new state comes back down
 * through the collected flows. An article detail sheet is drawn over the body whenever the view
 * model reports a selected article.
 */
package com.example

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.ui.AppTab
import com.example.ui.LoeKepoViewModel
import com.example.ui.components.ArticleDetailSheet
import com.example.ui.components.LoeKepoBottomNav
import com.example.ui.components.LoeKepoTopBar
import com.example.ui.screens.FactsScreen
import com.example.ui.screens.HomeScreen
import com.example.ui.screens.PollsScreen
import com.example.ui.screens.QuizScreen
import com.example.ui.screens.SavedScreen
import com.example.ui.screens.SplashScreen
import com.example.ui.screens.WebViewScreen
import com.example.ui.theme.LoeKepoTheme

/**
 * Owns no UI state of its own beyond the splash flag; everything else lives in the view model so
 * it outlasts activity recreation.
 */
class MainActivity : ComponentActivity() {
    /**
     * The viewModels() delegate scopes the instance to this activity, so a rotation reuses the
     * same view model rather than building a new one.
     */
    private val viewModel: LoeKepoViewModel by viewModels()

    /**
     * Builds the content tree once per creation; later changes reach the screen through
     * recomposition, not through repeated calls here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets content draw behind the system bars; the Scaffold padding applied below keeps the
        // body clear of the top and bottom bars.
        enableEdgeToEdge()
        setContent {
            // Each collector listens only while the activity is at least started, so flows stop
            // being read in the background and resume with their latest value.
            val isDarkTheme by viewModel.isDarkTheme.collectAsStateWithLifecycle()
            val currentTab by viewModel.currentTab.collectAsStateWithLifecycle()
            val searchQuery by viewModel.searchQuery.collectAsStateWithLifecycle()
            val selectedCategory by viewModel.selectedCategory.collectAsStateWithLifecycle()
            val articles by viewModel.articles.collectAsStateWithLifecycle()
            val savedArticles by viewModel.savedArticles.collectAsStateWithLifecycle()
            val quizzes by viewModel.quizzes.collectAsStateWithLifecycle()
            val polls by viewModel.polls.collectAsStateWithLifecycle()
            val facts by viewModel.facts.collectAsStateWithLifecycle()
            val selectedArticle by viewModel.selectedArticle.collectAsStateWithLifecycle()
            val articleFontSize by viewModel.articleFontSizeSp.collectAsStateWithLifecycle()
            val isPlayingAudio by viewModel.isPlayingAudio.collectAsStateWithLifecycle()
            val isSyncingWeb by viewModel.isSyncingWeb.collectAsStateWithLifecycle()
            val syncResultMessage by viewModel.syncResultMessage.collectAsStateWithLifecycle()
            val quizState by viewModel.quizState.collectAsStateWithLifecycle()
            val randomFactIndex by viewModel.randomFactIndex.collectAsStateWithLifecycle()

            // The comments flow is picked by the open article's id on each recomposition, so
            // opening a different article switches which comments are shown.
            val currentArticleComments by if (selectedArticle != null) {
                viewModel.commentsForArticle(selectedArticle!!.id).collectAsStateWithLifecycle(initialValue = emptyList())
            } else {
                // With no article open, a collector is still set up so both branches yield the
                // same kind of state; its value is read only inside the overlay, which is drawn
                // only when an article is selected.
                viewModel.commentsForArticle("").collectAsStateWithLifecycle(initialValue = emptyList())
            }

            // Held with remember, so it survives recomposition but not activity recreation; after
            // a rotation the splash is shown again.
            var showSplash by remember { mutableStateOf(true) }

            // The theme follows the view-model flag, so the top bar's toggle restyles the whole
            // tree, splash included.
            LoeKepoTheme(darkTheme = isDarkTheme) {
                // While the flag is true, nothing below is composed, so the scaffold, tabs and
                // overlay only appear after the splash calls onTimeout.
                if (showSplash) {
                    SplashScreen(
                        onTimeout = { showSplash = false }
                    )
                } else {
                    // The Box inside stacks children in order, so the article sheet placed after
                    // the Crossfade draws above whichever tab is showing.
                    Scaffold(
                        topBar = {
                            LoeKepoTopBar(
                                searchQuery = searchQuery,
                                onSearchQueryChange = { viewModel.setSearchQuery(it) },
                                isDarkTheme = isDarkTheme,
                                onToggleDarkTheme = { viewModel.toggleDarkTheme() }
                            )
                        },
                        bottomBar = {
                            LoeKepoBottomNav(
                                currentTab = currentTab,
                                onTabSelect = { viewModel.setTab(it) }
                            )
                        }
                    ) { innerPadding ->
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(innerPadding)
                        ) {
                            // Body Views
                            Crossfade(
                                targetState = currentTab,
                                label = "tab_transition"
                            ) { tab ->
                                when (tab) {
                                    // The feed gets both the article list and the sync status, so
                                    // a sync started here shows its progress and message on the
                                    // same screen.
                                    AppTab.FEED -> {
                                        HomeScreen(
                                            articles = articles,
                                            selectedCategory = selectedCategory,
                                            isSyncingWeb = isSyncingWeb,
                                            syncMessage = syncResultMessage,
                                            onSelectCategory = { viewModel.setSelectedCategory(it) },
                                            onSelectArticle = { viewModel.openArticleDetail(it) },
                                            onToggleSave = { viewModel.toggleSaveArticle(it) },
                                            onReactArticle = { a, r -> viewModel.reactToArticle(a, r) },
                                            onSyncWeb = { viewModel.syncWebFeed() },
                                            onDismissSyncMessage = { viewModel.clearSyncMessage() }
                                        )
                                    }
                                    // The two web tabs differ only in the fixed URL they pass to
                                    // the same web view screen.
                                    AppTab.WEB -> {
                                        WebViewScreen(
                                            url = "https://www.news-site.example/"
                                        )
                                    }
                                    // Uses a different host from the WEB tab; changing either
                                    // address touches only its own branch.
                                    AppTab.FORUM -> {
                                        WebViewScreen(
                                            url = "https://forum.news-site.example"
                                        )
                                    }
                                    // The quiz flow is driven step by step through the view model
                                    // (start, pick an option, next question, exit), and the screen
                                    // redraws from quizState after each call.
                                    AppTab.QUIZ -> {
                                        QuizScreen(
                                            quizzes = quizzes,
                                            quizState = quizState,
                                            onStartQuiz = { viewModel.startQuiz(it) },
                                            onSelectOption = { viewModel.selectQuizOption(it) },
                                            onNextQuestion = { viewModel.nextQuizQuestion() },
                                            onExitQuiz = { viewModel.exitQuiz() }
                                        )
                                    }
                                    // onNextFact passes the current list size so the view model
                                    // can choose the next random index; with three facts, the size
                                    // passed is 3.
                                    AppTab.FACTS -> {
                                        FactsScreen(
                                            facts = facts,
                                            randomFactIndex = randomFactIndex,
                                            onNextFact = { viewModel.nextRandomFact(facts.size) },
                                            onToggleLikeFact = { viewModel.toggleLikeFact(it) }
                                        )
                                    }
                                    // A vote reports the poll and the chosen option's index, and
                                    // the updated polls come back through the polls flow.
                                    AppTab.POLLS -> {
                                        PollsScreen(
                                            polls = polls,
                                            onVote = { p, idx -> viewModel.votePoll(p, idx) }
                                        )
                                    }
                                    // Liked facts are filtered from the full facts list on each
                                    // recomposition, so liking a fact on the Facts tab shows it
                                    // here without a separate flow.
                                    AppTab.SAVED -> {
                                        SavedScreen(
                                            savedArticles = savedArticles,
                                            likedFacts = facts.filter { it.isLiked },
                                            onSelectArticle = { viewModel.openArticleDetail(it) },
                                            onToggleSave = { viewModel.toggleSaveArticle(it) },
                                            onReactArticle = { a, r -> viewModel.reactToArticle(a, r) }
                                        )
                                    }
                                }
                            }

                            // Modal Overlays
                            selectedArticle?.let { article ->
                                ArticleDetailSheet(
                                    article = article,
                                    fontSizeSp = articleFontSize,
                                    isPlayingAudio = isPlayingAudio,
                                    comments = currentArticleComments,
                                    onClose = { viewModel.closeArticleDetail() },
                                    onToggleSave = { viewModel.toggleSaveArticle(article) },
                                    onReact = { r -> viewModel.reactToArticle(article, r) },
                                    onFontSizeAdjust = { delta -> viewModel.adjustFontSize(delta) },
                                    onToggleAudio = { viewModel.toggleAudioReader() },
                                    onAddComment = { name, text -> viewModel.addComment(article.id, name, text) }
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
