/*
 * Passes the DAO's article, quiz, poll and fact streams through as Flow properties, and turns user
 * actions into entities written back through the DAO. Each mutating method takes the entity as the
 * caller last saw it, builds a changed copy with the data-class copy function, and passes that
 * copy to an update or insert call. So each result depends on the object passed in, not on a fresh
 * read from the store. Remote articles come from LoeKepoApiService and are inserted the same way.
 * seedInitialDataIfEmpty fills an empty store with fixed articles, quizzes, polls, facts and two
 * sample comments.
 */
package com.example.data.repository

import com.example.data.local.ArticleEntity
import com.example.data.local.CommentEntity
import com.example.data.local.LoeKepoDao
import com.example.data.local.PollEntity
import com.example.data.local.QuizEntity
import com.example.data.local.SavedFactEntity
import com.example.data.remote.LoeKepoApiService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

class LoeKepoRepository(private val dao: LoeKepoDao) {

    /**
     * The repository creates its own service instance instead of receiving one, so each repository
     * has exactly one service that it uses for every sync.
     */
    private val apiService = LoeKepoApiService()

    // Flows
    val allArticles: Flow<List<ArticleEntity>> = dao.getAllArticles()
    /**
     * These properties are read once, when the repository is constructed. Every collector
     * therefore receives the same Flow objects returned by the DAO.
     */
    val savedArticles: Flow<List<ArticleEntity>> = dao.getSavedArticles()
    val allQuizzes: Flow<List<QuizEntity>> = dao.getAllQuizzes()
    val allPolls: Flow<List<PollEntity>> = dao.getAllPolls()
    val allFacts: Flow<List<SavedFactEntity>> = dao.getAllFacts()

    /**
     * Returns how many articles the service returned, which is also how many were passed to
     * insertArticles. It returns 0 when the fetch is empty, and then no insert happens. Nothing
     * here catches an exception from fetchLiveArticles, so a failed fetch reaches the caller.
     */
    suspend fun syncLiveArticlesFromWeb(): Int {
        val fetchedArticles = apiService.fetchLiveArticles()
        if (fetchedArticles.isNotEmpty()) {
            // Sisipkan artikel baru ke Room database
            dao.insertArticles(fetchedArticles)
        }
        return fetchedArticles.size
    }

    fun getArticleById(id: String): Flow<ArticleEntity?> = dao.getArticleById(id)

    fun getCommentsForArticle(articleId: String): Flow<List<CommentEntity>> = dao.getCommentsForArticle(articleId)

    /**
     * The new value comes from the isSaved flag on the object passed in. For example, false
     * becomes true. If a caller passes the same stale object twice, both calls write the same
     * value instead of toggling back.
     */
    suspend fun toggleSaveArticle(article: ArticleEntity) {
        val updated = article.copy(isSaved = !article.isSaved)
        dao.updateArticle(updated)
    }

    /**
     * Keeps the four counts consistent with a single userReaction per article. Example:
     * userReaction "HOT" with hotCount 342 and funnyCount 95, then tapping "FUNNY", gives hot 341,
     * funny 96 and userReaction "FUNNY". Tapping "HOT" on an article already at "HOT" lowers hot
     * by one and clears userReaction to null. A reaction outside the four names changes no count,
     * but it is still stored as userReaction.
     */
    suspend fun reactToArticle(article: ArticleEntity, reaction: String) {
        var hot = article.hotCount
        var mindblown = article.mindblownCount
        var funny = article.funnyCount
        var spooky = article.spookyCount

        // Kurangi hitungan lama jika user sudah pernah bereaksi sebelumnya
        val previousReaction = article.userReaction
        // The previous reaction is always removed first, both when switching and when toggling
        // off. maxOf keeps a count from going below 0, so a spooky count of 0 stays 0.
        if (previousReaction != null) {
            when (previousReaction) {
                "SPOOKY" -> spooky = maxOf(0, spooky - 1)
                "MINDBLOWN" -> mindblown = maxOf(0, mindblown - 1)
                "HOT" -> hot = maxOf(0, hot - 1)
                "FUNNY" -> funny = maxOf(0, funny - 1)
            }
        }

        // Klik tombol reaksi yang sama lagi = membatalkan reaksi (toggle off)
        val newReaction = if (article.userReaction == reaction) {
            // Null is stored when the same reaction is chosen again, which means the article has
            // no active reaction.
            null
        } else {
            reaction
        }

        // Tambah hitungan baru jika reaksi tidak di-toggle off
        if (newReaction != null) {
            // This runs only when the reaction is new or has changed. Together with the earlier
            // decrement, switching reactions moves exactly one vote between two counts.
            when (newReaction) {
                "SPOOKY" -> spooky++
                "MINDBLOWN" -> mindblown++
                "HOT" -> hot++
                "FUNNY" -> funny++
            }
        }

        // All four counts and the reaction are written in one copy and one update call. The stored
        // counts and userReaction therefore change together.
        val updated = article.copy(
            hotCount = hot,
            mindblownCount = mindblown,
            funnyCount = funny,
            spookyCount = spooky,
            userReaction = newReaction
        )
        dao.updateArticle(updated)
    }

