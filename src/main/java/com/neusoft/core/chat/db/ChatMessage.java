/*
 * Entity holding one chat message row as private boxed fields, with an empty constructor, an
 * all-fields constructor, and a getter and setter for each field.
 */
package com.neusoft.core.chat.db;

import java.io.Serializable;

/** 
 * Entity mapped to table "CHAT_MESSAGE". Serializable because it travels in broadcast intents
 * ("chat_data").
 */
public class ChatMessage implements Serializable {

    /**
     * Row key; null on a message that has not been given one.
     */
    private Long _id;
    private Long chatId;
    /**
     * Boxed types let any field hold null for an empty column; unboxing a null Integer or Long
     * into int or long throws NullPointerException.
     */
    private Integer chatType;
    private Integer type;
    private Integer groupType;
    private Long groupId;
    private Integer conType;
    private Integer format;
    private String content;
    /**
     * Time is kept as text; this class neither parses nor checks it.
     */
    private String time;
    private Long createId;
    private String createName;
    private String option;
    private Integer status;
    private Integer imageVersion;
    /**
     * Ids are Long objects: compare them with equals(), not ==, since boxed values outside
     * -128..127 are distinct objects even when equal.
     */
    private Long userId;

    /**
     * Leaves every field null; callers fill it through the setters.
     */
    public ChatMessage() {
    }

    /**
     * Arguments follow the field order above, from _id to userId, and any of them may be null.
     */
    public ChatMessage(Long _id, Long chatId, Integer chatType, Integer type, Integer groupType, Long groupId, Integer conType, Integer format, String content, String time, Long createId, String createName, String option, Integer status, Integer imageVersion, Long userId) {
        this._id = _id;
        this.chatId = chatId;
        this.chatType = chatType;
        this.type = type;
        this.groupType = groupType;
        this.groupId = groupId;
        this.conType = conType;
        this.format = format;
        this.content = content;
        this.time = time;
        this.createId = createId;
        this.createName = createName;
        this.option = option;
        this.status = status;
        this.imageVersion = imageVersion;
        this.userId = userId;
    }

    /**
     * Returns the key as stored, null included.
     */
    public Long get_id() {
        return _id;
    }

    /**
     * Setters store values as given, with no checks, so any field can be set back to null.
     */
    public void set_id(Long _id) {
        this._id = _id;
    }

    public Long getChatId() {
        return chatId;
    }

    public void setChatId(Long chatId) {
        this.chatId = chatId;
    }

    public Integer getChatType() {
        return chatType;
    }

    public void setChatType(Integer chatType) {
        this.chatType = chatType;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getGroupType() {
        return groupType;
    }

    public void setGroupType(Integer groupType) {
        this.groupType = groupType;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public Integer getConType() {
        return conType;
    }

    public void setConType(Integer conType) {
        this.conType = conType;
    }

    public Integer getFormat() {
        return format;
    }

    public void setFormat(Integer format) {
        this.format = format;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Long getCreateId() {
        return createId;
    }

    public void setCreateId(Long createId) {
        this.createId = createId;
    }

    public String getCreateName() {
        return createName;
    }

    public void setCreateName(String createName) {
        this.createName = createName;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getImageVersion() {
        return imageVersion;
    }

    public void setImageVersion(Integer imageVersion) {
        this.imageVersion = imageVersion;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

}
