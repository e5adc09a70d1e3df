/*
 * Generic carrier; ForumSessionStore.getStatistics fills it, leaving data null when the answer has
 * none.
 */
package com.wellaren.service.forum;

/**
 * A forum server's answer: whether it succeeded, its message and its data.
 */
public final class ForumResponse<T> {
    public boolean success;
    public String message;
    public T data;
}