    /**
     * A userVotedOption of -1 means no vote has been cast yet. Any other value makes this method
     * return without writing. Only optionIndex 0 or 1 adds a vote. For example, index 0 on poll_1
     * turns votesA 1420 into 1421 and stores 0. Any other index adds no vote, but it is still
     * recorded and blocks later votes.
     */
    suspend fun votePoll(poll: PollEntity, optionIndex: Int) {
        if (poll.userVotedOption != -1) return // Sudah vote sebelumnya

        val votesA = if (optionIndex == 0) poll.votesA + 1 else poll.votesA
        val votesB = if (optionIndex == 1) poll.votesB + 1 else poll.votesB

        val updated = poll.copy(
            votesA = votesA,
            votesB = votesB,
            userVotedOption = optionIndex
        )
        dao.updatePoll(updated)
    }

    /**
     * Marks the quiz completed and always overwrites lastScore. A lower later score replaces a
     * higher earlier one. The score is not checked against totalQuestions.
     */
    suspend fun updateQuizResult(quiz: QuizEntity, score: Int) {
        val updated = quiz.copy(isCompleted = true, lastScore = score)
        dao.updateQuiz(updated)
    }

    /**
     * Flips isLiked on the object passed in, so the value written is the opposite of whatever the
     * caller last held.
     */
    suspend fun toggleLikeFact(fact: SavedFactEntity) {
        val updated = fact.copy(isLiked = !fact.isLiked)
        dao.updateFact(updated)
    }

    /**
     * A name that is empty or only whitespace is replaced by the fixed anonymous name, and the
     * avatar is always the same emoji. The content is stored as given, without a blank check. The
     * id and likesCount are not set here, so they come from CommentEntity's defaults.
     */
    suspend fun addComment(articleId: String, userName: String, content: String) {
        val comment = CommentEntity(
            articleId = articleId,
            userName = if (userName.isBlank()) "Si Kepo Anonim" else userName,
            userAvatar = "💬",
            commentText = content
        )
        dao.insertComment(comment)
    }

    // Seeder data awal
    suspend fun seedInitialDataIfEmpty() {
        // Takes only the first emission of the article flow as a one-time snapshot. The check
        // looks only at articles, which are also inserted first. Once any article exists, for
        // example after syncLiveArticlesFromWeb, quizzes, polls, facts and comments are not
        // inserted, even if those tables are empty.
        val currentArticles = dao.getAllArticles().first()
        if (currentArticles.isNotEmpty()) return // Data sudah ada, tidak perlu disuntik lagi

        // 1. Sisipkan Artikel
        val articles = getInitialArticles()
        dao.insertArticles(articles)

        // 2. Sisipkan Kuis
        val quizzes = getInitialQuizzes()
        // Quizzes, polls and facts are inserted one after another in separate calls. A failure
        // partway through leaves the earlier inserts in place.
        dao.insertQuizzes(quizzes)

        // 3. Sisipkan Polls
        val polls = getInitialPolls()
        dao.insertPolls(polls)

        // 4. Sisipkan Fakta
        val facts = getInitialFacts()
        dao.insertFacts(facts)

        // 5. Sisipkan Komentar Contoh
        dao.insertComment(
            CommentEntity(
                articleId = "art_1",
                userName = "KepoMania_99",
                userAvatar = "🔥",
                commentText = "Asli sih ini bikin penasaran banget dari kemarin! Akhirnya kejawab juga wkwk",
                likesCount = 14
            )
        )
        // Both sample comments use articleId "art_1", the id of the first seeded article, so they
        // appear under that article. Their likesCount values 14 and 8 are set directly, unlike
        // comments added through addComment.
        dao.insertComment(
            CommentEntity(
                articleId = "art_1",
                userName = "Sultan_Kepo",
                userAvatar = "👑",
                commentText = "Sumpah baru tau fakta yang nomor 2! Gokil LoeKepo selalu update!",
                likesCount = 8
            )
        )
    }

