/*
 * Immutable Gson DTO holding a tip's amount and send time, with equality and hashing over both
 * fields.
 */
package pl.fenrira.core.feature.contact_list.data.remote.dto;

import com.google.gson.annotations.SerializedName;

public final class LastTipDto {
    @SerializedName("amount")
    private final int value;

    @SerializedName("sent_at")
    private final long timestamp;

    public LastTipDto(int value, long timestamp) {
        this.value = value;
        this.timestamp = timestamp;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final int getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LastTipDto)) {
            return false;
        }
        LastTipDto dto = (LastTipDto) o;
        // Amount is compared first; the timestamp decides only when amounts match.
        if (value != dto.value) {
            return false;
        }
        return timestamp == dto.timestamp;
    }

    @Override
    public int hashCode() {
        // Example: value 5 and timestamp 0 give 5 * 31 + 0 = 155, so equal DTOs always hash alike.
        return value * 31 + Long.hashCode(timestamp);
    }

    @Override
    public String toString() {
        return "LastTipDto(value=" + value + ", timestamp=" + timestamp + ")";
    }
}
