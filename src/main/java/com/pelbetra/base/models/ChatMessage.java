package com.pelbetra.base.models;

/**
 * A message of a group chat.
 */
public class ChatMessage {
    /**
     * All fields are public and start null, and nothing here checks them.
     */
    public String id;
    public String chatId;
    public String userId;
    public String text;
    public String gif;
    public String imageUrl;
}