    /**
     * publishTime holds display text such as "10 Menit lalu" and is stored as is, so it does not
     * age. The reaction counts here are the starting values that reactToArticle adjusts.
     */
    private fun getInitialArticles(): List<ArticleEntity> {
        // Only art_1 sets isFeatured, and the other articles rely on the entity's default. Three
        // of the four articles set isTrending to true. Each content string joins its sections with
        // "\n\n" through string concatenation, so the section breaks are part of the stored text.
        // The viewCount values are fixed numbers that nothing in this repository changes.
        return listOf(
            ArticleEntity(
                id = "art_1",
                title = "Fenomena 'LoeKepo Syndrome': Mengapa Manusia Selalu Penasaran Sama Hal Viral?",
                category = "Viral",
                summary = "Pernah nggak sih kamu jam 2 malam masih scroll medsos cuma gara-gara penasaran sama berita komedi atau teori konspirasi? Ini penjelasan psikologinya!",
                content = "Pernahkah kamu merasa tidak tenang kalau belum tahu ending dari gosip yang lagi trending di media sosial? Tenang, kamu tidak sendirian! Fenomena rasa penasaran berlebih ini sering disebut sebagai 'FOMO' (Fear of Missing Out) atau 'Curiosity Loop'.\n\n" +
                        "1. Otak Manusia Benci 'Gaps in Knowledge'\n" +
                        "Ketika ada potongan informasi yang menggantung, otak melepas dopamin saat kamu akhirnya menemukan jawabannya. Itulah kenapa judul 'LoeKepo' selalu memicu rasa ingin tahu!\n\n" +
                        "2. Kepo Mempererat Hubungan Sosial\n" +
                        "Mengetahui berita populer atau fakta unik terkini membuat kita punya topik obrolan seru saat nongkrong bareng teman-teman.\n\n" +
                        "3. Efek Mitos vs Fakta\n" +
                        "Banyak informasi simpang siur di internet. Dengan membaca ulasan fakta terverifikasi, otak kita merasa 'lega' karena teka-teki telah terpecahkan.\n\n" +
                        "Kesimpulannya? Menjadi 'Kepo' itu manusiawi dan justru tanda otak kamu aktif berimajinasi! Tetap update cuma di LoeKepo!",
                imageResName = "img_hero_trending",
                authorName = "Mimin Kepo",
                publishTime = "10 Menit lalu",
                readTimeMinutes = 3,
                viewCount = 18450,
                hotCount = 342,
                mindblownCount = 189,
                funnyCount = 95,
                spookyCount = 12,
                isFeatured = true,
                isTrending = true
            ),
            ArticleEntity(
                id = "art_2",
                title = "5 Misteri & Mitos Urban Legend Paling Bikin Merinding yang Ternyata Ada Penjelasan Ilmiahnya!",
                category = "Misteri",
                summary = "Dari suara ketukan misterius di malam hari hingga kilatan cahaya misterius, ilmuwan bongkar rahasianya di sini!",
                content = "Banyak mitos di masyarakat yang bikin bulu kuduk berdiri saat didengar di malam hari. Tapi tahukah kamu kalau sains punya jawaban logis di baliknya?\n\n" +
                        "1. Suara Ketukan atau Guli Jatuh di Atap Rumah\n" +
                        "Banyak yang mengira ini ulah makhluk halus. Padahal, ini adalah efek thermal expansion pada pipa air atau kayu bangunan yang memuai dan menyusut karena perubahan suhu malam hari!\n\n" +
                        "2. Ketindihan saat Tidur (Sleep Paralysis)\n" +
                        "Tubuh terasa kaku dan melihat bayangan gelap? Ini terjadi ketika otak sudah terbangun dari fase REM sleep, tetapi otot tubuh masih dalam keadaan 'paralisis' alami.\n\n" +
                        "3. Kilatan Cahaya Biru di Rawa (Will-o'-the-Wisp)\n" +
                        "Sering dikaitkan dengan hantu rawa, padahal ini adalah gas metana dan fosfin hasil pembusukan organik yang terbakar secara alami di udara terbuka!",
                imageResName = "img_hero_mystery",
                authorName = "Detektif Mitos",
                publishTime = "1 Jam lalu",
                readTimeMinutes = 4,
                viewCount = 12300,
                hotCount = 120,
                mindblownCount = 540,
                funnyCount = 15,
                spookyCount = 680,
                isTrending = true
            ),
            ArticleEntity(
                id = "art_3",
                title = "Tes Level Kepo: Apakah Kamu Tipe 'Snooper Pro' atau 'Woles Aja'?",
                category = "Quiz",
                summary = "Coba kuis interaktif 5 pertanyaan ini untuk mengetahui karakter kepo kamu yang sebenarnya!",
                content = "Apakah kamu tipe orang yang kalau dengar bisik-bisik langsung pasang telinga lebar-lebar, atau justru tipe yang 'bodo amat'?\n\n" +
                        "Buka tab Quiz & Trivia di LoeKepo sekarang untuk mencoba kuisnya secara langsung dan bagikan hasilnya ke teman-temanmu!",
                imageResName = "img_hero_quiz",
                authorName = "Quiz Master",
                publishTime = "3 Jam lalu",
                readTimeMinutes = 2,
                viewCount = 9200,
                hotCount = 210,
                mindblownCount = 88,
                funnyCount = 430,
                spookyCount = 5,
                isTrending = false
            ),
            ArticleEntity(
                id = "art_4",
                title = "10 Fakta Unik Otak Manusia yang Jarang Diketahui (Nomor 7 Bikin Syok!)",
                category = "Fakta Unik",
                summary = "Otak kita menghasilkan listrik cukup untuk menyalakan lampu bohlam kecil! Simak fakta mencengangkan lainnya.",
                content = "Otak manusia adalah organ paling kompleks di alam semesta yang kita ketahui. Berikut fakta sains yang bikin kamu makin kepo:\n\n" +
                        "- Daya Listrik Otak: Saat bangun, otak menghasilkan sekitar 12-25 watt listrik!\n" +
                        "- Memori Tanpa Batas: Kapasitas penyimpanan otak diperkirakan sekitar 2.5 Petabytes (setara 3 juta jam acara TV).\n" +
                        "- Otak Nggak Punya Reseptor Rasa Sakit: Meskipun memproses rasa sakit dari seluruh tubuh, otak sendiri tidak bisa merasakan sakit!",
                imageResName = "img_hero_facts",
                authorName = "Dr. Kepo Science",
                publishTime = "5 Jam lalu",
                readTimeMinutes = 3,
                viewCount = 15400,
                hotCount = 410,
                mindblownCount = 820,
                funnyCount = 30,
                spookyCount = 10,
                isTrending = true
            )
        )
    }

