/*
 * Holds one record made of numeric ids, a count, a status code, three long time values and a
 * free-text remain value. The fields are public and also have matching getters and setters. Unlike
 * the other data classes here, it has no JSON builder, so callers fill it field by field. Because
 * the fields are public, calling a setter and assigning the field directly have the same effect.
 */
package com.belromex.data;

public class Collective {
    /**
     * All ids and times are primitive long, so an unset one reads as 0 rather than null; only
     * remain can be null.
     */
    public long id;
    public long collectiveActivityId;
    public long collectiveItemId;
    public long itemId;
    public long collectiveNum;
    public int status;
    public long collectiveEndDate;
    public long createdAt;
    public long updatedAt;
    public String remain;

    public long getCollectiveActivityId() {
        return collectiveActivityId;
    }

    public long getCollectiveEndDate() {
        return collectiveEndDate;
    }

    public long getCollectiveItemId() {
        return collectiveItemId;
    }

    public long getCollectiveNum() {
        return collectiveNum;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public long getId() {
        return id;
    }

    public long getItemId() {
        return itemId;
    }

    public String getRemain() {
        return remain;
    }

    public int getStatus() {
        return status;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setCollectiveActivityId(long collectiveActivityId) {
        this.collectiveActivityId = collectiveActivityId;
    }

    public void setCollectiveEndDate(long collectiveEndDate) {
        this.collectiveEndDate = collectiveEndDate;
    }

    public void setCollectiveItemId(long collectiveItemId) {
        this.collectiveItemId = collectiveItemId;
    }

    public void setCollectiveNum(long collectiveNum) {
        this.collectiveNum = collectiveNum;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public void setRemain(String remain) {
        this.remain = remain;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order and quotes only remain; id 1 with a null remain
        // gives "Collective{id=1, ..., remain='null'}", since string concatenation prints null as
        // the word null.
        return "Collective{" +
                "id=" + id +
                ", collectiveActivityId=" + collectiveActivityId +
                ", collectiveItemId=" + collectiveItemId +
                ", itemId=" + itemId +
                ", collectiveNum=" + collectiveNum +
                ", status=" + status +
                ", collectiveEndDate=" + collectiveEndDate +
                ", createdAt=" + createdAt +
                ", updatedAt=" + updatedAt +
                ", remain='" + remain + '\'' +
                '}';
    }
}
