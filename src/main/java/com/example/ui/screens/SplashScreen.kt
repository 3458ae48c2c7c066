/*
 * Draws the wordmark and tagline centred on the theme background. A one-time effect waits 1500 ms
 * and then calls onTimeout.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.components.LoeKepoWordmarkLogo
import kotlinx.coroutines.delay

/**
 * Shows the brand for a short while, then calls onTimeout once.
 */
@Composable
fun SplashScreen(onTimeout: () -> Unit) {
    // Keyed on Unit, the effect starts once when the splash enters composition, and recomposition
    // does not restart it. If the splash leaves composition before the delay ends, the coroutine
    // is cancelled and onTimeout is not called.
    LaunchedEffect(Unit) {
        delay(1500)
        onTimeout()
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .testTag("splash_screen"),
        contentAlignment = Alignment.Center
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            LoeKepoWordmarkLogo(fontSize = 48.sp)
            // The tagline is dimmed to 70% so the wordmark stays the main element.
            Text(
                text = "Karena Rasa Ingin Tahu Membawa Kamu Lebih Jauh",
                color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.7f),
                fontSize = 13.sp
            )
        }
    }
}