    /**
     * totalQuestions must match the number of entries in questionsJson, 3 and 2 here. Each
     * correctOptionIndex is a zero-based index into that question's options.
     */
    private fun getInitialQuizzes(): List<QuizEntity> {
        // Each questionsJson is a raw string holding a JSON array. The indentation inside it is
        // insignificant to JSON, but edits must keep the text valid, because it is stored as a
        // single string. Every question object uses the same five keys. Example: in quiz_1,
        // question 2 has correctOptionIndex 1, which selects "Otak" from its four options.
        return listOf(
            QuizEntity(
                id = "quiz_1",
                title = "Seberapa 'Kepo' Karakter Kamu?",
                description = "Uji tingkat keusilan dan rasa penasaranmu dalam menghadapi berita paling viral minggu ini!",
                category = "Pop Culture",
                totalQuestions = 3,
                imageResName = "img_hero_quiz",
                questionsJson = """[
                {
                    "id": 1,
                    "questionText": "Saat ada notifikasi 'Awas Berita Heboh!', apa reaksi pertamamu?",
                    "options": ["Langsung klik tanpa mikir!", "Tunggu 5 menit baru baca", "Biasa aja, nanti juga tau sendiri", "Langsung cari di LoeKepo!"],
                    "correctOptionIndex": 3,
                    "explanation": "Pilihan bijak! LoeKepo selalu menyajikan fakta tercepat dan terpercaya!"
                },
                {
                    "id": 2,
                    "questionText": "Manakah organ tubuh yang menghasilkan listrik cukup untuk menyalakan lampu kecil?",
                    "options": ["Jantung", "Otak", "Paru-paru", "Otot Lengan"],
                    "correctOptionIndex": 1,
                    "explanation": "Tepat! Otak manusia menghasilkan listrik berkisar 12-25 watt saat terjaga!"
                },
                {
                    "id": 3,
                    "questionText": "Suara pipa air berderit di malam hari sering dikira hantu. Fenomena apa itu secara sains?",
                    "options": ["Thermal Expansion (Pemuaian Suhu)", "Eko Akustik Murni", "Tekanan Metana", "Gaya Gravitasi Malam"],
                    "correctOptionIndex": 0,
                    "explanation": "Benar! Perubahan suhu malam membuat bahan kayu dan besi memuai atau menyusut!"
                }
            ]"""
            ),
            QuizEntity(
                id = "quiz_2",
                title = "Kuis Misteri: Mitos vs Fakta Indonesia",
                description = "Bisa bedain mana cerita dongeng mana kejadian ilmiah nyata?",
                category = "Misteri",
                totalQuestions = 2,
                imageResName = "img_hero_mystery",
                questionsJson = """[
                {
                    "id": 1,
                    "questionText": "Mitos atau Fakta: Makan buah pisang di malam hari bikin berat badan naik 2x lipat?",
                    "options": ["Mitos dong!", "Fakta ilmiah", "Tergantung jenis pisang", "Hanya berlaku di musim hujan"],
                    "correctOptionIndex": 0,
                    "explanation": "Mitos! Berat badan dipengaruhi total kalori harian, bukan jam makan buah pisang!"
                },
                {
                    "id": 2,
                    "questionText": "Cahaya biru di rawa-rawa tua berasal dari terbakarnya gas apa?",
                    "options": ["Gas Metana & Fosfin", "Gas Oksigen", "Karbon Monoksida", "Gas Helium"],
                    "correctOptionIndex": 0,
                    "explanation": "Gas metana dari pembusukan bahan organik terbakar secara spontan di udara terbuka!"
                }
            ]"""
            )
        )
    }

