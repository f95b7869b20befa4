package com.evvolin.kiosoft2.models;

/**
 * Blank last row of a history list, so a banner does not cover the last entry.
 */
public class HistoryPlaceholder {
}
