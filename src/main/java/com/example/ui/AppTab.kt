/*
 * Enumerates the app's seven tabs in declaration order.
 */
package com.example.ui

enum class AppTab {
    WEB,
    FORUM,
    FEED,
    QUIZ,
    FACTS,
    POLLS,
    SAVED
}