    /**
     * votesA and votesB are the starting totals that votePoll increments. For example, poll_3
     * starts at 4200 against 890. userVotedOption is left to the entity default, and votePoll
     * accepts a vote only while that value is -1.
     */
    private fun getInitialPolls(): List<PollEntity> {
        return listOf(
            PollEntity(
                id = "poll_1",
                question = "Tipe pembaca LoeKepo mana kamu saat nemu berita heboh?",
                optionA = "🔥 Baca habis & sebar ke grup WA",
                optionB = "💬 Langsung meluncur ke kolom komentar",
                votesA = 1420,
                votesB = 1890,
                category = "Community"
            ),
            PollEntity(
                id = "poll_2",
                question = "Konten apa yang paling bikin kamu KEPO di malam hari?",
                optionA = "👻 Kisah Misteri & Horor Unik",
                optionB = "🧠 Kuis & Trivia Pengetahuan",
                votesA = 3100,
                votesB = 2450,
                category = "Interest"
            ),
            PollEntity(
                id = "poll_3",
                question = "Bila menemukan mitos aneh, apa tindakan pertamamu?",
                optionA = "🔍 Cek fakta dulu di LoeKepo",
                optionB = "😱 Percaya aja dulu buat jaga-jaga",
                votesA = 4200,
                votesB = 890,
                category = "MythBuster"
            )
        )
    }

    /**
     * Only fact_2 fills mythStatement and factExplanation, and the others use the entity defaults
     * for those fields. fact_1 and fact_3 start liked while the others do not. toggleLikeFact
     * flips these values from that starting state.
     */
    private fun getInitialFacts(): List<SavedFactEntity> {
        return listOf(
            SavedFactEntity(
                id = "fact_1",
                title = "Kucing Punya 'Mekanisme Penyembuhan' Lewat Dengkurannya",
                factDetail = "Frekuensi dengkuran kucing (20-140 Hz) terbukti secara medis dapat mempercepat penyembuhan tulang dan jaringan otot pada manusia dan hewan!",
                category = "Fakta Unik",
                isLiked = true
            ),
            SavedFactEntity(
                id = "fact_2",
                title = "MITOS vs FAKTA: Mengangkat Kaki ke Dinding Bikin Darah Lancar?",
                factDetail = "FAKTA! Posisi 'Legs Up The Wall' selama 10 menit membantu memperlancar aliran darah vena kembali ke jantung dan meredakan stres mental.",
                category = "Mitos vs Fakta",
                mythStatement = "Mitos: Mengangkat kaki bikin kram jantung.",
                factExplanation = "Fakta: Justru menurunkan kadar kortisol dan merilekskan sistem saraf!",
                isLiked = false
            ),
            SavedFactEntity(
                id = "fact_3",
                title = "Aroma Hujan Punya Nama Resmi: Petrichor!",
                factDetail = "Bau wangi khas saat tetesan hujan pertama menyentuh tanah kering disebabkan oleh senyawa bernama Geosmin yang dihasilkan oleh bakteri tanah Streptomyces.",
                category = "Sains & Universe",
                isLiked = true
            ),
            SavedFactEntity(
                id = "fact_4",
                title = "Matahari Menghasilkan Suara yang Sangat Keras!",
                factDetail = "Jika suara di ruang hampa udara bisa merambat, suara dentuman konveksi Matahari akan terdengar setara 100 desibel (seperti konser rock) sampai ke Bumi!",
                category = "Sains & Universe",
                isLiked = false
            )
        )
    }
}
