/*
 * Builds an outgoing message through setters alone: the parent, child and teacher ids, its
 * direction, its read state, a subject and a body. Nothing here reads the fields back.
 */
package com.norneto.schools.parent.modal;

/**
 * A message between a parent and a teacher about a child.
 */
public class Message {
    private Long parentId;
    private Long childId;
    private Long teacherId;
    private MessageType messageType;
    private MessageStatus messageStatus;
    private String subject;
    private String messageBody;

    /**
     * The direction of a message, one of exactly two values.
     */
    public enum MessageType {
        PARENT_TO_TEACHER,
        TEACHER_TO_PARENT
    }

    /**
     * The read state, UNREAD or READ; a message whose status is never set keeps null.
     */
    public enum MessageStatus {
        UNREAD,
        READ
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public void setChildId(Long childId) {
        this.childId = childId;
    }

    public void setTeacherId(Long teacherId) {
        this.teacherId = teacherId;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    public void setMessageStatus(MessageStatus messageStatus) {
        this.messageStatus = messageStatus;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setMessageBody(String messageBody) {
        this.messageBody = messageBody;
    }
}
