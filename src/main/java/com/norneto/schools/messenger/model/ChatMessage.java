package com.norneto.schools.messenger.model;

public class ChatMessage {
}
